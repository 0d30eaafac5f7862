/*
 * Runs a password reset in three chained network steps. The "get code" tap records the phone
 * number and asks the server for a verification code, which the response stores in mValidateCode.
 * The confirm tap checks the typed code against that stored value, checks that both password
 * entries match, and sends the reset. A successful reset logs in again with the same phone and new
 * password, saves the user info in MBApplication and opens UserCenterActivity. Confirm can only
 * pass after a code request has succeeded, because that is the only place userPhone and
 * mValidateCode are set.
 */
package com.evnovio.beauty.ui;

import android.content.Intent;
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
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.ExecResultModel;
import com.evnovio.beauty.comm.respentity.PhoneCodeModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.network.FormResponse;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    //获得验证码
    private TextView tv_getCode;

    private Button btn_confirm;//确定

    //输入数据
    private EditText et_phone;
    private EditText et_verificationCode;
    private EditText et_newPassword;
    private EditText et_passwordAgain;
    /**
     * Kept as a field rather than a local because forgetPasswordResponse reuses it for the
     * automatic login after the reset succeeds.
     */
    private String newPassword1;//新密码

    //验证码
    private String mValidateCode;

    /**
     * Captured only when the code is requested. Later edits to the phone field are not read again,
     * so the reset and the login use the number the code was sent to.
     */
    private String userPhone;//用户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);

        initView();

        showButtomBar();

    }

    private void initView() {

        tv_getCode = (TextView) findViewById(R.id.txt_get_code);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        et_phone = (EditText) findViewById(R.id.edit_user_phone);
        et_verificationCode = (EditText) findViewById(R.id.edit_verification_code);
        et_newPassword = (EditText) findViewById(R.id.edit_new_password);
        et_passwordAgain = (EditText) findViewById(R.id.edit_password_again);


        tv_getCode.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_get_code:
                // Trimmed so that input made only of spaces counts as empty and no request is
                // sent.
                userPhone = et_phone.getText().toString().trim();
                if(userPhone.equals("") || userPhone == null){
                    Toast.makeText(ForgetPasswordActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else {
                    UserApi api = new UserApi();
                    // The reply arrives later through getValidateCodeResponse. Tapping again sends
                    // a new request, and a later success overwrites mValidateCode.
                    api.getValidateCode(userPhone, 2,getValidateCodeResponse);
                }
                break;
            case R.id.btn_confirm://确定

                String validateCode = et_verificationCode.getText().toString().trim();

                if(validateCode.equals("") || validateCode == null){
                    Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if(!validateCode.equals(mValidateCode)){
                    Toast.makeText(ForgetPasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                }else{

                    newPassword1 = et_newPassword.getText().toString().trim();
                    String newPassword2 = et_passwordAgain.getText().toString().trim();

                    // Both entries must be non-empty after trimming before they are compared with
                    // each other.
                    if(newPassword1.equals("") || newPassword1 == null ||
                            newPassword2.equals("") || newPassword2 == null){
                        Toast.makeText(ForgetPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    }else if(!newPassword1.equals(newPassword2)){
                        Toast.makeText(ForgetPasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    }else {
                        UserApi userApi = new UserApi();
                        userApi.forgetPassword(userPhone, newPassword1, validateCode, forgetPasswordResponse);
                    }
                }

                break;
        }
    }


    /**
     * 获取验证码的响应
     */
    FormResponse<PhoneCodeModel> getValidateCodeResponse = new FormResponse<PhoneCodeModel>() {
        @Override
        public void onResponse(PhoneCodeModel response) {
            // A code of 0 is treated as success by every handler in this activity; any other code
            // shows the server's message.
            if (response.getCode() == 0) {//正常返回
                mValidateCode = response.getData();
                Toast.makeText(ForgetPasswordActivity.this, "验证码已发送,请注意查收!", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ForgetPasswordActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(ForgetPasswordActivity.this, "验证码获取失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 忘记密码的响应
     */
    FormResponse<CodeModel> forgetPasswordResponse = new FormResponse<CodeModel>() {
        @Override
        public void onResponse(CodeModel response) {
            if (response.getCode() == 0) {
                Toast.makeText(ForgetPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                // Logs in again with the new password so the user lands signed in. This activity
                // is not finished, so it stays on the back stack.
                UserApi api  = new UserApi();
                api.userLogin(userPhone, newPassword1, userLoginResponse);
            }else{
                Toast.makeText(ForgetPasswordActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(ForgetPasswordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
        }
    };

    //重新登录的返回
    private FormResponse<ExecResultModel<UserInfoModel>> userLoginResponse = new FormResponse<ExecResultModel<UserInfoModel>>() {
        @Override
        public void onResponse(ExecResultModel<UserInfoModel> response) {
            if (response.getCode() == 0) {
                // User info is stored globally before the user center opens.
                MBApplication.setUserInfo(response.getData());
                Intent intent = new Intent(ForgetPasswordActivity.this, com.evnovio.beauty.ui.UserCenterActivity.class);
                startActivity(intent);
            }else{
                Toast.makeText(ForgetPasswordActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(ForgetPasswordActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    };

}
