/*
 * Signs the user in. The login button checks that both fields are non-empty, shows a progress
 * dialog and calls UserApi.userLogin. The response accepts only accounts whose type is 1. For
 * those it stores the entered name and password with Utils.save, saves the user info in
 * MBApplication, opens UserCenterActivity and finishes. Every response path dismisses the dialog.
 * The two underlined links open registration and password reset.
 */
package com.evnovio.beauty.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.respentity.ExecResultModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.network.FormResponse;
import com.nineoldandroids.util.Utils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEditUserName;
	private EditText mEditPassword;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// Cannot be cancelled by the user, so only the callbacks in userLoginResponse close it.
		// Each branch there must dismiss it, or the screen stays blocked.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("正在登录");
		mProgressDialog.setMessage("请稍等·····");
		mProgressDialog.setCancelable(false);
		initData();
		initView();
		showButtomBar();
	}

	private void initData() {

	}

	private void initView() {

		mEditUserName = findView(R.id.edit_user_name);
		mEditPassword = findView(R.id.edit_password);

		Button btnLogin = findView(R.id.btn_login);
		TextView txtRegister = findView(R.id.txt_register);
		TextView txtForgetPassword = findView(R.id.txt_forget_password);

		txtRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txtForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btnLogin.setOnClickListener(this);
		txtRegister.setOnClickListener(this);
		txtForgetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Neither field is trimmed, so input made only of spaces passes the empty checks and
			// is sent.
			String mobilePhone = mEditUserName.getText().toString();
			String password = mEditPassword.getText().toString();
			if (mobilePhone == null || "".equals(mobilePhone)) {
				Toast.makeText(this, "请输入用户名称!", Toast.LENGTH_SHORT).show();
			} else if (password == null || "".equals(password)) {
				Toast.makeText(this, "请输入您的密码!", Toast.LENGTH_SHORT).show();
			} else {
				// Shown before the request starts so that further taps are blocked while it runs.
				mProgressDialog.show();
				UserApi api = new UserApi();
				api.userLogin(mobilePhone, password, userLoginResponse);
			}
			break;
		case R.id.txt_register:
			Intent registerIntent = new Intent(this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.txt_forget_password:
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	FormResponse<ExecResultModel<UserInfoModel>> userLoginResponse = new FormResponse<ExecResultModel<UserInfoModel>>() {
		@Override
		public void onResponse(ExecResultModel<UserInfoModel> response) {
			if (response.getCode() == 0) {
				// type 1: designer account
				if (1 == response.getData()
						.getType()) {
					// The name and password are read from the fields again when the response
					// arrives, not taken from the values that were sent.
					Utils.save(LoginActivity.this, "userName",
							mEditUserName.getText().toString());
					Utils.save(LoginActivity.this, "passWord",
							mEditPassword.getText().toString());
					Toast.makeText(LoginActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
					MBApplication.setUserInfo(response.getData());
					Intent intent = new Intent(LoginActivity.this,
							UserCenterActivity.class);
					startActivity(intent);
					// Removes the login screen from the back stack, so Back from the user center
					// does not return here.
					finish();
				} else {
					// Other account types get a message and stay on this screen, and no user info
					// is stored.
					Toast.makeText(LoginActivity.this, "发型请使用发型师版登录!",
							Toast.LENGTH_SHORT).show();
				}
				// Dismissed after both type branches, so the dialog closes whether the account was
				// accepted or not.
				mProgressDialog.dismiss();
			} else {
				Toast.makeText(LoginActivity.this, response.getMsg(),
						Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
		}
	};
}
