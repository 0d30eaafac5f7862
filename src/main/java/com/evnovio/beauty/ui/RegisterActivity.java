/*
 * Collects a new user's name, password twice, sex, phone number, SMS code and an optional picture,
 * checks them in a fixed order, and registers the user through UserApi. Tapping the get-code
 * control asks the server to send a code, and the code the server returns is stored in
 * mValidateCode. The register tap later compares that stored code with the typed one. A successful
 * registration logs in at once with the phone and password held in registerDesigner, and a
 * successful login stores the user info in MBApplication and opens UserCenterActivity. Picking a
 * picture goes through the system gallery and onActivityResult, which keeps the file path for the
 * request and shows a downsampled preview.
 */
package com.evnovio.beauty.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.reqentity.ReqRegisterUser;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.ExecResultModel;
import com.evnovio.beauty.comm.respentity.PhoneCodeModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.network.FormResponse;
import com.evnovio.beauty.util.RegexUtils;

import java.io.IOException;
import java.io.InputStream;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	/** 用户名称 */
	private EditText mEditUserName;
	/** 上传图像 */
	private ImageView mTxtUploadImage;
	/** 用户的密码 */
	private EditText mEditPassword;
	/** 再次输入密码 */
	private EditText mEditAffirmPassword;
	/** 单选框性别获取 */
	private RadioGroup mRadioChooseSex;
	/** 用户的手机号码 */
	private EditText mEditUserPhone;
	/** 获取验证码 */
	private TextView mTxtGetCode;
	/** 注册 */
	private Button btnRegisterNext;
	/** 验证码 */
	private EditText mEditVerificationCode;

	/** 请求注册用户 */
	private ReqRegisterUser registerDesigner;

	/**
	 * Code returned by the server for the last successful code request; it stays null until then,
	 * so any typed code fails the comparison before one arrives.
	 */
	private String mValidateCode;

	/**
	 * Device file path of the picked picture, sent as the icon URL; it is null when nothing was
	 * picked, and then an empty string is sent instead.
	 */
	private String picturePath;

	/**
	 * Request code that ties the gallery result in onActivityResult back to the picture tap.
	 */
	public static final int ADD_PIC_CODE = 101;

	private FormResponse<CodeModel> registerUserResponse = new FormResponse<CodeModel>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(CodeModel response) {
			// Code 0 means registration succeeded; the login reuses registerDesigner, which
			// onClick filled just before the request, so it uses the phone and password just
			// registered.
			if (response.getCode() == 0) {
				Toast.makeText(RegisterActivity.this, "注册成功!",
						Toast.LENGTH_SHORT).show();
				UserApi userApi = new UserApi();
				userApi.userLogin(registerDesigner.getMobilePhone(),
						registerDesigner.getPassword(), userLoginResponse);
			} else {
				Toast.makeText(RegisterActivity.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private FormResponse<ExecResultModel<UserInfoModel>> userLoginResponse = new FormResponse<ExecResultModel<UserInfoModel>>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(ExecResultModel<UserInfoModel> response) {
			if (response.getCode() == 0) {
				// Stores the returned user info application-wide before opening the user center.
				MBApplication.setUserInfo(response.getData());
				Intent intent = new Intent(RegisterActivity.this, UserCenterActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_activity);

		initData();

		initView();

		showButtomBar();
	}

	private void initData() {

	}

	private void initView() {
		mEditUserName = findView(R.id.edit_user_name);
		mTxtUploadImage = findView(R.id.txt_upload_image);
		mEditPassword = findView(R.id.edit_password);
		mEditAffirmPassword = findView(R.id.edit_affirm_password);
		mRadioChooseSex = findView(R.id.radio_choose_sex);
		mEditUserPhone = findView(R.id.edit_user_phone);
		mTxtGetCode = findView(R.id.txt_get_code);
		btnRegisterNext = findView(R.id.btn_register_next);
		mEditVerificationCode = findView(R.id.edit_verification_code);

		// All three controls share this activity as listener; onClick tells them apart by
		// comparing view references.
		mTxtGetCode.setOnClickListener(this);
		btnRegisterNext.setOnClickListener(this);
		mTxtUploadImage.setOnClickListener(this);
	}

	FormResponse<PhoneCodeModel> getValidateCodeResponse = new FormResponse<PhoneCodeModel>() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(RegisterActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResponse(PhoneCodeModel response) {
			if (response.getCode() == 0) {
				// The returned code is kept locally for the register step's comparison.
				mValidateCode = response.getData();
				Toast.makeText(RegisterActivity.this, "验证码已发送,请注意查收!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v == mTxtGetCode) {
			String phoneNum = mEditUserPhone.getText().toString();
			if (phoneNum != null && !"".equals(phoneNum)) {
				// The number must match this pattern before a code is requested; the register step
				// applies the same pattern again to whatever the field holds at that time.
				if (!RegexUtils
						.matcher(phoneNum,
								"^0?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8}$")) {
					Toast.makeText(RegisterActivity.this,
							" 手机号格式不正确, 请输入正确的手机号码!",
							Toast.LENGTH_SHORT).show();
				} else {
					UserApi userApi = new UserApi();
					userApi.getValidateCode(phoneNum, 1, getValidateCodeResponse);
				}

			} else {
				Toast.makeText(RegisterActivity.this, "请输入手机号码!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v == btnRegisterNext) {
			String name = mEditUserName.getText().toString();
			String password = mEditPassword.getText().toString();
			String affirmPassword = mEditAffirmPassword.getText().toString();
			// Returns -1 when no button is checked; that case, like any choice other than
			// radio_man, ends up as sex 1 below.
			int sexId = mRadioChooseSex.getCheckedRadioButtonId();
			String userPhone = mEditUserPhone.getText().toString();
			String verificationCode = mEditVerificationCode.getText().toString();

			// Checks run in a fixed order and stop at the first failure with one toast: name,
			// password, confirmation, equality of the two passwords, phone presence and format,
			// code presence, then code match.
			if (name != null && !"".equals(name)) {
				if (password != null && !"".equals(password)) {
					if (affirmPassword != null && !"".equals(affirmPassword)) {
						if (!password.equals(affirmPassword)) {
							Toast.makeText(RegisterActivity.this, "两次密码输入不一致!",
									Toast.LENGTH_SHORT).show();
						} else {
							if (userPhone != null
									&& !"".equals(userPhone)) {
								if (!RegexUtils
										.matcher(userPhone,
												"^0?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8}$")) {
									Toast.makeText(RegisterActivity.this,
											" 手机号格式不正确, 请输入正确的手机号码!",
											Toast.LENGTH_SHORT).show();
								} else {
									if (verificationCode != null
											&& !"".equals(verificationCode)) {
										// Compares with the code from the last code response; if
										// none has arrived, mValidateCode is null, equals returns
										// false and the error toast shows.
										if (!verificationCode.equals(mValidateCode)) {
											Toast.makeText(RegisterActivity.this, "验证码输入错误!",
													Toast.LENGTH_SHORT).show();
										} else {
											// The request is kept in a field because
											// registerUserResponse reads its phone and password to
											// log in after registration.
											registerDesigner = new ReqRegisterUser();
											if (picturePath == null) {
												registerDesigner.setIconUrl("");
											} else {
												registerDesigner.setIconUrl(picturePath);
											}
											registerDesigner.setName(name);
											registerDesigner.setPassword(password);
											// Only the radio_man button maps to 0; anything else,
											// including no selection, maps to 1.
											if (R.id.radio_man == sexId) {
												registerDesigner.setSex(0);
											} else {
												registerDesigner.setSex(1);
											}

											registerDesigner
													.setMobilePhone(userPhone);
											registerDesigner.setValidateCode(verificationCode);

											UserApi userApi = new UserApi();
											userApi.registerUser(registerDesigner,
													registerUserResponse);
										}
									} else {
										Toast.makeText(RegisterActivity.this, "请输入验证码!",
												Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								Toast.makeText(RegisterActivity.this, "请输入手机号码!",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(RegisterActivity.this, "请输入确认密码!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this, "请输入密码!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this, "请输入用户名称!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v == mTxtUploadImage) {
			// Opens the gallery for an image; the choice comes back in onActivityResult tagged
			// with ADD_PIC_CODE.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, ADD_PIC_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores other request codes, cancelled picks and a null result intent.
		if (requestCode == ADD_PIC_CODE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// Asks the media provider for the DATA column, which holds the file path of the picked
			// image.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// A picture with no file on the device, such as one kept in the cloud, can't be
			// uploaded, so it is not taken.
			if (cursor == null)
				return;
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// The path is read only when the cursor has a row and the column exists; otherwise the
			// pick is dropped and picturePath keeps its earlier value.
			String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (path == null)
				return;
			picturePath = path;

			ContentResolver cr = getContentResolver();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			// Sample size 2 keeps every second pixel in each direction, so a 4000×3000 photo
			// decodes to a 2000×1500 preview using a quarter of the memory.
			opts.inSampleSize = 2;
			// The stream is opened from the content URI rather than the path, and
			// try-with-resources closes it; on an IOException the preview stays unchanged while
			// picturePath is already set.
			try (InputStream in = cr.openInputStream(selectedImage)) {
				Bitmap pictureBitmap = BitmapFactory.decodeStream(in, null, opts);
				mTxtUploadImage.setImageBitmap(pictureBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
