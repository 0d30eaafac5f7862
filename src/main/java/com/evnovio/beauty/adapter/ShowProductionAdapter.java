/*
 * Binds a list of productions into rows that show each production's name, a delete control and a
 * thumbnail grid backed by a new SmallPicAdapter. Row views are recycled through a ViewHolder
 * stored as the view's tag. Pressing delete first removes the entry from the shared list and
 * refreshes the rows. It then asks UserApi to delete the production on the server and shows the
 * outcome in a toast.
 */
package com.evnovio.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.network.FormResponse;

import java.util.List;

public class ShowProductionAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The list is kept by reference, so DeleteProductionListener removes entries from the caller's
	 * own list as well.
	 */
	private List<ProductionModel> mProductions;
	
	public ShowProductionAdapter(Context context,List<ProductionModel> productions){
		mContext = context;
		mProductions = productions;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mProductions.size();
	}

	@Override
	public Object getItem(int position) {
		return mProductions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		// A new row inflates the layout and caches its child views in a ViewHolder; a recycled row
		// reads that holder back from the tag, skipping findViewById.
		if(convertView == null){
			
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.show_production_item, null);
			
			viewHolder.mTxtProductionName = (TextView) convertView.findViewById(R.id.txt_production_name);
			viewHolder.mTxtDeleteProduction = (TextView) convertView.findViewById(R.id.txt_delete_production);
			viewHolder.mGridShowImges = (GridView) convertView.findViewById(R.id.grid_show_imges);
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ProductionModel productionModel = mProductions.get(position);
		
		// A null entry is not bound, so a recycled row keeps whatever it showed last.
		if(productionModel != null){
			setViewHolder(viewHolder, productionModel,position);
		}
		return convertView;
	}
	
	private void setViewHolder(ViewHolder viewHolder,ProductionModel productionModel,int position){
		
		viewHolder.mTxtProductionName.setText(productionModel.getName());
		// Each bind installs a new listener holding the current position; notifyDataSetChanged
		// after a delete rebinds the visible rows, so their listeners get the shifted positions.
		viewHolder.mTxtDeleteProduction.setOnClickListener(new DeleteProductionListener(this,mProductions,position));
		
		// A fresh SmallPicAdapter starts with mSelected at 0, so the first thumbnail of each
		// production gets the framed background.
		SmallPicAdapter adapter = new SmallPicAdapter(mContext, productionModel.getImages());
		viewHolder.mGridShowImges.setAdapter(adapter);
		
	}
	
	static class ViewHolder{
		 TextView mTxtProductionName;
		 TextView mTxtDeleteProduction;
		 GridView mGridShowImges;
	}
	
	static class DeleteProductionListener implements OnClickListener{

		private ShowProductionAdapter mProductionAdapter;
		private List<ProductionModel> mProductionModels;
		private int mPosition;
		
		public DeleteProductionListener(ShowProductionAdapter productionAdapter,List<ProductionModel> productionModels,int position){
			mProductionAdapter = productionAdapter;
			mProductionModels = productionModels;
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			
			// The model is read before the removal so its id is still available for the server
			// call.
			final ProductionModel productionModel = mProductionModels.get(mPosition);
			
			//移除该作品
			mProductionModels.remove(mPosition);
			//刷新ListAdapter
			mProductionAdapter.notifyDataSetChanged();
			
			UserApi userApi = new UserApi();
			// getUserInfo() must return non-null here, because getId() is called on its result
			// directly.
			userApi.delProduction(productionModel.getId(), MBApplication.getUserInfo().getId(), new FormResponse<CodeModel>(){

				@Override
				public void onResponse(CodeModel response) {
					// Code 0 counts as success; any other code shows the server's message instead.
					if(response.getCode() == 0){
						Toast.makeText(MBApplication.getContext(), "删除作品成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MBApplication.getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(MBApplication.getContext(), "删除作品失败", Toast.LENGTH_SHORT).show();
				}
				
			});
			
		}
	}
}
