/*
 * Binds reply comments into rows showing the avatar, an HTML line of the form "user replies to
 * user: content", the time, an optional thumbnail grid and a reply button. Rows are recycled
 * through a ViewHolder kept in the view tag. One listener passed in through setReplyClick serves
 * every reply button. Each button carries its CommentModel as its tag so that listener can tell
 * which comment was pressed. Tapping a thumbnail starts BrowsePic with the comment's image list
 * and the tapped index.
 */
package com.evnovio.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.cache.ListImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.respentity.CommentModel;
import com.evnovio.beauty.ui.BrowsePic;
import com.evnovio.beauty.util.BitmapUtil;
import com.evnovio.beauty.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class SubCommentListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<CommentModel> mCommentModels;
	private Context mContext;
	private ImageLoader mImageLoader;
	private int mMaxUserIconSize;
	private OnClickListener mOnClickListener;
	
	public SubCommentListAdapter(Context context,List<CommentModel> commentModels){
		mInflater = LayoutInflater.from(context);
		mCommentModels = commentModels;
		mContext = context;
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// The 30dp size, converted to pixels, is passed as both the maximum width and the maximum
		// height of avatar loads.
		mMaxUserIconSize = UnitUtil.dipToPx(30, dm);
		// One ImageLoader with a ListImageCache serves all rows of this adapter.
		mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(), new ListImageCache());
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

	/**
	 * Rows bound before this call keep their previous, possibly null, listener until they are
	 * bound again.
	 */
	public void setReplyClick(OnClickListener onClickListener){
		mOnClickListener = onClickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sub_comment_item, null);
			viewHolder.imgHeadPortrait = (ImageView) convertView.findViewById(R.id.img_head_portrait);
			viewHolder.txtCommentContent = (TextView) convertView.findViewById(R.id.txt_comment_content);
			viewHolder.gridCommentImages = (GridView) convertView.findViewById(R.id.grid_comment_images);
			viewHolder.txtCommentTime = (TextView) convertView.findViewById(R.id.txt_comment_time);
			viewHolder.imgPublishComment = (ImageView) convertView.findViewById(R.id.img_publish_comment);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		CommentModel commentModel = mCommentModels.get(position);
		if(commentModel != null){
			setViewHolder(commentModel, viewHolder);
		}
		
		return convertView;
	}
	
	public void setViewHolder(CommentModel commentModel,ViewHolder viewHolder){
		
		BitmapUtil.displayImageView(mImageLoader, commentModel.getUserImg(),
				viewHolder.imgHeadPortrait, mMaxUserIconSize, mMaxUserIconSize);
		
		viewHolder.txtCommentContent.setText(Html.fromHtml(getCommentContent(commentModel)));
		viewHolder.txtCommentTime.setText(commentModel.getTimeMsg());
		
		//设置评论图片
		if(commentModel.getCommentImgs() == null || commentModel.getCommentImgs().size() == 0){
			viewHolder.gridCommentImages.setVisibility(View.GONE);
			viewHolder.gridCommentImages.setOnItemClickListener(null);
		}else{
			viewHolder.gridCommentImages.setVisibility(View.VISIBLE);
			SmallPicAdapter adapter = new SmallPicAdapter(mContext, commentModel.getCommentImgs());
			// -1 matches no position, so no comment thumbnail is framed.
			adapter.setSelected(-1);
			viewHolder.gridCommentImages.setAdapter(adapter);
			// The cast needs getCommentImgs() to return an ArrayList at runtime; any other List
			// type throws ClassCastException.
			viewHolder.gridCommentImages.setOnItemClickListener(new ShowBigPicItemListener((ArrayList<String>) commentModel.getCommentImgs()));
		}
		
		// The tag lets the shared reply listener recover which comment's button was tapped.
		viewHolder.imgPublishComment.setTag(commentModel);
		viewHolder.imgPublishComment.setOnClickListener(mOnClickListener);
		
	}
	
	static class ViewHolder{
		 ImageView imgHeadPortrait;
		 TextView txtCommentContent;
		 GridView gridCommentImages;
		 TextView txtCommentTime;
		 ImageView imgPublishComment;
	}

	private String getCommentContent(CommentModel comment){
		// Names and content pass through encodeText before being wrapped in HTML, so characters
		// such as < or & display literally instead of being parsed by Html.fromHtml.
		String userNameHtml = "<font color=\"#1D6297\">" + encodeText(comment.getUserName()) + "</font>";
	 	String replyUserNameHtml = "<font color=\"#1D6297\">" + encodeText(comment.getReplyUserName()) + "</font>";
		
		return userNameHtml + "回复" + replyUserNameHtml + "：" + encodeText(comment.getContent());
	}

	private static String encodeText(String text){
		// String.valueOf turns a null field into the text "null", so a missing name shows that
		// word instead of throwing.
		return TextUtils.htmlEncode(String.valueOf(text));
	}
	
	public static class ShowBigPicItemListener implements OnItemClickListener{

		private ArrayList<String> mImages;

		public ShowBigPicItemListener(ArrayList<String> images) {
			mImages = images;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The activity is started from the tapped view's context; the grid position is the
			// index into mImages, because the grid's adapter was built from the same list.
			Intent intent = new Intent(view.getContext(), BrowsePic.class);
			intent.putStringArrayListExtra("images", mImages);
			intent.putExtra("position", position);
			view.getContext().startActivity(intent);
		}
		
	}
}
