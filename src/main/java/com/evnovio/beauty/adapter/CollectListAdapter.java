/*
 * Binds CollectModel entries to rows holding a product image and its name. A new row is inflated
 * once and its views are stored in a HoderView set as the row's tag; recycled rows reuse that
 * holder, and setDesignerItem rebinds it from the entry at the row's position. The image URL comes
 * from getProducImages and is loaded through an ImageLoader made in the constructor.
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
import com.evnovio.beauty.comm.respentity.CollectModel;
import com.evnovio.beauty.util.BitmapUtil;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.List;

public class CollectListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CollectModel> mItemModels;

	private ImageLoader mImageLoader;
	/**
	 * Width bound for image loading: a quarter of the screen width, e.g. 270 pixels when the
	 * screen is 1080 pixels wide; the height is passed as 0.
	 */
	private int mMaxWidth;

	public CollectListAdapter(Context context, List<CollectModel> itemModels) {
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
		// Positions double as ids, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoderView hoderView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.collect_product_list_view,
					null);
			hoderView = new HoderView();
			hoderView.imgProduct = (DynamicHeightImageView) convertView
					.findViewById(R.id.img_product);
			hoderView.txtProductName = (TextView) convertView
					.findViewById(R.id.txt_product_name);
			convertView.setTag(hoderView);

		} else {
			// The tag set when this row was inflated holds its HoderView.
			hoderView = (HoderView) convertView.getTag();
		}

		CollectModel itemModel = mItemModels.get(position);
		// A null entry is skipped and the row keeps its earlier content.
		if (itemModel != null) {
			setDesignerItem(itemModel, hoderView);
		}

		return convertView;
	}

	private void setDesignerItem(CollectModel itemModel, HoderView hoderView) {
		BitmapUtil.displayImageView(mImageLoader, itemModel.getProducImages(),
				hoderView.imgProduct, mMaxWidth, 0);
		hoderView.txtProductName.setText(itemModel.getProductName());
	}

	static class HoderView {
		private DynamicHeightImageView imgProduct;
		private TextView txtProductName;

	}

}
