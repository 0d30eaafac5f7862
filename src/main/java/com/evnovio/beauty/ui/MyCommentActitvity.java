/*
 * Shows a paged, pull-to-refresh staggered grid of productions returned by CommentApi for the
 * logged-in user's id. PageRequest drives the paging: designerItemsReq issues the call for a given
 * page, and designerItemsResponse merges the page into mProductionModels and updates the load-more
 * footer. Pull-down calls init to reload from the start, and pull-up goes through the footer view.
 * initData creates the adapter, the footer and the list, and starts the first request. initView
 * then finds the grid views that the response handler uses.
 */
package com.evnovio.beauty.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.PageRequest;
import com.evnovio.beauty.R;
import com.evnovio.beauty.adapter.ProductionListAdapter;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.CommentApi;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.custom.LoadMoreView;
import com.evnovio.beauty.network.FormResponse;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActitvity extends BaseActivity {

	private PullToRefreshStaggeredGridView mRefreshStaggeredGridView;
	private StaggeredGridView mGridProduction;
	private LoadMoreView mMoreView;
	private PageRequest<ProductionModel> mDesignerItemPage;
	private ProductionListAdapter mAdapter;
	private List<ProductionModel> mProductionModels;
	private ProgressDialog mProgressDialog;

	/**
	 * Reads the current user's id when each request is made, so MBApplication must already hold
	 * user info when this screen opens.
	 */
	private PageRequest.DoRequest<ProductionModel> designerItemsReq = new PageRequest.DoRequest<ProductionModel>() {

		@Override
		public void doRequest(int page,
				FormResponse<PageModel<ProductionModel>> response) {
			CommentApi commentApi = new CommentApi();
			commentApi.getProductListByComment(page, MBApplication.getUserInfo()
					.getId(), response);
		}
	};
	private FormResponse<PageModel<ProductionModel>> designerItemsResponse = new FormResponse<PageModel<ProductionModel>>() {
		@Override
		public void onResponse(PageModel<ProductionModel> response) {
			// The footer shows its end state when PageRequest reports no further pages; otherwise
			// it returns to its idle state.
			if (mDesignerItemPage.isEnd()) {
				mMoreView.end();
			} else {
				mMoreView.finish();
			}
			// Index 1 is the first page. For example, a pull-down reload clears the old items and
			// scrolls to the top before page 1's items are added, while pages 2 and later are
			// appended.
			if (response.getIndex() == 1) {
				mProductionModels.clear();
				mGridProduction.setSelection(0);
			}
			mProductionModels.addAll(response.getDatas());
			mAdapter.notifyDataSetChanged();
			// The dialog is shown only once, in initData. Later page loads still call dismiss
			// along with ending the pull indicator.
			mProgressDialog.dismiss();
			mRefreshStaggeredGridView.onRefreshComplete();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mProgressDialog.dismiss();
			mRefreshStaggeredGridView.onRefreshComplete();
		}
	};
	private View.OnClickListener mLoadMoreDesignerItems = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mDesignerItemPage.isEnd()) {
				// No request is made once the last page has loaded. The pull-up indicator is
				// closed after 3000 ms so that it does not keep spinning.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshStaggeredGridView.onRefreshComplete();
					}
				}, 3000);
			} else {
				mDesignerItemPage.next();
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			// Restarts paging, and the response then replaces the list because its index is 1.
			mDesignerItemPage.init();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			// Pull-up delegates to the footer view's loadData instead of calling PageRequest
			// directly.
			mMoreView.loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_activity);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(false);

		initData();
		initView();
		showButtomBar();
	}

	private void initData() {
		mProgressDialog.show();
		// Joins the request builder and the response handler. Both must exist before init is
		// called.
		mDesignerItemPage = new PageRequest<>(designerItemsReq,
				designerItemsResponse);

		mProductionModels = new ArrayList<>();
		mAdapter = new ProductionListAdapter(this, mProductionModels,
				1);
		mMoreView = new LoadMoreView(this);

		// Fires the first page request before initView has found the grid views that the response
		// handler uses.
		mDesignerItemPage.init();
	}

	@SuppressLint("NewApi")
	private void initView() {

		mMoreView.setOnClickListener(mLoadMoreDesignerItems);
		mRefreshStaggeredGridView = findView(R.id.grid_designer);
		mGridProduction = mRefreshStaggeredGridView.getRefreshableView();
		mGridProduction.addFooterView(mMoreView.getView());
		mGridProduction.setAdapter(mAdapter);

		mGridProduction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull indicator and the last one the load-more footer.
				if (position != 0 && position <= mProductionModels.size()) {
					// Shifts the grid position down by one to get the list index. For example,
					// position 1 maps to item 0; with 5 items, position 6 is the footer and fails
					// the size check.
					ProductionModel detailModel = mProductionModels
							.get(position - 1);
					Intent intent = new Intent(getBaseContext(),
							ProductionShowActivity.class);
					// Only the id is passed; the detail screen receives it under the "productId"
					// extra key.
					intent.putExtra("productId", detailModel.getId());
					startActivity(intent);
				}
			}
		});

		mMoreView.setOnClickListener(mLoadMoreDesignerItems);
		mRefreshStaggeredGridView.setOnRefreshListener(mOnRefreshListener);
	}
}
