/*
 * Binds ProductionModel entries to rows showing the work's first image, its name, its agree count
 * and a new-message marker. Rows are inflated once with their views held in a HoderView set as the
 * tag, and recycled rows reuse that holder before setProductionItem rebinds them. The request type
 * given to the constructor is never reassigned and only decides whether the marker may appear.
 */
package com.evnovio.beauty.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.util.BitmapUtil;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.List;

/**
 * 作品列表适配器
 */
public class ProductionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ProductionModel> mProductionModels;
	/**
	 * setProductionItem allows the new-comment marker only when this equals 1.
	 */
	private int mRequestType;

	private ImageLoader mImageLoader;
	private int mMaxWidth;

	public ProductionListAdapter(Context context,
			List<ProductionModel> productionModels, int requestType) {
		this.mProductionModels = productionModels;
		this.mRequestType = requestType;

		mInflater = LayoutInflater.from(context);
		this.mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(),
				new NoImageCache());

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Image width bound is a quarter of the screen width, e.g. 270 pixels on a 1080-pixel-wide
		// screen, with 0 as the height.
		mMaxWidth = dm.widthPixels / 4;
	}

	@Override
	public int getCount() {
		return mProductionModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mProductionModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids move when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoderView hoderView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.production_item, null);
			hoderView = new HoderView();
			hoderView.mImgProduction = (DynamicHeightImageView) convertView
					.findViewById(R.id.img_production);
			hoderView.mTxtProductionName = (TextView) convertView
					.findViewById(R.id.txt_production_name);
			hoderView.mTxtAgreeCount = (TextView) convertView
					.findViewById(R.id.txt_production_agree);
			hoderView.messageView = (ImageView) convertView.findViewById(R.id.new_message);
			convertView.setTag(hoderView);

		} else {
			hoderView = (HoderView) convertView.getTag();
		}

		ProductionModel itemModel = mProductionModels.get(position);
		// A null entry is skipped and the row is not rebound.
		if (itemModel != null) {
			setProductionItem(itemModel, hoderView);
		}

		return convertView;
	}

	private void setProductionItem(ProductionModel productionModel,
			HoderView hoderView) {
		List<String> imgUrls = productionModel.getImages();
		// Only the first URL is loaded; with a null or empty list the image view is not touched.
		if (imgUrls != null && imgUrls.size() > 0) {
			BitmapUtil.displayImageView(mImageLoader, imgUrls.get(0),
					hoderView.mImgProduction, mMaxWidth, 0);
		}

		// Concatenation makes the count text, so setText does not treat it as a resource id.
		hoderView.mTxtAgreeCount.setText(productionModel.getAgreeCount() + "");
		hoderView.mTxtProductionName.setText(productionModel.getName());
		
		// A recycled row may hold another work's marker, so it is hidden unless this work has one.
		if(productionModel.isHasNewComment() && mRequestType == 1) {
			hoderView.messageView.setVisibility(View.VISIBLE);
		} else {
			hoderView.messageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the row's views so each recycled row skips findViewById.
	 */
	static class HoderView {
		private DynamicHeightImageView mImgProduction;
		private TextView mTxtProductionName;
		private TextView mTxtAgreeCount;
		private ImageView messageView;
	}

}
