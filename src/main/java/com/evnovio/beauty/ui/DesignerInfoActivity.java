/*
 * Shows one designer's profile and works. onCreate builds a loading dialog that can't be
 * cancelled, initData starts the detail request for the userId passed in the intent and creates
 * the adapter over an empty list, and initView puts a header view, a spacer footer and that
 * adapter into the staggered grid. When the detail arrives, the callback fills the header and
 * refills that same list in place, so the adapter only needs notifying. Tapping a work opens
 * ProductionShowActivity with that work's id.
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
import com.evnovio.beauty.R;
import com.evnovio.beauty.adapter.ProductionListAdapter;
import com.evnovio.beauty.comm.DetailApi;
import com.evnovio.beauty.comm.respentity.DesignerDetailModel;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.network.FormResponse;
import com.evnovio.beauty.util.UnitUtil;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class DesignerInfoActivity extends BaseActivity {

	private DesignerDetailHeadView mDetailHeadView;
	private StaggeredGridView mGridProduction;
	private ProductionListAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * The same list is handed to the adapter, and the response callback clears and refills it
	 * rather than assigning a new one.
	 */
	private List<ProductionModel> mProductionModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.designer_detail);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(false);

		// initData has to run before initView, because initView attaches mAdapter, which initData
		// creates.
		initData();
		initView();
		showButtomBar();
	}

	private void initData() {
		// With no extras at all, no request is made and the dialog is never shown, so the grid
		// keeps only its header and footer.
		Bundle bundle = getIntent().getExtras();
		// 若没有用户数据抛异常
		if (bundle != null) {
			if (!bundle.containsKey("userId"))
				throw new IllegalAccessError("Intent没有传递userId参数！");
			mProgressDialog.show();
			int userId = bundle.getInt("userId");
			DetailApi detailApi = new DetailApi();
			detailApi.getDesignerDetail(userId, mDesignerDetialResponse);
		}
		mProductionModels = new ArrayList<ProductionModel>();
		mAdapter = new ProductionListAdapter(this, mProductionModels, 0);
	}

	@SuppressLint("NewApi")
	private void initView() {
		mDetailHeadView = new DesignerDetailHeadView(this);
		mGridProduction = findView(R.id.grid_production);

		mGridProduction.addHeaderView(mDetailHeadView.getView());

		// This empty 46dp footer adds blank space below the last item; taps on it are ignored.
		View bottomMarginView = new View(this);
		StaggeredGridView.GridLayoutParams params = new StaggeredGridView.GridLayoutParams(
				StaggeredGridView.GridLayoutParams.MATCH_PARENT,
				UnitUtil.dipToPx(46, getResources()));

		bottomMarginView.setLayoutParams(params);
		mGridProduction.addFooterView(bottomMarginView);
		mGridProduction.setAdapter(mAdapter);
		mGridProduction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 如果是头部第一项
				if (position == 0 || position > mProductionModels.size())
					return;

				// The header takes position 0, so items are offset by one. With three works,
				// positions 1 to 3 map to indices 0 to 2, and position 4, the footer, was already
				// rejected above.
				ProductionModel detailModel = mProductionModels
						.get(position - 1);

				Intent intent = new Intent(getBaseContext(),
						ProductionShowActivity.class);
				intent.putExtra("productId", detailModel.getId());
				startActivity(intent);
			}
		});
	}

	private FormResponse<DesignerDetailModel> mDesignerDetialResponse = new FormResponse<DesignerDetailModel>() {

		@Override
		public void onResponse(DesignerDetailModel response) {
			mDetailHeadView.setData(response);
			// Clearing first means the list holds only this response's works.
			mProductionModels.clear();
			mProductionModels.addAll(response.getProductions());
			mAdapter.notifyDataSetChanged();
			mProgressDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// On failure the dialog is still dismissed, since the user can't cancel it, and the
			// grid keeps its empty list.
			mProgressDialog.dismiss();
		}

	};
}
