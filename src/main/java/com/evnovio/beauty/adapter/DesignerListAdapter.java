/*
 * Binds DesignerItemModel entries to rows showing an image, a name, a rating, a count of works and
 * a visit count. getView inflates a row once, keeps its five views in a HoderView set as the row's
 * tag, and reuses that holder for recycled rows. setDesignerItem then fills every field from the
 * entry at that position. The image comes from getProductionImage and loads through the
 * ImageLoader built in the constructor.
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
import com.evnovio.beauty.comm.respentity.DesignerItemModel;
import com.evnovio.beauty.util.BitmapUtil;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.List;

/**
 * 设计师列表适配器
 */
public class DesignerListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DesignerItemModel> mItemModels;

	private ImageLoader mImageLoader;
	private int mMaxWidth;

	public DesignerListAdapter(Context context,
			List<DesignerItemModel> itemModels) {
		this.mItemModels = itemModels;
		mInflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(),
				new NoImageCache());

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A quarter of the screen width bounds the image width, e.g. 270 pixels on a
		// 1080-pixel-wide screen; the height bound is passed as 0.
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
		// Ids are positions, not stable per designer.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoderView hoderView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_designer_list_item,
					null);
			hoderView = new HoderView();
			hoderView.imgDesigner = (DynamicHeightImageView) convertView
					.findViewById(R.id.img_designer);
			hoderView.txtDesignerName = (TextView) convertView
					.findViewById(R.id.txt_designer_name);
			hoderView.txtLevel = (TextView) convertView
					.findViewById(R.id.txt_level);
			hoderView.txtProductionCount = (TextView) convertView
					.findViewById(R.id.txt_production_count);
			hoderView.txtHits = (TextView) convertView
					.findViewById(R.id.txt_hits);
			convertView.setTag(hoderView);

		} else {
			hoderView = (HoderView) convertView.getTag();
		}

		DesignerItemModel itemModel = mItemModels.get(position);
		// Null entries are skipped, so the recycled row is left as it was.
		if (itemModel != null) {
			setDesignerItem(itemModel, hoderView);
		}

		return convertView;
	}

	private void setDesignerItem(DesignerItemModel itemModel, HoderView hoderView) {
		BitmapUtil.displayImageView(mImageLoader,
				itemModel.getProductionImage(), hoderView.imgDesigner,
				mMaxWidth, 0);
		hoderView.txtDesignerName.setText(itemModel.getName());
		// String concatenation turns each number into text; handing an int straight to setText
		// would make Android read it as a string resource id.
		hoderView.txtLevel.setText(itemModel.getRate() + "");
		hoderView.txtProductionCount.setText(itemModel.getProductionCount()
				+ "");
		hoderView.txtHits.setText(itemModel.getVisits() + "");
	}

	/**
	 * Caches the row's five child views so lookups happen only when a row is first inflated.
	 */
	static class HoderView {
		private DynamicHeightImageView imgDesigner;
		private TextView txtDesignerName;
		private TextView txtLevel;
		private TextView txtProductionCount;
		private TextView txtHits;
	}

}
