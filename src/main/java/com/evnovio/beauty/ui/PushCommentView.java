/*
 * Runs the comment entry panel that lives in the host activity's layout; the constructor finds its
 * views with findViewById, so the activity must set its content view first. show stores the
 * product, parent and reply ids and makes the panel visible. The publish button checks the text,
 * hides the panel and shows a progress dialog. Without pictures the comment is posted at once;
 * with pictures, UploadImages uploads them first and then posts the comment with the returned
 * values. mPublishComment closes the dialog, and on success it clears the text and pictures and
 * refreshes the linked CommentFragment.
 */
package com.evnovio.beauty.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.CommentApi;
import com.evnovio.beauty.comm.ImageApi;
import com.evnovio.beauty.comm.reqentity.ReqComment;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.CommentModel;
import com.evnovio.beauty.comm.respentity.ImageModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.custom.AddPicView;
import com.evnovio.beauty.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布评论基带View，一个Activity中只需要初始化一次即可
 */
public class PushCommentView {
    /**
     * Parent, reply and product ids are set by show and read by getReqComment when the comment is
     * sent.
     */
    private int mParentId;
    private LinearLayout mBaseView;
    private Activity mActivity;
    private CommentModel commentModel;

    private int mReplyUserId = -1;
    private ProgressDialog mProgressDialog;
    private CommentFragment mCommentFragment;

    private int mProductId;
    /**
     * Guards show and hideView so that visibility changes only when it differs.
     */
    private boolean mIsShowing = false;

    public PushCommentView(Activity activity) {
        mActivity = activity;
        mBaseView = (LinearLayout) activity
                .findViewById(R.id.linear_comment_base_view);
        activity.findViewById(R.id.img_back_up).setOnClickListener(
                mClickListener);
        activity.findViewById(R.id.img_push_comment).setOnClickListener(
                mClickListener);
        mEditCommentContent = (EditText) activity
                .findViewById(R.id.edit_comment_content);
        mViewAddPic = (AddPicView) activity.findViewById(R.id.view_add_pic);
        mTxtImageCount = (TextView) activity.findViewById(R.id.txt_image_count);
        // Cannot be cancelled; dismissed by mPublishComment, or by UploadImages when no picture
        // uploads.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setTitle("正在发布评论");
        mProgressDialog.setMessage("发布中···");
        mProgressDialog.setCancelable(false);
        mViewAddPic.setNeedRotate(true);
        mViewAddPic.setOnImageCountChangeListener(mCountChangeListener);
    }


