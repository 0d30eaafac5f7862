/*
 * Robolectric tests that drive the account screens through their views. Each test starts an
 * activity, types into fields and taps buttons. It then checks the latest toast, the current user
 * in MBApplication, the saved login in Utils, or the next activity started. start, type, click,
 * waitFor, waitForToast, next, select, answerPicker, picture and post come from AppTest. sServer
 * answers the network calls and reports the code it sent to each phone.
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.reqentity.ReqRegisterDesigner;
import com.evnovio.beauty.custom.AddPicView;
import com.evnovio.beauty.ui.ForgetPasswordActivity;
import com.evnovio.beauty.ui.LoginActivity;
import com.evnovio.beauty.ui.RegisterActivity;
import com.evnovio.beauty.ui.RegisterNextActivity;
import com.evnovio.beauty.ui.UserCenterActivity;
import com.nineoldandroids.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, registration, the designer's second registration step and the forgotten password, with
 * the server stand-in answering.
 */
public class AccountTest extends AppTest {

	/**
	 * Reads the toast right after the click with no wait, so it suits only messages the screen
	 * raises straight from the tap, before any network answer.
	 */
	private static void tapAndExpect(android.app.Activity activity, int id, String toast) {
		click(activity, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void designerLogsInAndIsRemembered() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.edit_user_name, "13800000001");
		type(login, R.id.edit_password, "123456");
		click(login, R.id.btn_login);
		// The login screen finishes once the server accepts, so waiting on isFinishing marks the
		// end of the request.
		waitFor(login::isFinishing);
		assertEquals(1, MBApplication.getUserInfo().getId());
		// A successful login stores the phone and password under the keys userName and passWord.
		assertEquals("13800000001", Utils.load(login, "userName"));
		assertEquals("123456", Utils.load(login, "passWord"));
		next(login, UserCenterActivity.class);
	}

	@Test
	public void loginChecksAndRefusals() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Empty fields are rejected in order, name first and then password, each before any
		// request is sent.
		tapAndExpect(login, R.id.btn_login, "请输入用户名称!");
		type(login, R.id.edit_user_name, "13900000001");
		tapAndExpect(login, R.id.btn_login, "请输入您的密码!");
		type(login, R.id.edit_password, "wrong");
		click(login, R.id.btn_login);
		// A wrong password reaches the server, so its toast has to be awaited.
		waitForToast("手机号或密码错误");
		type(login, R.id.edit_password, "654321");
		click(login, R.id.btn_login);
		// The correct password for 13900000001 still leaves the user logged out, as the asserts
		// below show, and nothing is saved.
		waitForToast("发型请使用发型师版登录!");
		assertNull(MBApplication.getUserInfo());
		assertEquals("", Utils.load(login, "userName"));

