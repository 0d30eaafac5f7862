/*
 * Shows a paged, pull-to-refresh staggered grid of items from CarefulApi.carefulList. PageRequest
 * drives the paging: designerItemsReq issues the request for a given page, and
 * designerItemsResponse merges each result into mDesignerItemModels. Pulling down restarts from
 * the first page. Pulling up, or clicking the footer LoadMoreView, asks for the next page until
 * the end is reached. Tapping an item opens DesignerInfoActivity for that item's designer.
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
import com.evnovio.beauty.adapter.CarefulListAdapter;
import com.evnovio.beauty.comm.CarefulApi;
import com.evnovio.beauty.comm.respentity.CarefullModel;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.custom.LoadMoreView;
import com.evnovio.beauty.network.FormResponse;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class CarefulActivity extends BaseActivity {
	/**
	 * "设计师"请求部分
	 */
	private PageRequest<CarefullModel> mDesignerItemPage;

	/**
	 * Footer click handler; past the last page it does not request anything and only closes the
	 * refresh indicator after a 3000 ms delay.
	 */
	private View.OnClickListener mLoadMoreDesignerItems = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mDesignerItemPage.isEnd()) {
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshStaggeredGridView.onRefreshComplete();
					}
				}, 3000);
			} else
				mDesignerItemPage.next();
		}
	};

	/**
	 * 索取数据接口
	 */
	private PageRequest.DoRequest<CarefullModel> designerItemsReq = new PageRequest.DoRequest<CarefullModel>() {
		@Override
		public void doRequest(int page,
				FormResponse<PageModel<CarefullModel>> response) {
			// PageRequest supplies the page number and the callback; this only forwards them to
			// the API.
			CarefulApi carefulApi = new CarefulApi();
			carefulApi.carefulList(page, response);
		}
	};

	/**
	 * 响应部分
	 */
	private FormResponse<PageModel<CarefullModel>> designerItemsResponse = new FormResponse<PageModel<CarefullModel>>() {

		@Override
		public void onResponse(PageModel<CarefullModel> response) {
			// Sets the footer to its end state or its normal state depending on whether
			// PageRequest reports the last page.
			if (mDesignerItemPage.isEnd()) {
				mMoreView.end();
			} else
				mMoreView.finish();

			// Index 1 marks a fresh first page, so the old items are dropped and the grid scrolls
			// to the top. Otherwise the page is appended; for example, page 1 with 10 items after
			// 30 were shown leaves 10 items.
			if (response.getIndex() == 1) {
				mDesignerItemModels.clear();
				mGridView.setSelection(0);
			}
			mDesignerItemModels.addAll(response.getDatas());
			mCarefulListAdapter.notifyDataSetChanged();
			// Both the first-load dialog and the pull indicator are closed on success and on error
			// alike.
			mProgressDialog.dismiss();
			mRefreshStaggeredGridView.onRefreshComplete();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mProgressDialog.dismiss();
			mRefreshStaggeredGridView.onRefreshComplete();
		}
	};

	/**
	 * 数据部分
	 */
	private List<CarefullModel> mDesignerItemModels;
	private CarefulListAdapter mCarefulListAdapter;
	private ProgressDialog mProgressDialog;

	/**
	 * View部分
	 */
	private LoadMoreView mMoreView;
	private PullToRefreshStaggeredGridView mRefreshStaggeredGridView;
	private StaggeredGridView mGridView;

	private AdapterView.OnItemClickListener mDesignerItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object tem = parent.getAdapter().getItem(position);
			// Filters out the footer row, whose adapter item is not a CarefullModel.
			if (tem instanceof CarefullModel) {
				CarefullModel itemModel = (CarefullModel) tem;
				Intent intent = new Intent(CarefulActivity.this,
						DesignerInfoActivity.class);
				intent.putExtra("userId", itemModel.getDesignerId());
				startActivity(intent);
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
			// Restarts paging from the first page; the response handler then replaces the list.
			mDesignerItemPage.init();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			mMoreView.loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.careful_activity);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(false);
		// initData must run before initView, which uses the adapter and footer view created there;
		// the first page request is already sent at that point.
		initData();
		initView();
		showButtomBar();
	}

	private void initData() {
		mProgressDialog.show();
		mDesignerItemPage = new PageRequest<CarefullModel>(designerItemsReq,
				designerItemsResponse);
		mDesignerItemModels = new ArrayList<CarefullModel>();
		mCarefulListAdapter = new CarefulListAdapter(this, mDesignerItemModels);
		mMoreView = new LoadMoreView(this);
		mDesignerItemPage.init();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mMoreView.setOnClickListener(mLoadMoreDesignerItems);
		mRefreshStaggeredGridView = findView(R.id.grid_designer);
		mGridView = mRefreshStaggeredGridView.getRefreshableView();
		// The footer is added before setAdapter.
		mGridView.addFooterView(mMoreView.getView());
		mGridView.setAdapter(mCarefulListAdapter);
		mGridView.setOnItemClickListener(mDesignerItemClick);
		mMoreView.setOnClickListener(mLoadMoreDesignerItems);
		mRefreshStaggeredGridView.setOnRefreshListener(mOnRefreshListener);
	}
}
