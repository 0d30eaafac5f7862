/*
 * Shows a paged list of CollectModel entries, fetched page by page through CollectApi.carefulList,
 * in a pull-to-refresh staggered grid, and opens ProductionShowActivity for a tapped entry.
 * onCreate builds a non-cancelable progress dialog, then initData creates the PageRequest, the
 * backing list, the adapter and the load-more footer and asks for the first page, and initView
 * wires them into the grid. Pull-down, pull-up and footer clicks all lead back to the same
 * PageRequest, whose pages arrive in designerItemsResponse. That callback replaces the list on
 * page 1 and appends on later pages.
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
import com.evnovio.beauty.adapter.CollectListAdapter;
import com.evnovio.beauty.comm.CollectApi;
import com.evnovio.beauty.comm.respentity.CollectModel;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.custom.LoadMoreView;
import com.evnovio.beauty.network.FormResponse;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的作品列表画面
 */
public class CollectActivity extends BaseActivity {
    private PageRequest<CollectModel> mDesignerItemPage;                // 我关注的作品列表查询Request

    /**
     * Backing list shared by reference with mCollectListAdapter; it is cleared and refilled in
     * place and never reassigned, so the adapter keeps seeing the current items.
     */
    private List<CollectModel> mDesignerItemModels;

    private ProgressDialog mProgressDialog;
    private LoadMoreView mMoreView;                                        // 加载更多视图
    private CollectListAdapter mCollectListAdapter;                            // 我关注的作品列表渲染适配器
    private PullToRefreshStaggeredGridView mRefreshStaggeredGridView;    // 我关注的作品下拉刷新，更多视图
    private StaggeredGridView mGridView;                                 // 我关注的作品列表方格视图

    /**
     * 我关注的作品列表查询处理
     */
    private PageRequest.DoRequest<CollectModel> designerItemsReq = new PageRequest.DoRequest<CollectModel>() {
        @Override
        public void doRequest(int page, FormResponse<PageModel<CollectModel>> response) {
            // The page number comes straight from PageRequest, and the reply goes to the
            // FormResponse that PageRequest passes in.
            CollectApi collectApi = new CollectApi();
            collectApi.carefulList(page, response);
        }
    };

    /**
     * 我关注的作品列表查询结果处理
     */
    private FormResponse<PageModel<CollectModel>> designerItemsResponse = new FormResponse<PageModel<CollectModel>>() {

        @Override
        public void onResponse(PageModel<CollectModel> response) {
            // Footer state follows PageRequest.isEnd() as it stands when this callback runs: end()
            // when there are no more pages, finish() otherwise.
            if (mDesignerItemPage.isEnd()) {
                mMoreView.end();
            } else {
                mMoreView.finish();
            }


            // Index 1 marks a fresh first page (initial load or pull-down), so old items are
            // dropped and the grid is scrolled back to the top; any other index appends.
            if (response.getIndex() == 1) {
                mDesignerItemModels.clear();
                mGridView.setSelection(0);
            }

            mDesignerItemModels.addAll(response.getDatas());
            mCollectListAdapter.notifyDataSetChanged();

            // The dialog was shown in initData and cannot be cancelled by the user, so both
            // callbacks must dismiss it.
            mProgressDialog.dismiss();

            // 通知下拉刷新动作完成
            mRefreshStaggeredGridView.onRefreshComplete();

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the current items are kept; only the dialog and the refresh indicator are
            // closed, so the user can pull again to retry.
            mProgressDialog.dismiss();
            // 通知下拉刷新动作完成
            mRefreshStaggeredGridView.onRefreshComplete();
        }
    };

    /**
     * 作品列表点击处理
     */
    private AdapterView.OnItemClickListener mDesignerItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is looked up through the parent's adapter, and the instanceof check skips
            // any position whose item is not a CollectModel.
            Object tem = parent.getAdapter().getItem(position);
            if (tem instanceof CollectModel) {
                CollectModel itemModel = (CollectModel) tem;
                Intent intent = new Intent(getBaseContext(), ProductionShowActivity.class);
                intent.putExtra("productId", itemModel.getProductId());
                startActivity(intent);
            }
        }
    };

    /**
     * 加载更多视图点击处理
     */
    private View.OnClickListener mLoadMoreDesignerItems = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // On the last page no request is sent, so the refresh indicator is closed after 3000
            // ms instead; otherwise next() fetches the following page and the response callback
            // closes it.
            if (mDesignerItemPage.isEnd()) {

                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 通知下拉刷新动作完成
                        mRefreshStaggeredGridView.onRefreshComplete();
                    }
                }, 3000);

            } else {
                mDesignerItemPage.next();
            }

        }
    };

    /**
     * 下拉刷新处理
     */
    private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            // 下拉刷新作品列表
            mDesignerItemPage.init();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            // Pull-up goes through the load-more view rather than calling mDesignerItemPage.next()
            // here.
            mMoreView.loadData();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.careful_activity);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("\u6570\u636e\u52a0\u8f7d");
        mProgressDialog.setMessage("\u8bf7\u7a0d\u7b49\u00b7\u00b7\u00b7\u00b7\u00b7");
        mProgressDialog.setCancelable(false);

        // initData must run before initView, because initView attaches mMoreView and
        // mCollectListAdapter, which initData creates.
        initData();

        initView();

        showButtomBar();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        mProgressDialog.show();

        mDesignerItemPage = new PageRequest<CollectModel>(designerItemsReq, designerItemsResponse);

        mDesignerItemModels = new ArrayList<CollectModel>();
        mCollectListAdapter = new CollectListAdapter(this, mDesignerItemModels);
        mMoreView = new LoadMoreView(this);
        mDesignerItemPage.init();
    }

    /**
     * 初始化视图
     */
    @SuppressLint("NewApi")
    private void initView() {

        mMoreView.setOnClickListener(mLoadMoreDesignerItems);

        mRefreshStaggeredGridView = findView(R.id.grid_designer);

        mGridView = mRefreshStaggeredGridView.getRefreshableView();

        // The footer is added before setAdapter is called on the grid.
        mGridView.addFooterView(mMoreView.getView());

        mGridView.setAdapter(mCollectListAdapter);
        mGridView.setOnItemClickListener(mDesignerItemClick);
        mMoreView.setOnClickListener(mLoadMoreDesignerItems);

        mRefreshStaggeredGridView.setOnRefreshListener(mOnRefreshListener);
    }

}
