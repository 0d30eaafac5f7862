/*
 * Lets the signed-in user publish a new work and shows the works they already have. The user picks
 * images in mAddPicView, types a name and checks tags in five grids. On submit, checkData
 * validates the form, ImageApi uploads the images, UploadImages gathers the returned values into
 * the ReqProduction, and UserApi.addProduction sends it. A success reply hides the form and
 * reloads the list through getDesignerDetail, which refills mProductionModels for
 * ShowProductionAdapter. Every view field is bound in onActivityCreated, so clicks and callbacks
 * rely on that having run first.
 */
package com.evnovio.beauty.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.BaseFragment;
import com.evnovio.beauty.R;
import com.evnovio.beauty.adapter.ShowProductionAdapter;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.ImageApi;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.reqentity.ReqProduction;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.DesignerDetailModel;
import com.evnovio.beauty.comm.respentity.ImageModel;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.custom.AddPicView;
import com.evnovio.beauty.custom.AutoSizeGridView;
import com.evnovio.beauty.network.FormResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddProductionFragment extends BaseFragment implements View.OnClickListener
{
    
    /**
     * Tag grids, each filled from its own string array resource; getReqProduction copies the
     * checked items of each grid into a separate field of the request.
     */
    private AutoSizeGridView mGridFeatureStyle;
    private AutoSizeGridView mGridSuitFace;
    private AutoSizeGridView mGridHairQuality;
    private AutoSizeGridView mGridHairQuantity;
    private AutoSizeGridView mGridBuyHerveLeger;
    private AddPicView mAddPicView;
    private EditText mEditProductionName;
    
    private LinearLayout mLinearShowAddView;
    private LinearLayout mLinearAddProduction;
    private ImageView mImgAddProduction;
    private TextView mTxtAddProduction;
    private ListView mListShowProduction;
    
    /**
     * Only showAddView and hideAddView change this flag, so toggleAddView and the header label
     * stay in step with the form's visibility.
     */
    private boolean mIsShowAddView=false;
    
    /**
     * The adapter holds this same list instance, so the list is refreshed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<ProductionModel> mProductionModels;
    private ShowProductionAdapter mProductionAdapter;
    
    /**
     * Not cancelable, so the user cannot submit again while an upload runs; it is dismissed by
     * UploadImages when no image uploaded, or by either callback of addProductionResponse.
     */
    private ProgressDialog mProgressDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_production_fragment, null);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mProductionModels=new ArrayList<ProductionModel>();
		mProductionAdapter=new ShowProductionAdapter(getActivity(), mProductionModels);
		
		mProgressDialog=new ProgressDialog(getActivity());
		mProgressDialog.setTitle("正在上传数据");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(false);
		
		mGridFeatureStyle=findView(R.id.grid_feature_style);
		mGridSuitFace=findView(R.id.grid_suit_face);
		mGridHairQuality=findView(R.id.grid_hair_quality);
		mGridHairQuantity=findView(R.id.grid_hair_quantity);
		mGridBuyHerveLeger=findView(R.id.grid_buy_herve_leger);
		mAddPicView=findView(R.id.view_add_pic);
		mEditProductionName=findView(R.id.edit_production_name);
		Button btnAddProduction=findView(R.id.btn_add_production);
		
		mLinearShowAddView=findView(R.id.linear_show_add_view);
		
		mLinearAddProduction=findView(R.id.linear_add_production);
		mImgAddProduction=findView(R.id.img_add_production);
		mTxtAddProduction=findView(R.id.txt_add_production);
		mListShowProduction=findView(R.id.list_show_production);
		
		mGridFeatureStyle.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.hair_availability_item,R.id.txt_hair_item,getResources().getStringArray(R.array.array_feature_style)));
		mGridSuitFace.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.hair_availability_item,R.id.txt_hair_item,getResources().getStringArray(R.array.array_suit_face)));
		mGridHairQuality.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.hair_availability_item,R.id.txt_hair_item,getResources().getStringArray(R.array.array_hair_quality)));
		mGridHairQuantity.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.hair_availability_item,R.id.txt_hair_item,getResources().getStringArray(R.array.array_hair_quantity)));
		mGridBuyHerveLeger.setAdapter(new ArrayAdapter<String>(getActivity(),R.layout.hair_availability_item,R.id.txt_hair_item,getResources().getStringArray(R.array.array_buy_herve_leger)));
  
		mListShowProduction.setAdapter(mProductionAdapter);
		
		mGridFeatureStyle.setOnItemClickListener(mItemClickListener);
		mGridSuitFace.setOnItemClickListener(mItemClickListener);
		mGridHairQuality.setOnItemClickListener(mItemClickListener);
		mGridHairQuantity.setOnItemClickListener(mItemClickListener);
		mGridBuyHerveLeger.setOnItemClickListener(mItemClickListener);
		btnAddProduction.setOnClickListener(this);
		mLinearAddProduction.setOnClickListener(this);
		
		// Gives the picker view this fragment, whose onActivityResult below forwards each result
		// back to it.
		mAddPicView.setTargetFragment(this);
		
		// Initial load of the user's works; the numeric user id is sent as a string.
		UserApi userApi=new UserApi();
		userApi.getDesignerProduction(MBApplication.getUserInfo().getId()+"", getDesignerDetail);
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, so mAddPicView must ignore request codes that are
        // not its own.
        mAddPicView.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Builds the request from the form as it is at submit time, stamped with the current date;
     * images are not set here, because UploadImages adds them only after the uploads finish.
     */
    private ReqProduction getReqProduction()
    {
    	ReqProduction reqProduction=new ReqProduction();
    	reqProduction.setCreateDate(new Date());
    	reqProduction.setName(mEditProductionName.getText().toString());
    	reqProduction.setFiveOrganStyles(mGridFeatureStyle.getCheckItems());
    	reqProduction.setFeatures(mGridSuitFace.getCheckItems());
    	reqProduction.setHairQualitys(mGridHairQuality.getCheckItems());
    	reqProduction.setHairVolumes(mGridHairQuantity.getCheckItems());
    	reqProduction.setUserId(MBApplication.getUserInfo().getId());
    	reqProduction.setNaturalCurls(mGridBuyHerveLeger.getCheckItems());
    	return reqProduction;
    }
    
    private void showAddView()
    {
    	mIsShowAddView=true;
    	mLinearShowAddView.setVisibility(View.VISIBLE);
    	mImgAddProduction.setVisibility(View.GONE);
    	// The header doubles as a cancel button while the form is open.
    	mTxtAddProduction.setText("取消");
    }
    
    private void hideAddView()
    {
    	mIsShowAddView=false;
    	mLinearShowAddView.setVisibility(View.GONE);
    	mImgAddProduction.setVisibility(View.VISIBLE);
    	mTxtAddProduction.setText("添加作品");
    }
    
    private void toggleAddView()
    {
    	if(mIsShowAddView)
    	{
    		hideAddView();
    	}else
    	{
    		showAddView();
    	}
    }
    
    /**
     * 验证信息
     */
    private boolean checkData()
    {
    	boolean isTure=false;
		
    	// Checks run in a fixed order and stop at the first failure with a toast for that field;
    	// for example, with images and a name but no feature style checked, only the feature style
    	// toast shows and false is returned.
    	if(mAddPicView.getImages()==null||mAddPicView.getImages().size()==0)
    	{
    		Toast.makeText(getActivity(), "没有选择图片", Toast.LENGTH_SHORT).show();
    	}else
    	{
    		String productionMsg=mEditProductionName.getText().toString();
    		// A name made only of spaces counts as empty.
    		if(productionMsg==null||productionMsg.trim().equals(""))
    		{
    			Toast.makeText(getActivity(), "没有填作品信息", Toast.LENGTH_SHORT).show();
    		}else
    		{
    			// Only a null result from getCheckItems counts as no selection here.
    			if(mGridFeatureStyle.getCheckItems()==null)
    			{
    				Toast.makeText(getActivity(), "没有选择五官风格", Toast.LENGTH_SHORT).show();
    			}else if(mGridSuitFace.getCheckItems()==null)
    			{
    				Toast.makeText(getActivity(), "没有选择适合的脸型", Toast.LENGTH_SHORT).show();
    			}else if(mGridHairQuality.getCheckItems()==null)
    			{
    				Toast.makeText(getActivity(), "没有选择发质", Toast.LENGTH_SHORT).show();
    			}else if(mGridHairQuantity.getCheckItems()==null)
    			{
    				Toast.makeText(getActivity(), "没有选择发量", Toast.LENGTH_SHORT).show();
    			}else if(mGridBuyHerveLeger.getCheckItems()==null)
    			{
    				Toast.makeText(getActivity(), "没有选择自然卷", Toast.LENGTH_SHORT).show();
    			}else
    			{
    				isTure=true;
    			}
    		}
    	}
    	return isTure;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_production:
            	if(checkData())
            	{
            		// The dialog is shown before the upload starts, and the request is built now,
            		// so later edits to the form do not change what is sent.
            		mProgressDialog.show();
            		ImageApi imageApi=new ImageApi();
            		imageApi.uploadFiles(mAddPicView.getImages(), new UploadImages(getReqProduction(),addProductionResponse,mProgressDialog));
            	}
                break;
            case R.id.linear_add_production:
            	toggleAddView();
            	break;
            default:
                break;
        }
    }
    
    /**
     * Shared by all five grids; the cast means it may only be attached to AutoSizeGridView
     * instances, each of which flips the checked state of the tapped cell.
     */
    private AdapterView.OnItemClickListener mItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			((AutoSizeGridView)parent).toggleChecked(position);
		}
	};
	
	private FormResponse<CodeModel> addProductionResponse=new FormResponse<CodeModel>() {

		@Override
		public void onResponse(CodeModel response) {
			mProgressDialog.dismiss();
			// A code of 0 is success; any other code shows the server's own message and keeps the
			// form open so the user can retry.
			if(response.getCode()==0)
			{
				Toast.makeText(MBApplication.getContext(), "作品添加成功", Toast.LENGTH_SHORT).show();
				hideAddView();
				UserApi userApi=new UserApi();
				// Reloads the whole list from the server so the new work appears.
				userApi.getDesignerProduction(MBApplication.getUserInfo().getId()+"", getDesignerDetail);
				
			}else
			{
				Toast.makeText(MBApplication.getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mProgressDialog.dismiss();
			// Network or server failure: only the dialog is closed, the form keeps its contents.
			Toast.makeText(MBApplication.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};
	
	private FormResponse<DesignerDetailModel> getDesignerDetail=new FormResponse<DesignerDetailModel>() {
		
		@Override
		public void onResponse(DesignerDetailModel response) {
			// Replaces the previous entries instead of appending, so repeated reloads never
			// duplicate works.
			mProductionModels.clear();
			mProductionModels.addAll(response.getProductions());
			mProductionAdapter.notifyDataSetChanged();
		}
		
		// On failure the list keeps whatever it showed before.
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	
	/**
	 * Collects the results of a multi-file upload before sending the production. It is static and
	 * gets the request, callback and dialog through its constructor instead of reaching into the
	 * fragment.
	 */
	static class UploadImages implements ImageApi.UploadListener
	{
		private List<String> mImages;
		private ReqProduction mProduction;
		private FormResponse<CodeModel> mResponse;
		private ProgressDialog mProgressDialog;
		
		public UploadImages(ReqProduction reqProduction,FormResponse<CodeModel> response,ProgressDialog progressDialog)
		{
			mImages=new ArrayList<String>();
			mProduction=reqProduction;
			mResponse=response;
			mProgressDialog=progressDialog;
		}
		
		@Override
		public void uploadSuccess(ImageModel imageModel) {
			// Each successful upload appends its returned data; failed files are simply left out.
			mImages.add(imageModel.getData());
		}

		@Override
		public void uploadFail(String msg, String fileName) {
		}

		@Override
		public void uploadFinish() {
			// If three images are picked and one fails, the request goes out with the other two;
			// only when none succeed is the production not sent at all.
			if(mImages.size()==0)
			{
				mProgressDialog.dismiss();
				Toast.makeText(MBApplication.getContext(),"没有图片上传成功！" , Toast.LENGTH_SHORT).show();
			}else
			{
				mProduction.setImages(mImages);
			    UserApi userApi=new UserApi();
			    userApi.addProduction(mProduction, mResponse);
			}
		}
	}
	
	
	
}
