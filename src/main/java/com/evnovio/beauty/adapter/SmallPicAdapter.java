/*
 * Supplies square thumbnail cells to a grid from a list of image URLs. It loads each URL through a
 * Volley ImageLoader built on NoImageCache and caps the width at a quarter of the screen. Cells
 * are built in code as a padded LinearLayout wrapping a DynamicHeightImageView. The cell at
 * mSelected gets a framed background and every other cell a white one.
 */
package com.evnovio.beauty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.util.BitmapUtil;
import com.evnovio.beauty.util.UnitUtil;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.List;

public class SmallPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mImages;
	private ImageLoader mImageLoader;
	private int mMaxWidth;
	private int mSelected = 0;// 0:选中第一张

	public SmallPicAdapter(Context context, List<String> images) {
		mContext = context;
		mImages = images;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1080-pixel-wide screen gives a 270-pixel maximum width for each loaded
		// image.
		mMaxWidth = dm.widthPixels / 4;

		mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(), new NoImageCache());
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This does not call notifyDataSetChanged, so it should run before the grid binds its cells. A
	 * value such as -1 matches no position, and then no cell is framed.
	 */
	public void setSelected(int position){
		mSelected = position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout imageView = null;
		if (convertView == null) {
			imageView = createView();
		} else {
			// The cast relies on every recycled view having come from createView.
			imageView = (LinearLayout) convertView;
		}

		String imgUrl = mImages.get(position);

		// A null or empty URL skips loading, and the cell keeps whatever drawable it already
		// holds: the placeholder color for a new cell.
		if (imgUrl != null && !imgUrl.equals(""))
			BitmapUtil.displayNoDefaultImageView(mImageLoader, imgUrl,
					(ImageView) imageView.getChildAt(0), mMaxWidth, 0);
		
		// Both branches set a background so a recycled cell never keeps a stale frame.
		if(position == mSelected){
			imageView.setBackgroundResource(R.drawable.box_small_pic);
		}else{
			imageView.setBackgroundColor(Color.WHITE);
		}
		return imageView;
	}

	private LinearLayout createView() {

		DynamicHeightImageView view = new DynamicHeightImageView(mContext);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// A fixed height ratio of 1 with ratio changes disallowed keeps each image as tall as it
		// is wide.
		view.setAllowChangeRatio(false);
		view.setHeightRatio(1);
		view.setScaleType(ScaleType.CENTER_CROP);
		view.setLayoutParams(llp);
		// 图片未加载出来，默认的颜色
		view.setImageDrawable(new ColorDrawable(0xffb8b4bc));

		// The 1dp padding leaves the layout's background visible around the image, which draws the
		// frame or the white border.
		int p = UnitUtil.dipToPx(1, mContext.getResources());
		LinearLayout layoutItem = new LinearLayout(mContext);
		// AbsListView.LayoutParams is used because the cell's parent is a GridView.
		AbsListView.LayoutParams layoutItemLp = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutItem.addView(view);
		layoutItem.setLayoutParams(layoutItemLp);
		layoutItem.setPadding(p, p, p, p);

		return layoutItem;
	}
}