		// The register and forgotten-password links each start their own screen.
		click(login, R.id.txt_register);
		next(login, RegisterActivity.class);
		click(login, R.id.txt_forget_password);
		next(login, ForgetPasswordActivity.class);
	}

	@Test
	public void clientRegistersWithAvatarAndIsLoggedIn() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		Uri avatar = picture("client1");
		click(register, R.id.txt_upload_image);
		answerPicker(register, avatar);
		// The chosen avatar is shown on the upload view at once.
		assertNotNull(((ImageView) register.findViewById(R.id.txt_upload_image)).getDrawable());
		click(register, R.id.txt_upload_image);
		// The second pick uses a uri with a ?cloud query. The later check that the icon equals the
		// first avatar's path shows that this pick does not replace it.
		answerPicker(register, Uri.parse(picture("designer1") + "?cloud"));

		type(register, R.id.edit_user_phone, "13712345678");
		click(register, R.id.txt_get_code);
		waitForToast("验证码已发送,请注意查收!");
		type(register, R.id.edit_user_name, "新顾客");
		type(register, R.id.edit_password, "pw");
		type(register, R.id.edit_affirm_password, "pw");
		// The code is read from the server side, the one it sent for this phone.
		type(register, R.id.edit_verification_code, sServer.getSentCode("13712345678"));
		click(register, R.id.btn_register_next);
		waitFor(() -> MBApplication.getUserInfo() != null);
		assertEquals("新顾客", MBApplication.getUserInfo().getName());
		// The registered icon equals the local path of the first picture, not an upload path.
		assertEquals(avatar.getPath(), MBApplication.getUserInfo().getIconUrl());
		next(register, UserCenterActivity.class);
	}

	@Test
	public void registrationChecksRunInOrder() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		// Get-code checks run on the screen, before any request: first an empty phone, then the
		// format. The value 12345 fails the format check.
		tapAndExpect(register, R.id.txt_get_code, "请输入手机号码!");
		type(register, R.id.edit_user_phone, "12345");
		tapAndExpect(register, R.id.txt_get_code, " 手机号格式不正确, 请输入正确的手机号码!");
		type(register, R.id.edit_user_phone, "13800000001");
		click(register, R.id.txt_get_code);
		// A well-formed but already registered phone passes the screen's checks and is refused by
		// the server.
		waitForToast("该手机号已注册");

		// Clearing the phone lets the form checks below walk through each field in turn.
		type(register, R.id.edit_user_phone, "");
		tapAndExpect(register, R.id.btn_register_next, "请输入用户名称!");
		type(register, R.id.edit_user_name, "新顾客");
		tapAndExpect(register, R.id.btn_register_next, "请输入密码!");
		type(register, R.id.edit_password, "pw");
		tapAndExpect(register, R.id.btn_register_next, "请输入确认密码!");
		type(register, R.id.edit_affirm_password, "other");
		tapAndExpect(register, R.id.btn_register_next, "两次密码输入不一致!");
		type(register, R.id.edit_affirm_password, "pw");
		// The phone is checked after the passwords. 23712345678 has eleven digits yet fails the
		// format, so the check is not on length alone.
		tapAndExpect(register, R.id.btn_register_next, "请输入手机号码!");
		type(register, R.id.edit_user_phone, "23712345678");
		tapAndExpect(register, R.id.btn_register_next, " 手机号格式不正确, 请输入正确的手机号码!");
		type(register, R.id.edit_user_phone, "13712345678");
		tapAndExpect(register, R.id.btn_register_next, "请输入验证码!");
		type(register, R.id.edit_verification_code, "000000");
		// 000000 is refused at once by the screen, since tapAndExpect reads the toast without
		// waiting for a request.
		tapAndExpect(register, R.id.btn_register_next, "验证码输入错误!");

		// The phone is changed after its code was sent: the code does not register the new one.
		click(register, R.id.txt_get_code);
		waitForToast("验证码已发送,请注意查收!");
		type(register, R.id.edit_user_phone, "13712345679");
		type(register, R.id.edit_verification_code, sServer.getSentCode("13712345678"));
		click(register, R.id.btn_register_next);
		waitForToast("验证码错误");
		// The refused code logs no one in.
		assertNull(MBApplication.getUserInfo());
	}

	@Test
	public void designerFinishesRegistrationWithSalonPictures() throws Exception {
		ReqRegisterDesigner designer = new ReqRegisterDesigner();
		designer.setName("新设计师");
		designer.setPassword("pw");
		designer.setSex(1);
		designer.setMobilePhone("13711112222");
		designer.setIconUrl(picture("designer3").getPath());
		// Asks for a code directly with type=1, without the first screen, so RegisterNextActivity
		// starts with a complete account.
		post("/mobile/get_validate_code", "mobilePhone=13711112222&type=1");
		designer.setValidateCode(sServer.getSentCode("13711112222"));
		// The request travels as the registerDesigner extra, which works because it is
		// Serializable.
		RegisterNextActivity next = start(RegisterNextActivity.class,
				new Intent().putExtra("registerDesigner", designer));

		// Checks run in form order: province, then district once a city is chosen, then salon
		// name, address and summary.
		tapAndExpect(next, R.id.btn_affirm_register, "请选择省份!");
		select(next.findViewById(R.id.spinner_province), 2);
		select(next.findViewById(R.id.spinner_city), 201);
		tapAndExpect(next, R.id.btn_affirm_register, "请选择区域!");
		select(next.findViewById(R.id.spinner_district), 20101);
		tapAndExpect(next, R.id.btn_affirm_register, "请输入沙龙名称!");
		type(next, R.id.edit_salon_name, "新沙龙");
		tapAndExpect(next, R.id.btn_affirm_register, "请输入沙龙地址!");
		type(next, R.id.edit_salon_address, "西湖路1号");
		tapAndExpect(next, R.id.btn_affirm_register, "请输入沙龙公告!");
		type(next, R.id.edit_salon_announcement, "欢迎光临");

		AddPicView pictures = next.findViewById(R.id.view_add_pic);
		for (String seed : new String[] { "salon1", "salon2" }) {
			// Tapping the current last child opens the picker for one more picture, and the child
			// count grows after each pick.
			pictures.getChildAt(pictures.getChildCount() - 1).performClick();
			answerPicker(next, picture(seed));
		}
		// Both picks are kept in the view.
		assertEquals(2, pictures.getImages().size());
		click(next, R.id.btn_affirm_register);
		waitFor(() -> MBApplication.getUserInfo() != null);
		// Type 1 marks a designer. Unlike the client's local path, the icon now points under
		// /upload/, so it was uploaded before registering.
		assertEquals(1, MBApplication.getUserInfo().getType());
		assertTrue(MBApplication.getUserInfo().getIconUrl().startsWith("/upload/"));
		String detail = post("/designer/" + MBApplication.getUserInfo().getId(), "");
		// The designer page lists both salon pictures as uploaded paths, in a list, although the
		// request sends them joined in one string.
		assertTrue(detail, detail.matches(".*\"salonPictures\":\\[\"/upload/\\d+\\.jpg\",\"/upload/\\d+\\.jpg\"\\].*"));
		assertTrue(detail, detail.contains("\"salonName\":\"新沙龙\""));
		next(next, UserCenterActivity.class);
	}

	@Test
	public void forgottenPasswordIsChangedAndLogsIn() {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
		type(forget, R.id.edit_user_phone, "13711110000");
		click(forget, R.id.txt_get_code);
		// The reverse of registration: an unregistered phone is refused here.
		waitForToast("该手机号未注册");
		type(forget, R.id.edit_user_phone, "13800000002");
		click(forget, R.id.txt_get_code);
		waitForToast("验证码已发送,请注意查收!");

		// An empty code, a wrong code, a missing new password and a mismatch are each caught at
		// once, before the change request is sent.
		tapAndExpect(forget, R.id.btn_confirm, "请输入验证码");
		type(forget, R.id.edit_verification_code, "x");
		tapAndExpect(forget, R.id.btn_confirm, "验证码错误");
		type(forget, R.id.edit_verification_code, sServer.getSentCode("13800000002"));
		tapAndExpect(forget, R.id.btn_confirm, "请输入新密码");
		type(forget, R.id.edit_new_password, "new1");
		type(forget, R.id.edit_password_again, "new2");
		tapAndExpect(forget, R.id.btn_confirm, "两次密码输入不一致");
		type(forget, R.id.edit_password_again, "new1");
		click(forget, R.id.btn_confirm);
		waitFor(() -> MBApplication.getUserInfo() != null);
		// The account 13800000002 is user 2, and it is logged in with the new password straight
		// away.
		assertEquals(2, MBApplication.getUserInfo().getId());
		next(forget, UserCenterActivity.class);
	}
}
