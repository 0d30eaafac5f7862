/*
 * Lets the signed-in user edit name, sex, salon address, avatar and province, city and district,
 * starting from the user info held by MBApplication. The three spinners are chained. The province
 * list loads on start, a province selection loads its cities and a city selection loads its
 * districts, and each list gets a placeholder row with id 0 at the top. A saved area id is
 * preselected; without one, the device address from GetAddress is matched by name. Submitting
 * first uploads the avatar file or current icon URL through ImageApi, then sends the edit request,
 * and on success copies the new values into the shared user info and closes.
 */
package com.evnovio.beauty.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.HomePageApi;
import com.evnovio.beauty.comm.ImageApi;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.reqentity.ReqEditDesigner;
import com.evnovio.beauty.comm.respentity.AddressModel;
import com.evnovio.beauty.comm.respentity.AreaModel;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.ImageModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.map.GetAddress;
import com.evnovio.beauty.network.FormResponse;
import com.evnovio.beauty.util.BitmapUtil;
import com.evnovio.beauty.util.UnitUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @desc 编辑用户信息界面
 * 
 */
public class EditUserInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Request code for the gallery pick started from onClick; onActivityResult acts only on
	 * results carrying it.
	 */
	public static final int ADD_PIC_CODE = 202;
	private EditText mEditUserName;
	private RadioGroup mRadioChooseSex;
	private Button btn_affirm_register;
	private ImageLoader mImageLoader;

	private Spinner mSpinnerProvince, mSpinnerCity, mSpinnerDistrict;
	private ArrayAdapter<AreaModel> mSpinnerProvinceAdapter,
			mSpinnerCityAdapter, mSpinnerDistrictAdapter;
	private List<AreaModel> mProvinceList, mCityList, mDistrictList;
	private ImageView mTxtUploadImage;
	/**
	 * Built on submit and shared with the upload listener, which may swap in the uploaded icon
	 * URL, and with the edit response, which copies its values back into the user info.
	 */
	private ReqEditDesigner reqEditDesigner;
	/**
	 * File path of the picture chosen in the gallery. It is null until one is picked and is
	 * replaced by the current icon URL at submit if still empty.
	 */
	private String picturePath;
	private UserInfoModel userInfoModel;
	private ProgressDialog mProgressDialog;
	private EditText mEditSalonAddress;
	/**
	 * Device address found by LoadAddress, used to preselect areas by name when the user has no
	 * saved ids.
	 */
	private AddressModel mAddressModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info_acticity);
		showButtomBar();
		// initView must come first, since initData shows the dialog and fills views that initView
		// looks up.
		initView();
		initData();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mSpinnerProvince = (Spinner) findViewById(R.id.spinner_province);
		mSpinnerCity = (Spinner) findViewById(R.id.spinner_city);
		mSpinnerDistrict = (Spinner) findViewById(R.id.spinner_district);
		mEditUserName = findView(R.id.edit_user_name);
		mEditSalonAddress = findView(R.id.edit_salon_address);
		mRadioChooseSex = findView(R.id.radio_choose_sex);
		btn_affirm_register = (Button) findViewById(R.id.btn_affirm_register);
		mTxtUploadImage = findView(R.id.txt_upload_image);

		mSpinnerProvince.setOnItemSelectedListener(this);
		mSpinnerCity.setOnItemSelectedListener(this);
		btn_affirm_register.setOnClickListener(this);
		mTxtUploadImage.setOnClickListener(this);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(false);
	}

	private void initData() {
		mProgressDialog.show();
		// The stored profile seeds every field here and supplies the saved area ids that the list
		// callbacks preselect.
		userInfoModel = MBApplication.getUserInfo();
		HomePageApi homePageApi = new HomePageApi();
		homePageApi.getProvinceList(mGetProvinceList);
		mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(),
				new NoImageCache());
		mEditUserName.setText(userInfoModel.getName());
		mEditSalonAddress.setText(userInfoModel.getAddress());
		// Sex 0 is shown as the man button and anything else as woman, the same mapping onClick
		// uses when writing it back.
		if(MBApplication.getUserInfo().getSex() == 0)
			mRadioChooseSex.check(R.id.radio_man);
		else
			mRadioChooseSex.check(R.id.radio_woman);
		// The avatar is shown at 50dp square, converted to pixels for this screen's density.
		int imgSize =  UnitUtil.dipToPx(50, getResources());
		BitmapUtil.displayImageView(mImageLoader, userInfoModel.getIconUrl(), mTxtUploadImage, imgSize, imgSize);
	}

	/**
	 * Runs on a background thread that the province callback starts only when the user has no
	 * saved province and no address has been found yet. Any exception while fetching the address
	 * is swallowed and leaves the spinners as they are.
	 */
	class LoadAddress implements Runnable {

		@Override
		public void run() {
			try {
				GetAddress getAddress = new GetAddress();
				mAddressModel = new AddressModel();
				mAddressModel = getAddress
						.getAddress(EditUserInfoActivity.this);
				// Names are compared after trim. Only the province is selected here, on the main
				// thread that owns the views, and the city and district follow through
				// onItemSelected.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				if (mAddressModel.getProvinceName() != null) {
					for (int i = 0; i < mProvinceList.size(); i++) {
						if (mProvinceList.get(i).getName().trim()
								.equals(mAddressModel.getProvinceName().trim()))
							mSpinnerProvince.setSelection(i);
					}
				}
					}
				});
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_PIC_CODE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor c = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A picture with no file on the device, such as one kept in the cloud, can't be
			// uploaded, so it is not taken.
			if (c == null)
				return;
			// A missing column gives -1 and an empty cursor fails moveToFirst; either way path is
			// null and the pick is ignored. The cursor is closed before the early return that
			// follows.
			int columnIndex = c.getColumnIndex(filePathColumn[0]);
			String path = c.moveToFirst() && columnIndex >= 0 ? c.getString(columnIndex) : null;
			c.close();
			if (path == null)
				return;
			// Only the path is kept for upload; the bitmap decoded below is just the on-screen
			// preview.
			picturePath = path;

			ContentResolver cr = getContentResolver();
			// An inSampleSize of 2 keeps every second pixel in each direction, so a 4000x3000
			// photo becomes a 2000x1500 preview using a quarter of the memory.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// 取样比例
			options.inSampleSize = 2;
			Bitmap bitmap;
			// The stream is opened from the content Uri, not the file path, and closed by
			// try-with-resources. A read failure only loses the preview, because picturePath is
			// already set.
			try (InputStream in = cr.openInputStream(selectedImage)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
				mTxtUploadImage.setImageBitmap(bitmap);
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the province and city spinners have this listener; the district choice is read
		// directly at submit. A new province replaces the city list, and that callback selects a
		// city, which in turn reloads the districts.
		if (parent == mSpinnerProvince) {
			AreaModel areaModel = mProvinceList.get(position);
			HomePageApi homePageApi = new HomePageApi();
			homePageApi.getCityList(areaModel.getId(), mGetCityList);
		}
		if (parent == mSpinnerCity) {
			AreaModel areaModel = mCityList.get(position);
			HomePageApi homePageApi = new HomePageApi();
			homePageApi.getDistrictList(areaModel.getId(), mGetDistrictList);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		if (v == btn_affirm_register) {
			String userName = mEditUserName.getText().toString();
			int radioChooseSex = mRadioChooseSex.getCheckedRadioButtonId();
			AreaModel provicenMode = (AreaModel) mSpinnerProvince
					.getSelectedItem();
			AreaModel cityMode = (AreaModel) mSpinnerCity.getSelectedItem();
			AreaModel district = (AreaModel) mSpinnerDistrict.getSelectedItem();
			// An id of 0 means the placeholder row is still selected, which counts as no choice, as
			// does a list that has not arrived.
			if (null == userName || "".equals(userName))
				Toast.makeText(this, "请输入用户名称!", Toast.LENGTH_SHORT).show();
			else if (null == provicenMode || provicenMode.getId() == 0)
				Toast.makeText(this, "请选择省份!", Toast.LENGTH_SHORT).show();
			else if (null == cityMode || cityMode.getId() == 0)
				Toast.makeText(this, "请选择城市!", Toast.LENGTH_SHORT).show();
			else if (null == district || district.getId() == 0)
				Toast.makeText(this, "请选择区域!", Toast.LENGTH_SHORT).show();
			else {
				// Salon name, pictures and summary are sent empty and the phone is hidden, while
				// latitude and longitude come from the stored profile.
				reqEditDesigner = new ReqEditDesigner();
				reqEditDesigner.setId(this.userInfoModel.getId());
				reqEditDesigner.setCity(cityMode.getId());
				reqEditDesigner.setDistrictId(district.getId());
				// The current icon URL is set first so the request still carries it if the upload
				// never reports success.
				reqEditDesigner.setIconUrl(this.userInfoModel.getIconUrl());
				reqEditDesigner.setName(userName);
				reqEditDesigner.setProvinceId(provicenMode.getId());
				reqEditDesigner.setSalonAddress(mEditSalonAddress.getText()
						.toString());
				reqEditDesigner.setSalonName("");
				reqEditDesigner.setSalonPictures("");
				if (R.id.radio_man == radioChooseSex)
					reqEditDesigner.setSex(0);
				else
					reqEditDesigner.setSex(1);
				reqEditDesigner.setShowMobilePhone(false);
				reqEditDesigner.setSummary("");
				reqEditDesigner.setLat(userInfoModel.getLat());
				reqEditDesigner.setLng(userInfoModel.getLng());
				if (R.id.radio_man == radioChooseSex)
					reqEditDesigner.setSex(0);
				else
					reqEditDesigner.setSex(1);
				// With no new picture, the existing icon URL is passed as the file to upload.
				if(null == picturePath || "".equals(picturePath))
					picturePath = userInfoModel.getIconUrl();
				mProgressDialog.setTitle("正在上传数据");
				mProgressDialog.show();
				List<String> files = new ArrayList<String>();
				files.add(picturePath);
				ImageApi imageApi = new ImageApi();
				// The edit request is not sent here; it goes out from uploadFinish once the upload
				// is over.
				imageApi.uploadFiles(files, mUploadUserIconListener);
			}

		} else if (v == mTxtUploadImage) {
			// Opens the gallery; the chosen image comes back through onActivityResult with
			// ADD_PIC_CODE.
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, ADD_PIC_CODE);
		}
	}

	private ImageApi.UploadListener mUploadUserIconListener = new ImageApi.UploadListener() {

		@Override
		public void uploadSuccess(ImageModel imageModel) {
			// Replaces the icon URL with the one in the upload response before uploadFinish sends
			// the request.
			reqEditDesigner.setIconUrl(imageModel.getData());
		}

		@Override
		public void uploadFinish() {
			// The edit request waits for this call, so it carries whatever icon URL the upload
			// left in reqEditDesigner.
			mProgressDialog.dismiss();
			UserApi userApi = new UserApi();
			userApi.editUserInfo(reqEditDesigner, editDesignerResponse);
		}

		@Override
		public void uploadFail(String msg, String fileName) {

		}
	};
	private FormResponse<CodeModel> editDesignerResponse = new FormResponse<CodeModel>() {

		@Override
		public void onResponse(CodeModel response) {
			// A code of 0 is success; any other code leaves the screen open so the user can retry.
			if(response.getCode() == 0){
				Toast.makeText(EditUserInfoActivity.this, "用户资料更新成功!", Toast.LENGTH_SHORT).show();
				int radioChooseSex = mRadioChooseSex.getCheckedRadioButtonId();
				if(R.id.radio_man == radioChooseSex)
					MBApplication.getUserInfo().setSex(0);
				else
					MBApplication.getUserInfo().setSex(1);
				// The shared user info is updated in place so the rest of the app sees the edit.
				// The request's getters give the area ids as text, so they are parsed back to int.
				MBApplication.getUserInfo().setName(reqEditDesigner.getName());
				MBApplication.getUserInfo().setProvinceId(Integer.parseInt(reqEditDesigner.getProvinceId()));
				MBApplication.getUserInfo().setCity(Integer.parseInt(reqEditDesigner.getCity()));
				MBApplication.getUserInfo().setDistrictId(Integer.parseInt(reqEditDesigner.getDistrictId()));
				MBApplication.getUserInfo().setIconUrl(reqEditDesigner.getIconUrl());
				MBApplication.getUserInfo().setAddress(reqEditDesigner.getSalonAddress());
				finish();
			}else
				Toast.makeText(EditUserInfoActivity.this, "更新用户资料失败,请重试!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(EditUserInfoActivity.this, "更新用户资料失败,请重试!", Toast.LENGTH_SHORT).show();
		}
	};

	private FormResponse<List<AreaModel>> mGetProvinceList = new FormResponse<List<AreaModel>>() {

		@Override
		public void onResponse(List<AreaModel> response) {
			// The placeholder goes into the response list itself at index 0, shifting server rows
			// by one. For a response of A with id 11 and B with id 12, a saved province of 12
			// selects index 2 below.
			mProvinceList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("省份");
			mProvinceList.add(0, tem);
			mSpinnerProvinceAdapter = new ArrayAdapter<AreaModel>(
					EditUserInfoActivity.this,
					android.R.layout.simple_spinner_item, mProvinceList);
			mSpinnerProvinceAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			mSpinnerProvince.setAdapter(mSpinnerProvinceAdapter);
			// A saved id wins. Otherwise an address that has already been found is matched by
			// trimmed name, and only when neither exists is LoadAddress started. The loops don't
			// stop at a match, so the last match is the one selected.
			if (userInfoModel.getProvinceId() != 0) {
				for (int i = 0; i < mProvinceList.size(); i++) {
					if (mProvinceList.get(i).getId() == userInfoModel
							.getProvinceId())
						mSpinnerProvince.setSelection(i);
				}
			}else if(mAddressModel != null){
				if (mAddressModel.getProvinceName() != null) {
					for (int i = 0; i < mProvinceList.size(); i++) {
						if (mProvinceList.get(i).getName().trim()
								.equals(mAddressModel.getProvinceName().trim()))
							mSpinnerProvince.setSelection(i);
					}
				}
			}else {
				Thread thread = new Thread(new LoadAddress());
				thread.start();
			}
			// Closes the dialog shown by initData, whichever branch ran.
			mProgressDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog is closed on failure too, since it can't be cancelled and would otherwise
			// stay over the screen.
			mProgressDialog.dismiss();
		}

	};
	private FormResponse<List<AreaModel>> mGetCityList = new FormResponse<List<AreaModel>>() {

		@Override
		public void onResponse(List<AreaModel> response) {
			// Same placeholder scheme as the province list, with id 0 meaning no city; each
			// province change replaces this adapter.
			mCityList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("城市");
			mCityList.add(0, tem);
			mSpinnerCityAdapter = new ArrayAdapter<AreaModel>(
					EditUserInfoActivity.this,
					android.R.layout.simple_spinner_item, mCityList);
			mSpinnerCityAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			mSpinnerCity.setAdapter(mSpinnerCityAdapter);
			// There is no LoadAddress fallback here; the address is used only if it has already
			// arrived.
			if (userInfoModel.getCity() != 0) {
				for (int i = 0; i < mCityList.size(); i++) {
					if (mCityList.get(i).getId() == userInfoModel.getCity())
						mSpinnerCity.setSelection(i);
				}
			}else if(mAddressModel != null){
				if (mAddressModel.getCityName() != null) {
					for (int i = 0; i < mCityList.size(); i++) {
						if (mCityList.get(i).getName().trim()
								.equals(mAddressModel.getCityName().trim()))
							mSpinnerCity.setSelection(i);
					}
				}
			}
		}

		// Errors are ignored, leaving whatever city adapter was set before.
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	private FormResponse<List<AreaModel>> mGetDistrictList = new FormResponse<List<AreaModel>>() {

		@Override
		public void onResponse(List<AreaModel> response) {
			// Districts follow the same placeholder and preselect scheme, and the selected
			// district is read only at submit.
			mDistrictList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("区县");
			mDistrictList.add(0, tem);
			mSpinnerDistrictAdapter = new ArrayAdapter<AreaModel>(
					EditUserInfoActivity.this,
					android.R.layout.simple_spinner_item, mDistrictList);
			mSpinnerDistrictAdapter
					.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			mSpinnerDistrict.setAdapter(mSpinnerDistrictAdapter);
			if (userInfoModel.getDistrictId() != 0) {
				for (int i = 0; i < mDistrictList.size(); i++) {
					if (mDistrictList.get(i).getId() == userInfoModel
							.getDistrictId())
						mSpinnerDistrict.setSelection(i);
				}
			}else if(mAddressModel != null){
				if (mAddressModel.getDistrictName() != null) {
					for (int i = 0; i < mDistrictList.size(); i++) {
						if (mDistrictList.get(i).getName().trim()
								.equals(mAddressModel.getDistrictName().trim()))
							mSpinnerDistrict.setSelection(i);
					}
				}
			}
		}

		// Errors are ignored. The district spinner keeps its previous list or stays empty, and
		// submit reports an empty spinner as no district chosen.
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
}
