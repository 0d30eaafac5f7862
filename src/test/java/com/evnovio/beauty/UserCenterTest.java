/*
 * Drives the designer's own screens against the server: profile display and reload, links to other
 * pages, and logout. It also covers profile editing with area spinners and avatar picks, area
 * preselection from the device location, and adding and deleting works. Each test logs in first,
 * because every screen reads the current account. Edits are then confirmed through
 * MBApplication.getUserInfo() and through raw server posts. DeviceGeocoder's static fields are set
 * only inside a try block and are cleared in its finally block, so other tests never see them.
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.custom.AddPicView;
import com.evnovio.beauty.custom.AutoSizeGridView;
import com.evnovio.beauty.ui.CarefulActivity;
import com.evnovio.beauty.ui.CollectActivity;
import com.evnovio.beauty.ui.EditUserInfoActivity;
import com.evnovio.beauty.ui.IntegralActivity;
import com.evnovio.beauty.ui.MyCommentActitvity;
import com.evnovio.beauty.ui.UserCenterActivity;
import com.nineoldandroids.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/**
 * The logged-in designer's center: profile and its links, points page, profile editing and works,
 * with the server stand-in answering.
 */
@Config(shadows = DeviceGeocoder.class)
public class UserCenterTest extends AppTest {

	/**
	 * Reads a TextView's current text by id; throws ClassCastException if the view is not a
	 * TextView.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsLinksAndRefreshesOnResume() throws Exception {
		// The phone number asserted below shows that the page loads this account.
		login("13800000001", "123456");
		ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
		UserCenterActivity center = controller.get();
		// The profile arrives asynchronously, so the name is polled rather than read once.
		waitFor(() -> text(center, R.id.txt_designer_name).equals("李发艺"));
		assertEquals("13800000001", text(center, R.id.txt_phone_number));
		assertEquals("南京东路100号", text(center, R.id.txt_location));
		waitFor(() -> ((ImageView) center.findViewById(R.id.img_designer_head)).getDrawable() != null);

		// The name is changed on the server directly, so only a reload can bring it to the screen.
		post("/designer/mobile/edit/1", "name=李大师");
		// A full pause-stop-restart-start-resume cycle stands for leaving and returning; the wait
		// below proves that returning fetches the profile again.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> text(center, R.id.txt_designer_name).equals("李大师"));

		// Each next() checks which activity the previous click started.
		click(center, R.id.linear_attention);
		next(center, CarefulActivity.class);
		click(center, R.id.linear_collect);
		next(center, CollectActivity.class);
		click(center, R.id.linear_comment);
		// peekNextStartedActivity leaves the intent queued, so the following next() still finds
		// it; userId 1 is the id used in the edit post above.
		assertEquals(1, shadowOf(center).peekNextStartedActivity().getIntExtra("userId", 0));
		next(center, MyCommentActitvity.class);
		click(center, R.id.btn_edit_user_info);
		next(center, EditUserInfoActivity.class);
		click(center, R.id.txt_integral);
		IntegralActivity integral = next(center, IntegralActivity.class);
		// On the points page the profile link finishes that page instead of starting another.
		click(integral, R.id.txt_user_info);
		assertTrue(integral.isFinishing());
	}

	@Test
	public void logoutForgetsTheLoginAndGoesHome() throws Exception {
		login("13800000001", "123456");
		// The saved credentials act as a remembered login; after logout only the password is
		// checked to be cleared, and it must read as "".
		Utils.save(MBApplication.getContext(), "userName", "13800000001");
		Utils.save(MBApplication.getContext(), "passWord", "123456");
		UserCenterActivity center = start(UserCenterActivity.class, new Intent());
		click(center, R.id.btn_logout);
		// Logout asks for confirmation first; settle() then runs the work queued by the positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(MBApplication.getUserInfo());
		assertEquals("", Utils.load(center, "passWord"));
		Intent home = shadowOf(center).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The default of -1 separates a missing extra from the expected action 0.
		assertEquals(0, home.getIntExtra("action", -1));
	}

	@Test
	public void editPreselectsSavedAreasAndSavesWithNewAvatar() throws Exception {
		login("13800000001", "123456");
		EditUserInfoActivity edit = start(EditUserInfoActivity.class, new Intent());
		assertEquals("李发艺", text(edit, R.id.edit_user_name));
		assertEquals("南京东路100号", text(edit, R.id.edit_salon_address));
		// The saved sex preselects radio_man.
		assertEquals(R.id.radio_man, ((RadioGroup) edit.findViewById(R.id.radio_choose_sex)).getCheckedRadioButtonId());
		Spinner district = edit.findViewById(R.id.spinner_district);
		// The spinners fill in cascade, each id extending its parent's: province 1, then city 101,
		// then district 10101.
		waitFor(() -> selectedId(edit.findViewById(R.id.spinner_province)) == 1
				&& selectedId(edit.findViewById(R.id.spinner_city)) == 101 && selectedId(district) == 10101);

		click(edit, R.id.txt_upload_image);
		ImageView avatar = edit.findViewById(R.id.txt_upload_image);
		// Clearing the avatar first proves that the picker's answer sets a new image.
		avatar.setImageDrawable(null);
		answerPicker(edit, picture("client1"));
		assertTrue(avatar.getDrawable() != null);
		click(edit, R.id.txt_upload_image);
		// This pick has a query part, so PictureProvider gives no file path; the icon asserted
		// below still comes from an upload, so this pick must not break saving.
		answerPicker(edit, Uri.parse(picture("designer3") + "?cloud"));

		select(district, 10103);
		((RadioGroup) edit.findViewById(R.id.radio_choose_sex)).check(R.id.radio_woman);
		type(edit, R.id.edit_user_name, "李大师");
		// btn_affirm_register is this screen's save button.
		click(edit, R.id.btn_affirm_register);
		waitFor(edit::isFinishing);
		assertEquals("用户资料更新成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("李大师", MBApplication.getUserInfo().getName());
		assertEquals(10103, MBApplication.getUserInfo().getDistrictId());
		// radio_woman is stored as sex 1.
		assertEquals(1, MBApplication.getUserInfo().getSex());
		String icon = MBApplication.getUserInfo().getIconUrl();
		// The icon is the assertion message, so a failure shows the path received.
		assertTrue(icon, icon.startsWith("/upload/"));
		String detail = post("/designer/1", "");
		// The server's designer detail must carry the new icon path and the name of district
		// 10103.
		assertTrue(detail, detail.contains("\"iconUrl\":\"" + icon + "\"") && detail.contains("静安区"));
	}

	@Test
	public void editChecksNameAndAreasAndKeepsAnUnchangedAvatar() throws Exception {
		login("13800000002", "123456");
		// Offline, the area lists never load, so a save stops at the province check before any
		// other field is read.
		setOnline(false);
		EditUserInfoActivity unloaded = start(EditUserInfoActivity.class, new Intent());
		settle();
		// Once the screen has settled, the click runs immediately and the toast is read straight
		// away.
		unloaded.findViewById(R.id.btn_affirm_register).performClick();
		assertEquals("请选择省份!", ShadowToast.getTextOfLatestToast());
		setOnline(true);
		EditUserInfoActivity edit = start(EditUserInfoActivity.class, new Intent());
		Spinner province = edit.findViewById(R.id.spinner_province);
		Spinner city = edit.findViewById(R.id.spinner_city);
		// Because the spinners fill in cascade, district 20101 being selected means province and
		// city are already set.
		waitFor(() -> selectedId(edit.findViewById(R.id.spinner_district)) == 20101);
		// Each check reads the form as it is; the areas are put back before the screen lays out again.
		type(edit, R.id.edit_user_name, "");
		edit.findViewById(R.id.btn_affirm_register).performClick();
		assertEquals("请输入用户名称!", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_user_name, "王美美");
		// Each round empties one spinner by selecting position 0, saves, expects the matching
		// toast, and restores the old position. For example, on round 1 the province stays set and
		// only the city is empty, so the toast is the city one.
		Spinner[] areas = { province, city, edit.findViewById(R.id.spinner_district) };
		String[] missing = { "请选择省份!", "请选择城市!", "请选择区域!" };
		for (int i = 0; i < areas.length; i++) {
			int position = areas[i].getSelectedItemPosition();
			areas[i].setSelection(0);
			edit.findViewById(R.id.btn_affirm_register).performClick();
			assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			areas[i].setSelection(position);
		}
		click(edit, R.id.btn_affirm_register);
		waitFor(edit::isFinishing);
		// No new picture was picked, so the saved icon stays at the account's existing path.
		assertEquals("/pictures/designer2.png", MBApplication.getUserInfo().getIconUrl());
	}

	@Test
	public void editWithoutSavedAreasPreselectsTheDeviceLocation() throws Exception {
		// This account is registered without areas, so the edit screen has nothing saved to
		// preselect.
		registerDesigner("13711112222", "password=pw&name=新人&iconUrl=/pictures/designer3.png");
		login("13711112222", "pw");
		// The device's last network fix is set to 30.27, 120.15, matching the coordinates of the
		// geocoder address below.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(30.27);
		location.setLongitude(120.15);
		LocationManager locationManager = (LocationManager) MBApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		DeviceGeocoder.sAddress = DeviceGeocoder.address("杭州市上城区", "浙江省", "杭州市", "上城区", 30.27, 120.15);
		// A latch with count 1 is released only after settle(), so the address answer comes after
		// the screen has started.
		DeviceGeocoder.sAnswer = new CountDownLatch(1);
		try {
			EditUserInfoActivity edit = start(EditUserInfoActivity.class, new Intent());
			settle();
			DeviceGeocoder.sAnswer.countDown();
			// Province 2, city 201 and district 20102 are the area ids the screen picks for the
			// geocoded address.
			waitFor(() -> selectedId(edit.findViewById(R.id.spinner_province)) == 2
					&& selectedId(edit.findViewById(R.id.spinner_city)) == 201
					&& selectedId(edit.findViewById(R.id.spinner_district)) == 20102);
		} finally {
			// These fields are static, so they are cleared even if the wait fails.
			DeviceGeocoder.sAddress = null;
			DeviceGeocoder.sAnswer = null;
		}
	}

	@Test
	public void worksAreListedAddedAndDeleted() throws Exception {
		login("13800000001", "123456");
		UserCenterActivity center = start(UserCenterActivity.class, new Intent());
		ListView works = center.findViewById(R.id.list_show_production);
		// The account starts with two works.
		waitFor(() -> works.getAdapter().getCount() == 2);

		// Opening the form shows it and switches the toggle label.
		click(center, R.id.linear_add_production);
		View form = center.findViewById(R.id.linear_show_add_view);
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals("取消", text(center, R.id.txt_add_production));
		click(center, R.id.btn_add_production);
		assertEquals("没有选择图片", ShadowToast.getTextOfLatestToast());

		AddPicView pictures = center.findViewById(R.id.view_add_pic);
		// The last child is always the add tile, so each round clicks it and answers the picker,
		// alternating two pictures.
		for (int i = 0; i < 8; i++) {
			pictures.getChildAt(pictures.getChildCount() - 1).performClick();
			answerPicker(center, picture(i % 2 == 0 ? "work1a" : "work2a"));
		}
		// With eight pictures, the add tile at index 8 is hidden, so eight is the limit.
		assertEquals(View.GONE, pictures.getChildAt(8).getVisibility());
		// Clicking child 0 six times leaves 8 - 6 = 2 pictures, and the add tile, now at index 2,
		// shows again.
		for (int i = 0; i < 6; i++) {
			pictures.getChildAt(0).performClick();
		}
		assertEquals(2, pictures.getImages().size());
		assertEquals(View.VISIBLE, pictures.getChildAt(2).getVisibility());

		click(center, R.id.btn_add_production);
		assertEquals("没有填作品信息", ShadowToast.getTextOfLatestToast());
		type(center, R.id.edit_production_name, "新作品");
		int[] grids = { R.id.grid_feature_style, R.id.grid_suit_face, R.id.grid_hair_quality,
				R.id.grid_hair_quantity, R.id.grid_buy_herve_leger };
		String[] missing = { "没有选择五官风格", "没有选择适合的脸型", "没有选择发质", "没有选择发量", "没有选择自然卷" };
		// Each save reports the first option group still empty. Item 1 is then chosen, and item 0
		// is toggled on and off, so only item 1 stays chosen, as the grid_suit_face checks
		// confirm.
		for (int i = 0; i < grids.length; i++) {
			click(center, R.id.btn_add_production);
			assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			AutoSizeGridView grid = center.findViewById(grids[i]);
			grid.performItemClick(grid.getChildAt(1), 1, 1);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
		}
		assertTrue(((AutoSizeGridView) center.findViewById(R.id.grid_suit_face)).getChildAt(1).isActivated());
		assertFalse(((AutoSizeGridView) center.findViewById(R.id.grid_suit_face)).getChildAt(0).isActivated());
		click(center, R.id.btn_add_production);
		// The new work is listed first, so getItem(0) is the one just added.
		waitFor(() -> works.getAdapter().getCount() == 3);
		assertEquals(View.GONE, form.getVisibility());
		assertEquals("添加作品", text(center, R.id.txt_add_production));
		ProductionModel added = (ProductionModel) works.getAdapter().getItem(0);
		assertEquals("新作品", added.getName());
		assertEquals(2, added.getImages().size());
		String detail = post("/production/mobile/details/" + added.getId(), "userId=1");
		// Choosing position 1 is stored as value 2 in the server's detail, as in "feature":[2].
		assertTrue(detail, detail.contains("\"feature\":[2]") && detail.contains("\"naturalCurl\":[2]"));

		// A null convertView builds a fresh row bound to item 0.
		View row = works.getAdapter().getView(0, null, works);
		row.findViewById(R.id.txt_delete_production).performClick();
		// The list shrinks at once, before the server's success toast arrives.
		assertEquals(2, works.getAdapter().getCount());
		waitForToast("删除作品成功");
		assertFalse(post("/designer/1", "").contains("新作品"));
	}
}
