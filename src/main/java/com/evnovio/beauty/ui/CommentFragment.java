/*
 * Shows the comments on one product in a paged ListView with a load-more footer and opens a
 * PushCommentView to reply to a comment. onActivityCreated creates the progress dialog first,
 * because initData calls initBunlde, which may show it and start the first PageRequest. Pages are
 * requested through doRequest, which calls CommentApi.getCommentList with the signed-in user's id
 * and type, or with -1 values when nobody is signed in. getCommentList fills mCommentModels and
 * switches between the list and the no-data layout. The host supplies the reply view through
 * setCommentDialog and may call refreshData to reload from page 1.
 */
package com.evnovio.beauty.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.BaseFragment;
import com.evnovio.beauty.PageRequest;
import com.evnovio.beauty.R;
import com.evnovio.beauty.adapter.CommentListAdapter;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.CommentApi;
import com.evnovio.beauty.comm.respentity.CommentModel;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.custom.LoadMoreView;
import com.evnovio.beauty.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品评论、表态画面
 */
public class CommentFragment extends BaseFragment {
    private List<CommentModel> mCommentModels;
    private PageRequest<CommentModel> mPageRequest;
    private CommentListAdapter mCommentListAdapter;
    private LoadMoreView mLoadMoreView;
    private LinearLayout mLinearNoData;
    private ListView mListComment;
    private ProgressDialog mProgressDialog;
    private PushCommentView mPushCommentView;
    private Bundle mBundle;

    /**
     * -1 means no product id was given; while it stays -1, initBunlde builds no PageRequest and
     * sends no request.
     */
    private int mProductId = -1;                                                // 作品ID
    private int mDesignerId = -1;                                                // 美发师ID
    /**
     * 回复按钮点击处理
     */
    private View.OnClickListener mReplyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A reply needs a signed-in user; without one the login screen is opened instead.
            UserInfoModel infoModel = MBApplication.getUserInfo();
            if (infoModel == null) {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
            } else {
                CommentModel commentModel = (CommentModel) v.getTag();
                int parentId = commentModel.getParentId();

                // A parent id of 0 marks a top-level comment, so a reply is attached to that
                // comment's own id. Example: replying to comment 42 with parent 0 gives parentId
                // 42, and replying to comment 57 whose parent is 42 also gives 42.
                if (parentId == 0) {
                    parentId = commentModel.getId();
                }

                mPushCommentView.show(mProductId, parentId,
                        commentModel.getUserId());
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.production_comment_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("\u6570\u636e\u52a0\u8f7d");
        mProgressDialog.setMessage("\u8bf7\u7a0d\u7b49\u00b7\u00b7\u00b7\u00b7\u00b7");
        mProgressDialog.setCancelable(false);
        initData();

        initView();
    }

    /**
     * init() restarts at page 1, so the response has index 1 and replaces the list.
     */
    public void refreshData() {
        mProgressDialog.show();
        mPageRequest.init();
    }

    /**
     * 获得数据
     */
    private void initData() {


        // Fragment arguments take precedence; the bundle from setBundle is used only when there
        // are none, so setBundle must be called before the activity is created.
        Bundle bundle = getArguments();

        if (bundle == null) {
            initBunlde(mBundle);
        } else {
            initBunlde(bundle);
        }

        mCommentModels = new ArrayList<CommentModel>();
        mCommentListAdapter = new CommentListAdapter(getActivity(), mCommentModels);
        mCommentListAdapter.setReplyClick(mReplyClick);

        mLoadMoreView = new LoadMoreView(getActivity());

    }

    private void initBunlde(Bundle data) {
        if (data != null) {
            // designerId falls back to -1 when absent, while productId is read only if the key
            // exists, so mProductId otherwise keeps its -1 default.
            mDesignerId = data.getInt("designerId", -1);

            if (data.containsKey("productId")) {
                mProductId = data.getInt("productId");
            }

            if (mProductId != -1) {
                mProgressDialog.show();

                mPageRequest = new PageRequest<CommentModel>(doRequest, getCommentList);

                // 获得评论列表数据
                mPageRequest.init();
            }
        }
    }

    /**
     * 设置评论输入视图
     *
     * @param commentView
     */
    public void setCommentDialog(PushCommentView commentView) {
        mPushCommentView = commentView;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    private void initView() {
        mLinearNoData = findView(R.id.layout_no_data);
        mListComment = findView(R.id.list_production_comment);
        mListComment.addFooterView(mLoadMoreView.getView());
        mListComment.setAdapter(mCommentListAdapter);
        // The list stays hidden until a response with items makes it visible; an empty first page
        // shows layout_no_data instead.
        mListComment.setVisibility(View.GONE);
        mLoadMoreView.setOnClickListener(mLoadMoreDesignerItems);
    }

    /**
     * 加载更多视图点击处理
     */
    private View.OnClickListener mLoadMoreDesignerItems = new android.view.View.OnClickListener() {

        public void onClick(View v) {

            // Once the last page has been loaded, a footer click does nothing.
            if (!mPageRequest.isEnd()) {
                mPageRequest.next();
            }

        }
    };

    private PageRequest.DoRequest<CommentModel> doRequest = new PageRequest.DoRequest<CommentModel>() {

        @Override
        public void doRequest(int page, FormResponse<PageModel<CommentModel>> response) {

            CommentApi commentApi = new CommentApi();

            UserInfoModel infoModel = MBApplication.getUserInfo();

            // An anonymous request sends -1L as the user id and -1 as the user type.
            if (infoModel == null) {
                commentApi.getCommentList(mProductId, -1L, -1, page, response);
            } else {
                commentApi.getCommentList(mProductId, infoModel.getId(), infoModel.getType(), page,
                        response);
            }
        }
    };

    private FormResponse<PageModel<CommentModel>> getCommentList = new FormResponse<PageModel<CommentModel>>() {

        public void onResponse(PageModel<CommentModel> response) {

            // Example: page 1 with null or zero items shows the no-data layout and leaves the list
            // untouched. A non-empty page 1 clears the list first, and later pages append.
            if (response.getIndex() == 1 && (response.getDatas() == null || response.getDatas().size() == 0)) {
                mLinearNoData.setVisibility(View.VISIBLE);
            } else {
                mLinearNoData.setVisibility(View.GONE);

                mListComment.setVisibility(View.VISIBLE);

                if (response.getIndex() == 1) {
                    mCommentModels.clear();
                }

                mCommentModels.addAll(response.getDatas());
                mCommentListAdapter.notifyDataSetChanged();
            }

            // The footer shows end() or finish() according to PageRequest's end state, whichever
            // branch above ran.
            if (mPageRequest.isEnd()) {
                mLoadMoreView.end();
            } else {
                mLoadMoreView.finish();
            }

            mProgressDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure a short toast is shown and the items already listed stay as they are.
            Toast.makeText(MBApplication.getContext(), "\u8bc4\u8bba\u5217\u8868\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
            mProgressDialog.dismiss();
        }
    };
}
