/*
 * Binds a list of CarefullModel entries to rows that show a designer icon and name. getView
 * inflates the row layout only for a new row, keeps its two child views in a HoderView stored as
 * the row's tag, and on reuse takes them back from that tag. setDesignerItem then fills them from
 * the entry at that position. Icons load through one ImageLoader built in the constructor.
 */
package com.evnovio.beauty.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.respentity.CarefullModel;
import com.evnovio.beauty.util.BitmapUtil;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.List;

/**
 * 我关注的设计师列表
 */
public class CarefulListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CarefullModel> mItemModels;

	private ImageLoader mImageLoader;
	/**
	 * Width bound for icon loading: a quarter of the screen width, e.g. 270 pixels on a
	 * 1080-pixel-wide screen; 0 is passed as the height.
	 */
	private int mMaxWidth;

	public CarefulListAdapter(Context context, List<CarefullModel> itemModels) {
		this.mItemModels = itemModels;
		mInflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(),
				new NoImageCache());

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mMaxWidth = dm.widthPixels / 4;
	}

	@Override
	public int getCount() {
		return mItemModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an entry's id shifts when entries before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoderView hoderView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.careful_designer_list_view,
			        null);
			hoderView = new HoderView();
			hoderView.imgDesigner = (DynamicHeightImageView) convertView
			        .findViewById(R.id.img_designer);
			hoderView.txtDesignerName = (TextView) convertView
			        .findViewById(R.id.txt_designer_name);
			convertView.setTag(hoderView);

		} else {
			hoderView = (HoderView) convertView.getTag();
		}

		CarefullModel itemModel = mItemModels.get(position);
		// A null entry is skipped, so the row's views are not rebound.
		if (itemModel != null) {
			setDesignerItem(itemModel, hoderView);
		}

		return convertView;
	}

	private void setDesignerItem(CarefullModel itemModel, HoderView hoderView) {
		BitmapUtil.displayImageView(mImageLoader,
		        itemModel.getdesignerIconUrl(), hoderView.imgDesigner,
		        mMaxWidth, 0);
		hoderView.txtDesignerName.setText(itemModel.getDesignerName());
	}

	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated.
	 */
	static class HoderView {
		private DynamicHeightImageView imgDesigner;
		private TextView txtDesignerName;

	}

}
