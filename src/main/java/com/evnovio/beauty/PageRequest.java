/*
 * Drives paged loading of one list. The caller supplies a DoRequest that issues the network call
 * for a given page number, and a FormResponse for the results. Every answer passes through the
 * inner wrapper, which records the page index and whether it was the last page before forwarding
 * it. Call init once, then call next while isEnd is false.
 */
package com.evnovio.beauty;

import com.android.volley.VolleyError;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.network.FormResponse;

/**
 * Pages a list. init asks for page 1 and next for the page after the last one received. Each
 * answer updates the paging state before it is handed on, so isEnd is already up to date when the
 * caller's FormResponse runs.
 */
public class PageRequest<T> {

	private DoRequest<T> mDoRequest;
	private FormResponse<PageModel<T>> mResponse;
	/**
	 * Index of the last page received. It is 0 until the first answer arrives, and next asks for
	 * this value plus 1.
	 */
	private int mIndex;
	private boolean mIsEnd;

	private FormResponse<PageModel<T>> mPageResponse = new FormResponse<PageModel<T>>() {

		@Override
		public void onResponse(PageModel<T> response) {
			mIndex = response.getIndex();
			// With index 3 and pageCount 3 this becomes true. Index 1 with pageCount 0 also ends,
			// since 1 >= 0.
			mIsEnd = mIndex >= response.getPageCount();
			mResponse.onResponse(response);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors leave mIndex and mIsEnd unchanged, so calling next again asks for the same
			// page.
			mResponse.onErrorResponse(error);
		}
	};

	public PageRequest(DoRequest<T> doRequest,
			FormResponse<PageModel<T>> response) {
		mDoRequest = doRequest;
		mResponse = response;
	}

	public void init() {
		mDoRequest.doRequest(1, mPageResponse);
	}

	public void next() {
		mDoRequest.doRequest(mIndex + 1, mPageResponse);
	}

	/**
	 * True once the last page has arrived.
	 */
	public boolean isEnd() {
		return mIsEnd;
	}

	/**
	 * Sends the request for one page, with the response that PageRequest passes in.
	 */
	public interface DoRequest<T> {
		void doRequest(int page, FormResponse<PageModel<T>> response);
	}
}