    private AddPicView mViewAddPic;
    private EditText mEditCommentContent;
    private TextView mTxtImageCount;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 返回
                case R.id.img_back_up:
                    hideView();
                    break;
                // 发布评论
                case R.id.img_push_comment:
                    if (checkData()) {
                        // The panel hides before sending, so the progress dialog is the only
                        // feedback until a response comes.
                        hideView();

                        mProgressDialog.show();
                        // getReqComment runs now, so the text and ids at tap time are what is
                        // sent.
                        List<AddPicView.ImageStatus> images = mViewAddPic.getImageStatus();
                        if (images == null || images.size() == 0) {
                            CommentApi commentApi = new CommentApi();
                            commentApi.addComment(getReqComment(),
                                    mPublishComment);
                        } else {
                            ImageApi imageApi = new ImageApi();
                            // Each publish gets a new UploadImages, which collects only this
                            // post's images.
                            imageApi.uploadImageStatus(images,
                                    new UploadImages(getReqComment(),
                                            mPublishComment, mProgressDialog));
                        }
                    }
                    break;
            }
        }
    };


    private AddPicView.OnImageCountChangeListener mCountChangeListener = new AddPicView.OnImageCountChangeListener() {
        @Override
        public void imageCountChange(int newCount, boolean isIncrease) {
            // Shows the count against a fixed 8, so 3 pictures give "插入图片3/8"; mPublishComment
            // calls this with 0 after clearing.
            mTxtImageCount.setText("插入图片" + newCount + "/" + 8);
        }
    };

    private void hideView() {
        if (mIsShowing) {
            mBaseView.setVisibility(View.GONE);
            mIsShowing = false;
        }
    }

    public void setCommentFragment(CommentFragment commentFragment) {
        mCommentFragment = commentFragment;
    }

    private boolean checkData() {
        boolean flag = false;
        // 检查评论内容
        String content = mEditCommentContent.getText().toString();
        // Text made only of spaces is rejected like empty text, and the panel stays open for
        // editing.
        if (content == null || content.trim().equals("")) {
            Toast.makeText(MBApplication.getContext(), "没有编写评论",
                    Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private FormResponse<CodeModel> mPublishComment = new FormResponse<CodeModel>() {
        @Override
        public void onResponse(CodeModel response) {
            // 刷新数据OK
            mProgressDialog.dismiss();
            // Code 0 is success. The comment list is refreshed only if a CommentFragment was set.
            // The text and the pictures are kept for another try until the comment is posted.
            if (response.getCode() == 0) {
                mEditCommentContent.setText("");
                mViewAddPic.removeAllImges();
                // Sets the label to 0 of 8 directly.
                mCountChangeListener.imageCountChange(0, false);
                Toast.makeText(MBApplication.getContext(), "发布成功",
                        Toast.LENGTH_SHORT).show();
                if (mCommentFragment != null){
                    mCommentFragment.refreshData();
                }
            } else {
                Toast.makeText(MBApplication.getContext(), response.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On error the text and pictures are kept for another try.
            mProgressDialog.dismiss();
            Toast.makeText(MBApplication.getContext(), "发布失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reads the current text and the ids last passed to show. The user fields come from
     * MBApplication.getUserInfo(), which must be non-null; the activity opens the panel only for a
     * logged-in user.
     */
    private ReqComment getReqComment() {
        ReqComment comment = new ReqComment();
        comment.setContent(mEditCommentContent.getText().toString());
        comment.setParentId(mParentId);
        comment.setProductId(mProductId);
        comment.setReplyUserId(mReplyUserId);
        UserInfoModel infoModel = MBApplication.getUserInfo();
        comment.setUserId(infoModel.getId());
        comment.setUserType(infoModel.getType());
        comment.setIconUrl(infoModel.getIconUrl());
        return comment;
    }

    /**
     * 显示发布评论基带
     *
     * @param productId 产品ID
     * @param parentId  父评论ID
     * @param replyId   回复用户ID
     */
    public void show(int productId, int parentId, int replyId) {
        // The ids are updated even if the panel is already visible.
        mProductId = productId;
        mParentId = parentId;
        mReplyUserId = replyId;
        if (!mIsShowing) {
            mBaseView.setVisibility(View.VISIBLE);
            mIsShowing = true;
        }

    }



    /**
     * Static, so it receives the request, callback and dialog instead of reaching into the panel.
     */
    static class UploadImages implements ImageApi.UploadListener {


        private FormResponse<CodeModel> mResponse;
        private ReqComment mReqComment;
        /**
         * Holds the data value of each successful upload; failed uploads add nothing.
         */
        private List<String> mImages = new ArrayList<>();
        private ProgressDialog mProgressDialog;

        public UploadImages(ReqComment reqComment,
                            FormResponse<CodeModel> response, ProgressDialog progressDialog) {
            mReqComment = reqComment;
            mResponse = response;
            this.mProgressDialog = progressDialog;
        }

        @Override
        public void uploadSuccess(ImageModel imageModel) {
            mImages.add(imageModel.getData());
        }

        @Override
        public void uploadFail(String msg, String fileName) {

        }

        @Override
        public void uploadFinish() {
            // If no upload succeeded, the comment is not posted at all, even though it has text.
            // If some succeed, say 2 of 3, it is posted with those 2.
            if (mImages.size() == 0) {
                mProgressDialog.dismiss();
                Toast.makeText(MBApplication.getContext(), "没有图片上传成功！", Toast.LENGTH_SHORT).show();
            } else {
                mReqComment.setCommentImgs(mImages);
                CommentApi commentApi = new CommentApi();
                commentApi.addComment(mReqComment, mResponse);
            }
        }

    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed on to the picture view unfiltered.
        mViewAddPic.onActivityResult(requestCode, resultCode, data);
    }
}
