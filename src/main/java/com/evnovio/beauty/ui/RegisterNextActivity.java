/*
 * Second registration step that gathers salon details: a province, city and district from
 * cascading spinners filled by HomePageApi, plus name, address, announcement and pictures from
 * AddPicView. Choosing a province loads its cities, and choosing a city loads its districts; each
 * list gets a placeholder entry with id 0 at the front. On confirm, the partly filled
 * ReqRegisterDesigner from the intent extra "registerDesigner" is completed and the salon pictures
 * are uploaded, then the icon if one is set. The designer is registered only after both stages
 * finish. A successful registration logs in with the same phone and password, stores the user info
 * in MBApplication and opens UserCenterActivity.
 */
package com.evnovio.beauty.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.HomePageApi;
import com.evnovio.beauty.comm.ImageApi;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.reqentity.ReqRegisterDesigner;
import com.evnovio.beauty.comm.respentity.AreaModel;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.ExecResultModel;
import com.evnovio.beauty.comm.respentity.ImageModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.custom.AddPicView;
import com.evnovio.beauty.network.FormResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善个人资料
 */
public class RegisterNextActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	
	private Spinner mSpinnerProvince;
	private Spinner mSpinnerCity;
	private Spinner mSpinnerDistrict;
	
	private EditText mSalonName;
	private EditText mSalonAddress;
	private EditText mSalonAnnouncement;
	private Button btnAffirmRegister;
	
	/**
	 * Lists backing the spinners; each is the server's list with the placeholder at index 0, so a
	 * spinner position maps directly to an index here.
	 */
	private List<AreaModel> mProvinceList;
	private List<AreaModel> mCityList;
	private List<AreaModel> mDistrictList;
	
	private ArrayAdapter<AreaModel> mSpinnerProvinceAdapter;
	private ArrayAdapter<AreaModel> mSpinnerCityAdapter;
	private ArrayAdapter<AreaModel> mSpinnerDistrictAdapter;
	
	/**
	 * Holds the salon pictures the user picked; it also needs onActivityResult forwarded to it.
	 */
	private AddPicView mAddPicView;
	
	/**请求设计师的实体*/
	private ReqRegisterDesigner registerDesigner;
	
	/**
	 * Non-cancellable dialog shown from the confirm tap until the uploads finish and registration
	 * is sent.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_next_activity);
		
		initView();
		
		// initData runs after initView because the province response writes into mSpinnerProvince,
		// which must already be looked up.
		initData();
	}

	@SuppressLint("NewApi")
	private void initView(){
		mSpinnerProvince = (Spinner)findViewById(R.id.spinner_province);
		mSpinnerCity = (Spinner)findViewById(R.id.spinner_city);
		mSpinnerDistrict = (Spinner)findViewById(R.id.spinner_district);
		
		mSalonName = (EditText)findViewById(R.id.edit_salon_name);
		mSalonAddress = (EditText)findViewById(R.id.edit_salon_address);
		mSalonAnnouncement = (EditText)findViewById(R.id.edit_salon_announcement);
		btnAffirmRegister = (Button)findViewById(R.id.btn_affirm_register);
		mAddPicView = findView(R.id.view_add_pic);
		
		mSpinnerProvince.setOnItemSelectedListener(this);
		mSpinnerCity.setOnItemSelectedListener(this);
		btnAffirmRegister.setOnClickListener(this);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("正在上传数据");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(false);
	}
	
	private void initData(){
		HomePageApi homePageApi = new HomePageApi();
		homePageApi.getProvinceList(mGetProvinceList);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded so AddPicView can handle the pictures it requested.
		mAddPicView.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the list stored by the matching response, which is the one now in the
		// adapter; picking the placeholder at position 0 sends a request with id 0 like any other
		// entry.
		if(parent == mSpinnerProvince){
			AreaModel areaModel = mProvinceList.get(position);
			HomePageApi homePageApi = new HomePageApi();
			homePageApi.getCityList(areaModel.getId(), mGetCityList);
		} 
		
		if(parent ==  mSpinnerCity){
			AreaModel areaModel = mCityList.get(position);
			HomePageApi homePageApi = new HomePageApi();
			homePageApi.getDistrictList(areaModel.getId(), mGetDistrictList);
		} 
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	private FormResponse<List<AreaModel>> mGetProvinceList = new FormResponse<List<AreaModel>>() {
		
		@Override
		public void onResponse(List<AreaModel> response) {
			mProvinceList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("省份");
			// The placeholder with id 0 goes first, so the spinner starts on it, and onClick
			// treats id 0 as nothing chosen; the server's list is changed in place.
			mProvinceList.add(0, tem);
			mSpinnerProvinceAdapter = new ArrayAdapter<AreaModel>(RegisterNextActivity.this, android.R.layout.simple_spinner_item, mProvinceList);
			mSpinnerProvinceAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			mSpinnerProvince.setAdapter(mSpinnerProvinceAdapter);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	
	private FormResponse<List<AreaModel>> mGetCityList = new FormResponse<List<AreaModel>>() {
		
		@Override
		public void onResponse(List<AreaModel> response) {
			mCityList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("城市");
			mCityList.add(0, tem);
			mSpinnerCityAdapter = new ArrayAdapter<AreaModel>(RegisterNextActivity.this, android.R.layout.simple_spinner_item, mCityList);
			mSpinnerCityAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			mSpinnerCity.setAdapter(mSpinnerCityAdapter);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};
	
	private FormResponse<List<AreaModel>> mGetDistrictList = new FormResponse<List<AreaModel>>() {
		
		@Override
		public void onResponse(List<AreaModel> response) {
			mDistrictList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("区县");
			mDistrictList.add(0, tem);
			mSpinnerDistrictAdapter = new ArrayAdapter<AreaModel>(RegisterNextActivity.this, android.R.layout.simple_spinner_item, mDistrictList);
			mSpinnerDistrictAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			mSpinnerDistrict.setAdapter(mSpinnerDistrictAdapter);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};

	/**
	 * Values returned for the salon pictures in upload order; the list is reset on each confirm
	 * tap before the upload starts.
	 */
	private List<String> mUploadImges; 
	
	private ImageApi.UploadListener mUploadListener = new ImageApi.UploadListener() {
		
		@Override
		public void uploadSuccess(ImageModel imageModel) {
			// Each successful upload appends the returned value; a failed file adds nothing.
			mUploadImges.add(imageModel.getData());
		}
		
		@Override
		public void uploadFinish() {
			// Joins the collected values with '#', so [a, b, c] gives "a#b#c"; with no successful
			// uploads the result stays an empty string.
			String pictures = "";
			for (int i = 0; i < mUploadImges.size(); i++) {
				if(i == 0){
					pictures += mUploadImges.get(i);
				} else {
					pictures += "#" + mUploadImges.get(i);
				}
			}
			registerDesigner.setSalonPictures(pictures);
			// With no icon, the dialog closes and registration is sent now with an empty icon;
			// otherwise the icon path is uploaded first, and mUploadUserIconListener sends the
			// registration.
			if(registerDesigner.getIconUrl() == null || "".equals(registerDesigner.getIconUrl())){
				mProgressDialog.dismiss();
				registerDesigner.setIconUrl("");
				UserApi userApi = new UserApi();
				userApi.registerDesigner(registerDesigner, registerDesignerResponse);
			} else {
				List<String> files = new ArrayList<String>();
				files.add(registerDesigner.getIconUrl());
				ImageApi imageApi = new ImageApi();
				imageApi.uploadFiles(files, mUploadUserIconListener);
			}
		}
		
		@Override
		public void uploadFail(String msg, String fileName) {
			
		}
	};
	
	private ImageApi.UploadListener mUploadUserIconListener = new ImageApi.UploadListener() {
		
		@Override
		public void uploadSuccess(ImageModel imageModel) {
			// Replaces the local icon path with the uploaded value; if this never runs, the local
			// path stays in the request.
			registerDesigner.setIconUrl(imageModel.getData());
		}
		
		@Override
		public void uploadFinish() {
			// Registration is sent once the icon upload finishes, whether or not uploadSuccess
			// ran.
			mProgressDialog.dismiss();
			UserApi userApi = new UserApi();
			userApi.registerDesigner(registerDesigner, registerDesignerResponse);
		}
		
		@Override
		public void uploadFail(String msg, String fileName) {
			
		}
	};
	
	private FormResponse<CodeModel> registerDesignerResponse = new FormResponse<CodeModel>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(RegisterNextActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(CodeModel response) {
			// Code 0 means the designer was registered; login reuses the phone and password
			// carried in registerDesigner.
			if (response.getCode() == 0) {
				Toast.makeText(RegisterNextActivity.this, "注册成功!",
						Toast.LENGTH_SHORT).show();
				UserApi userApi = new UserApi();
				userApi.userLogin(registerDesigner.getMobilePhone(),
						registerDesigner.getPassword(), userLoginResponse);
			} else {
				Toast.makeText(RegisterNextActivity.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private FormResponse<ExecResultModel<UserInfoModel>> userLoginResponse = new FormResponse<ExecResultModel<UserInfoModel>>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(RegisterNextActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(ExecResultModel<UserInfoModel> response) {
			if(response.getCode() == 0){
				// Stores the returned user info application-wide before opening the user center.
				MBApplication.setUserInfo(response.getData());
				Intent intent = new Intent(RegisterNextActivity.this, UserCenterActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(RegisterNextActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v == btnAffirmRegister){
			// A selected item is null while a spinner has no adapter, for example before its list
			// arrives; a null or id 0 entry counts as not chosen.
			AreaModel provicenMode = (AreaModel)mSpinnerProvince.getSelectedItem();
			AreaModel cityMode = (AreaModel)mSpinnerCity.getSelectedItem();
			AreaModel district = (AreaModel)mSpinnerDistrict.getSelectedItem();
			
			String salonName = mSalonName.getText().toString();
			String salonAddress = mSalonAddress.getText().toString();
			String salonAnnouncement = mSalonAnnouncement.getText().toString();
			// Checks stop at the first failure with one toast, in this order: province, city,
			// district, salon name, address, announcement.
			if(provicenMode == null || provicenMode.getId() == 0){
				Toast.makeText(this, "请选择省份!", Toast.LENGTH_SHORT).show();
			} else 	if(cityMode == null || cityMode.getId() == 0){
				Toast.makeText(this, "请选择城市!", Toast.LENGTH_SHORT).show();
			} else 	if(district == null || district.getId() == 0){
				Toast.makeText(this, "请选择区域!", Toast.LENGTH_SHORT).show();
			} else 	if(salonName == null || "".equals(salonName)){
				Toast.makeText(this, "请输入沙龙名称!", Toast.LENGTH_SHORT).show();
			} else 	if(salonAddress == null || "".equals(salonAddress)){
				Toast.makeText(this, "请输入沙龙地址!", Toast.LENGTH_SHORT).show();
			} else 	if(salonAnnouncement == null || "".equals(salonAnnouncement)){
				Toast.makeText(this, "请输入沙龙公告!", Toast.LENGTH_SHORT).show();
			} else {
				// Takes the request object from the intent extra and fills in the salon fields,
				// keeping what the previous step set.
				registerDesigner = (ReqRegisterDesigner)getIntent().getSerializableExtra("registerDesigner");
				registerDesigner.setSalonName(salonName);
				registerDesigner.setSalonAddress(salonAddress);
				registerDesigner.setSummary(salonAnnouncement);
				// Both picture fields start empty; uploadFinish later replaces salonPictures with
				// the joined upload result.
				registerDesigner.setSalonPicture("");
				registerDesigner.setSalonPictures("");
				mProgressDialog.show();
				mUploadImges = new ArrayList<String>();
				ImageApi imageApi = new ImageApi();
				// The chain continues in mUploadListener.uploadFinish; nothing after this call
				// waits for it.
				imageApi.uploadFiles(mAddPicView.getImages(), mUploadListener);
			}
		}
	}
}
