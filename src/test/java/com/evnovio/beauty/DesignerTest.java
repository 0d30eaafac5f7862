/*
 * Opens DesignerInfoActivity for the seed designers and reads the header row that the works grid's
 * adapter returns at position 0. Its checks cover details, the follow toggle, the call button, the
 * map and salon screens, and SearchType round-trips through intents. The app's Geocoder is
 * replaced by DeviceGeocoder, whose static address a test sets and must clear. open replaces the
 * activity and the header each time it is called, so a test can move between designers.
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.evnovio.beauty.map.AddressSearch;
import com.evnovio.beauty.map.LatLonSearch;
import com.evnovio.beauty.map.SearchType;
import com.evnovio.beauty.map.SearchTypeFactory;
import com.evnovio.beauty.ui.DesignerInfoActivity;
import com.evnovio.beauty.ui.LoginActivity;
import com.evnovio.beauty.ui.MapActivity;
import com.evnovio.beauty.ui.ProductionShowActivity;
import com.evnovio.beauty.ui.SalonActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The designer page: details and works, follow, call, map and salon pictures, with the server
 * stand-in answering.
 */
@Config(shadows = DeviceGeocoder.class)
public class DesignerTest extends AppTest {

	private DesignerInfoActivity mActivity;
	private View mHeader;

	/**
	 * Waits until the works title shows its count, which means the designer's data has arrived and
	 * filled the header.
	 */
	private void open(int designerId) {
		mActivity = start(DesignerInfoActivity.class, new Intent().putExtra("userId", designerId));
		StaggeredGridView grid = mActivity.findViewById(R.id.grid_production);
		mHeader = grid.getAdapter().getView(0, null, grid);
		waitFor(() -> text(R.id.txt_production_list_title).startsWith("作品集"));
	}

