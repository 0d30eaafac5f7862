/*
 * Shows comments on a work, each with the author's icon, name, text, time, an optional grid of
 * attached pictures and an optional nested list of replies. setViewHolder binds one comment:
 * thumbnails go to a SmallPicAdapter whose taps open BrowsePic, replies go to a
 * SubCommentListAdapter sharing the reply listener given through setReplyClick, and a delete icon
 * appears on the current user's own comments. Deleting asks for confirmation, removes the comment
 * from the backing list, redraws, then sends the delete request through CommentApi, whose outcome
 * is reported by a toast.
 */
package com.evnovio.beauty.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.cache.ListImageCache;
import com.evnovio.beauty.comm.CommentApi;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.CommentModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.network.FormResponse;
import com.evnovio.beauty.ui.BrowsePic;
import com.evnovio.beauty.util.BitmapUtil;
import com.evnovio.beauty.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品评论列表
 */
public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommentModel> mCommentModels;

	private ImageLoader mImageLoader;
	/**
	 * Square size for the author icon, the pixel value of 30 dip on this screen, used as both
	 * width and height bound.
	 */
	private int mMaxUserIconSize;

	/**
	 * Set by setReplyClick and read while binding, so it must be set before rows are drawn; rows
	 * bound earlier keep the listener that was current then.
	 */
	private OnClickListener mOnClickListener;

	public CommentListAdapter(Context context, List<CommentModel> commentModels) {

		mInflater = LayoutInflater.from(context);
		mCommentModels = commentModels;
		mContext = context;
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mMaxUserIconSize = UnitUtil.dipToPx(30, dm);

		mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(),
				new ListImageCache());
	}

	@Override
	public int getCount() {
		return mCommentModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setReplyClick(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	private int getUserId() {
		UserInfoModel infoModel = MBApplication.getUserInfo();
		// With no user info this returns -1, which the delete-icon check compares against each
		// comment's author id.
		return infoModel == null ? -1 : infoModel.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.production_comment_item,
					null);
			holder.imgHeadPortrait = (ImageView) convertView
					.findViewById(R.id.img_head_portrait);
			holder.txtUserName = (TextView) convertView
					.findViewById(R.id.txt_user_name);
			holder.txtCommentContent = (TextView) convertView
					.findViewById(R.id.txt_comment_content);
			holder.gridCommentImages = (GridView) convertView
					.findViewById(R.id.grid_comment_images);
			holder.txtCommentTime = (TextView) convertView
					.findViewById(R.id.txt_comment_time);
			holder.imgPublishComment = (ImageView) convertView
					.findViewById(R.id.img_publish_comment);
			holder.imgDeleteComment = (ImageView) convertView
					.findViewById(R.id.img_delete_comment);

			holder.listSubComment = (ListView) convertView
					.findViewById(R.id.list_sub_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentModel commentModel = mCommentModels.get(position);
		if (commentModel != null) {
			setViewHolder(commentModel, holder, position);
		}

		return convertView;
	}

	public void setViewHolder(CommentModel commentModel, ViewHolder holder, int position) {

		BitmapUtil.displayImageView(mImageLoader, commentModel.getUserImg(),
				holder.imgHeadPortrait, mMaxUserIconSize, mMaxUserIconSize);

		holder.txtCommentContent.setText(commentModel.getContent());
		holder.txtUserName.setText(commentModel.getUserName());

		holder.txtCommentTime.setText(commentModel.getTimeMsg());

		if (commentModel.getCommentImgs() != null
				&& commentModel.getCommentImgs().size() != 0) {

			holder.gridCommentImages.setVisibility(View.VISIBLE);
			// A new SmallPicAdapter and listener are made every time the row is bound, so a
			// recycled row shows only this comment's pictures.
			SmallPicAdapter adapter = new SmallPicAdapter(mContext,
					commentModel.getCommentImgs());
			adapter.setSelected(-1);
			holder.gridCommentImages.setAdapter(adapter);
			// The cast requires getCommentImgs to hand back an ArrayList, the type
			// putStringArrayListExtra accepts.
			holder.gridCommentImages
					.setOnItemClickListener(new ShowBigPicItemListener(
							(ArrayList<String>) commentModel.getCommentImgs()));
		} else {
			holder.gridCommentImages.setVisibility(View.GONE);
			// Clearing the listener keeps a recycled row from opening the previous comment's
			// pictures.
			holder.gridCommentImages.setOnItemClickListener(null);
		}

		if (commentModel.getListCommentSecondLevel() != null
				&& commentModel.getListCommentSecondLevel().size() != 0) {
			holder.listSubComment.setVisibility(View.VISIBLE);
			SubCommentListAdapter commentListAdapter = new SubCommentListAdapter(
					mContext, commentModel.getListCommentSecondLevel());
			// Replies get the same listener as the reply icon, so both taps reach one handler,
			// which tells them apart by the view's tag.
			commentListAdapter.setReplyClick(mOnClickListener);
			holder.listSubComment.setAdapter(commentListAdapter);
		} else {
			holder.listSubComment.setVisibility(View.GONE);
		}

		// The tag tells the shared reply listener which comment was tapped.
		holder.imgPublishComment.setTag(commentModel);
		holder.imgPublishComment.setOnClickListener(mOnClickListener);

		// Only the logged-in user's own comments can be deleted. The delete icon carries the
		// comment and its position for deleteComment.
		holder.imgDeleteComment.setVisibility(commentModel.getUserId() == getUserId() ? View.VISIBLE
				: View.GONE);
		holder.imgDeleteComment.setTag(commentModel);
		holder.imgDeleteComment.setTag(R.id.item_position, position);
		holder.imgDeleteComment.setOnClickListener(deleteComment);

	}

	private OnClickListener deleteComment = new OnClickListener() {

		@Override
		public void onClick(View view) {
			CommentModel commentModel = (CommentModel) view.getTag();
			// The position was recorded at bind time; it is stored under R.id.item_position so it
			// does not replace the comment held as the default tag.
			int position = (Integer) view.getTag(R.id.item_position);
			showDialog(commentModel.getId(), position);
		}
	};

	private void showDialog(int id, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("确定删除评论？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row leaves the list and the screen before the server answers; the response
				// only shows a toast.
				mCommentModels.remove(position);
				notifyDataSetChanged();
				CommentApi commentApi = new CommentApi();
				commentApi.deleteComment(id, new DeleteComment());
			}
		});
		builder.show();
	}

	/**
	 * Static, so it keeps no reference to the adapter; its toasts use the application context from
	 * MBApplication.
	 */
	private static class DeleteComment implements FormResponse<CodeModel> {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(MBApplication.getContext(), "评论删除失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(CodeModel response) {
			// A code of 0 counts as success; any other code shows the server's message instead.
			if (response.getCode() == 0) {
				Toast.makeText(MBApplication.getContext(), "评论删除成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MBApplication.getContext(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	static class ViewHolder {
		private ImageView imgHeadPortrait;
		private TextView txtUserName;
		private TextView txtCommentContent;
		private GridView gridCommentImages;
		private TextView txtCommentTime;
		private ImageView imgPublishComment;
		private ImageView imgDeleteComment;
		private ListView listSubComment;

	}

	/**
	 * Opens BrowsePic with the whole picture list and the tapped index, so the viewer starts at
	 * the picture that was touched.
	 */
	public static class ShowBigPicItemListener implements OnItemClickListener {

		private ArrayList<String> mImages;

		public ShowBigPicItemListener(ArrayList<String> images) {
			mImages = images;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		        long id) {
			Intent intent = new Intent(view.getContext(), BrowsePic.class);
			intent.putStringArrayListExtra("images", mImages);
			intent.putExtra("position", position);
			view.getContext().startActivity(intent);
		}

	}

}