	private String text(int id) {
		return ((TextView) mHeader.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a header view and returns the intent it started, or null if it started none.
	 */
	private Intent tap(int id) {
		mHeader.findViewById(id).performClick();
		return shadowOf(mActivity).getNextStartedActivity();
	}

	@Test
	public void showsDetailsAndOpensAWork() {
		open(1);
		assertEquals("李发艺", text(R.id.txt_designer_name));
		assertEquals("发艺沙龙", text(R.id.txt_commune_name));
		assertEquals("南京东路100号", text(R.id.txt_location));
		assertEquals("2", text(R.id.txt_agree_count));
		assertEquals("5", text(R.id.txt_designer_rate));
		assertEquals("121", text(R.id.txt_visit));
		assertEquals("十年剪发经验，擅长短发造型。", text(R.id.txt_designer_introduce));
		assertEquals("作品集(2)", text(R.id.txt_production_list_title));
		StaggeredGridView grid = mActivity.findViewById(R.id.grid_production);
		// The two works come with a header row and a last row, which makes four. A click on
		// position 3, the last row, opens nothing, and a click on position 2 opens work 1.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 0);
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		grid.performItemClick(null, 2, 0);
		Intent work = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ProductionShowActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(1, work.getIntExtra("productId", 0));
	}

	@Test
	public void followNeedsLoginAndToggles() throws Exception {
		open(1);
		// While logged out, a tap on follow starts LoginActivity and does not send anything to the
		// server.
		assertEquals(LoginActivity.class.getName(), tap(R.id.txt_careful).getComponent().getClassName());

		login("13800000002", "123456");
		open(1);
		// After the login, the page is opened again. The seed data has user 2 already following
		// designer 1, so the button first offers to unfollow.
		waitFor(() -> text(R.id.txt_careful).equals("取消关注"));
		tap(R.id.txt_careful);
		// The label changes right after the tap, but the server's state changes later, so it is
		// polled through carefulStatus.
		assertEquals("关注", text(R.id.txt_careful));
		waitForServer("/careful/carefulStatus", "userId=2&designerId=1", "false");
		tap(R.id.txt_careful);
		assertEquals("取消关注", text(R.id.txt_careful));
		waitForServer("/careful/carefulStatus", "userId=2&designerId=1", "true");
	}

	@Test
	public void callsOnlyAShownPhone() {
		open(2);
		// Designer 2 has no phone shown, so the call icon is hidden. Designer 1's phone is shown
		// and is dialled with ACTION_CALL.
		assertEquals(View.GONE, mHeader.findViewById(R.id.img_call_number).getVisibility());
		open(1);
		assertEquals(View.VISIBLE, mHeader.findViewById(R.id.img_call_number).getVisibility());
		Intent call = tap(R.id.img_call_number);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	@Test
	public void mapLooksUpThePointOrTheAddress() {
		// Designer 2's map looks the address up by name, so the name has to match this address
		// line. Designer 1's map starts from its own point, near 31.23, and turns it into this
		// address.
		DeviceGeocoder.sAddress = DeviceGeocoder.address("杭州市文三路50号", "浙江省", "杭州市", "西湖区", 30.28, 120.13);
		try {
			open(2);
			MapActivity map = start(MapActivity.class, tap(R.id.linear_location));
			waitFor(() -> ((TextView) map.findViewById(R.id.txt_map_latlng)).getText().toString()
					.equals("30.28, 120.13"));
			assertEquals("杭州市文三路50号", ((TextView) map.findViewById(R.id.txt_map_address)).getText().toString());

			open(1);
			MapActivity point = start(MapActivity.class, tap(R.id.linear_location));
			waitFor(() -> ((TextView) point.findViewById(R.id.txt_map_address)).getText().toString()
					.equals("杭州市文三路50号"));
			assertTrue(((TextView) point.findViewById(R.id.txt_map_latlng)).getText().toString().startsWith("31.23"));
		} finally {
			// sAddress is a static, so it is cleared even when an assertion fails and later tests
			// see no geocoder answers.
			DeviceGeocoder.sAddress = null;
		}
	}

	@Test
	public void searchTypesSurviveTheirIntent() {
		// Each SearchType builds an intent, and SearchTypeFactory builds an equal SearchType back
		// from that intent. An intent with neither kind of extras gives null.
		SearchType point = SearchTypeFactory.newInstance(
				new LatLonSearch(31.5, 121.25).getIntent(RuntimeEnvironment.getApplication(), MapActivity.class));
		assertTrue(point instanceof LatLonSearch);
		Intent again = point.getIntent(RuntimeEnvironment.getApplication(), MapActivity.class);
		assertEquals(31.5, again.getDoubleExtra("lat", 0), 0);
		assertEquals(121.25, again.getDoubleExtra("lon", 0), 0);

		SearchType address = SearchTypeFactory.newInstance(new AddressSearch("浙江省", "杭州市", "西湖区", "文三路50号")
				.getIntent(RuntimeEnvironment.getApplication(), MapActivity.class));
		assertTrue(address instanceof AddressSearch);
		assertEquals("杭州市", address.getIntent(RuntimeEnvironment.getApplication(), MapActivity.class)
				.getStringExtra("city"));

		assertNull(SearchTypeFactory.newInstance(new Intent()));
	}

	@Test
	public void salonPicturesPageWithThumbnails() {
		open(1);
		SalonActivity salon = start(SalonActivity.class, tap(R.id.txt_his_salon));
		ViewPager pager = salon.findViewById(R.id.page_big_pic);
		GridView thumbnails = salon.findViewById(R.id.grid_small_pic);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, thumbnails.getAdapter().getCount());
		// Waits until the grid has laid out both thumbnail views, because performItemClick is
		// given a real child.
		waitFor(() -> thumbnails.getChildCount() == 2);
		thumbnails.performItemClick(thumbnails.getChildAt(1), 1, 1);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// Builds fresh thumbnail views after moving back to page 0. The current page's thumbnail
		// gets the box drawable and the other gets a plain colour.
		View first = thumbnails.getAdapter().getView(0, null, thumbnails);
		View second = thumbnails.getAdapter().getView(1, null, thumbnails);
		assertEquals(shadowOf(first.getBackground()).getCreatedFromResId(), R.drawable.box_small_pic);
		assertTrue(second.getBackground() instanceof android.graphics.drawable.ColorDrawable);
	}
}
