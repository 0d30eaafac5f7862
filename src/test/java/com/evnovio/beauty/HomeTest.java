/*
 * Starts MainActivity and drives the home screen's designer grid against the seed data on
 * BeautyServer: paging, pull to refresh, cascading area filters, keyword search, sort order,
 * saved-login handling and the bottom bar. The helpers read designer names out of the grid's
 * adapter and pick filter entries from AlertDialogs. pick waits first for a quiet network, then
 * keeps tapping until the filter's dialog appears.
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.Cache;
import com.etsy.android.grid.StaggeredGridView;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.HomePageApi;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.respentity.DesignerItemModel;
import com.evnovio.beauty.ui.DesignerInfoActivity;
import com.evnovio.beauty.ui.IntegralActivity;
import com.evnovio.beauty.ui.LoginActivity;
import com.evnovio.beauty.ui.UserCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nineoldandroids.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's jobs through MainActivity, with the server stand-in answering.
 */
public class HomeTest extends AppTest {

	/**
	 * Kept so a later step can deliver onNewIntent to the same activity instance.
	 */
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private PullToRefreshStaggeredGridView mRefreshView;
	private StaggeredGridView mGrid;

	private void startHome() {
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mActivity = mController.get();
		mRefreshView = mActivity.findViewById(R.id.grid_designer);
		mGrid = mRefreshView.getRefreshableView();
		// The seed data always has designers, so an empty list means the first page has not
		// arrived yet.
		waitFor(() -> names().size() > 0);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = mGrid.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Only designer rows count, so the footer and any other rows do not change the count.
			if (adapter.getItem(i) instanceof DesignerItemModel) {
				names.add(((DesignerItemModel) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	private String text(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	/** Once the screen is quiet, taps the filter until its list has arrived and picks an entry. */
	private void pick(int id, int which) {
		settle();
		// Notes the current dialog, so that a new one is recognised even if an earlier filter's
		// dialog is still the latest.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> {
			// A tap made before the filter's list has arrived shows a toast and no dialog, so the
			// tap is repeated until a dialog appears.
			click(mActivity, id);
			return ShadowAlertDialog.getLatestAlertDialog() != shown;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void pagesLoadMoreAndRefresh() throws Exception {
		// With the three seed designers, nine more make twelve. That is one page of ten plus two
		// on the second page.
		for (int i = 0; i < 9; i++) {
			registerDesigner("1370000000" + i, "password=1&name=新人" + i);
		}
		startHome();
		assertEquals(10, names().size());
		// The last adapter row is the footer, which loads the next page when it is clicked.
		TextView footer = (TextView) mGrid.getAdapter().getView(mGrid.getAdapter().getCount() - 1, null, mGrid);
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		waitFor(() -> names().size() == 12);
		assertEquals("没有更多数据了", footer.getText().toString());

		registerDesigner("13799999999", "password=1&name=最新");
		drag(mRefreshView, 100, 300);
		// Pull to refresh loads the first page again, with ten of the thirteen designers.
		waitFor(() -> names().size() == 10);
		// Dragging up scrolls the grid to its end, where the pull-up loads the next page.
		waitFor(() -> {
			drag(mRefreshView, 300, 60);
			return names().size() == 13;
		});
		// The settle and the second check make sure the next page was appended once and not twice.
		settle();
		assertEquals(13, names().size());
	}

	@Test
	public void areaFiltersCascadeAndResetLowerLevels() {
		startHome();
		click(mActivity, R.id.txt_city);
		// Before any province is picked, the city filter has no list, so tapping it only shows the
		// waiting toast.
		assertEquals("正在获取城市", ShadowToast.getTextOfLatestToast());

		pick(R.id.txt_province, 1);
		waitFor(() -> names().size() == 2);
		assertEquals("上海市", text(R.id.txt_province));
		pick(R.id.txt_city, 1);
		waitFor(() -> text(R.id.txt_city).equals("上海市"));
		pick(R.id.txt_district, 2);
		waitFor(() -> names().size() == 1);
		assertEquals("张剪刀", names().get(0));

		// A new province resets city and district, and their dialogs wait for the new lists.
		pick(R.id.txt_province, 2);
		assertEquals("城市", text(R.id.txt_city));
		assertEquals("区县", text(R.id.txt_district));
		click(mActivity, R.id.txt_district);
		assertEquals("正在获取区县", ShadowToast.getTextOfLatestToast());
		waitFor(() -> names().equals(List.of("王美美")));

		// The first entry is the "any" placeholder.
		pick(R.id.txt_province, 0);
		waitFor(() -> names().size() == 3);
	}

	@Test
	public void areaListsStayFreshInTheCacheForAMonth() {
		startHome();
		settle();
		Cache.Entry provinces = RequestQueueUtil.getRequestQueue().getCache()
				.get("http://api.service.example/area/province?");
		long month = HomePageApi.ONE_MONTH * 1000;
		// ONE_MONTH is counted in seconds. The freshness time must be at least a month ahead, with
		// a minute's slack for the time the test takes.
		assertTrue(provinces.softTtl > System.currentTimeMillis() + month - 60000);
		assertFalse(provinces.isExpired());
	}

	@Test
	public void searchesByButtonAndKeyboard() {
		startHome();
		EditText search = mActivity.findViewById(R.id.edit_search);
		search.requestFocus();
		// The activity's current focus is set by hand because Robolectric does not follow
		// requestFocus for it.
		shadowOf(mActivity).setCurrentFocus(search);
		search.setText("剪刀");
		click(mActivity, R.id.ibtn_search);
		waitFor(() -> names().equals(List.of("张剪刀")));
		search.setText("美美造型");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> names().equals(List.of("王美美")));
	}

	@Test
	public void sortsByThePickedOrder() {
		// Without the server's default order, the first page still loads and closes the dialog.
		setOnline(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		setOnline(true);
		startHome();
		pick(R.id.txt_near, 0);
		assertEquals("人气最高", text(R.id.txt_near));
		waitFor(() -> names().equals(List.of("王美美", "李发艺", "张剪刀")));
	}

	@Test
	public void opensTheTappedDesigner() {
		startHome();
		// Position 2 of the grid is expected to open designer 2.
		mGrid.performItemClick(null, 2, 0);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(DesignerInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("userId", 0));
	}

	@Test
	public void logsTheSavedDesignerIn() {
		// The saved credentials belong to the seed designer account with id 1, which the home
		// screen logs in on its own.
		Utils.save(MBApplication.getContext(), "userName", "13800000001");
		Utils.save(MBApplication.getContext(), "passWord", "123456");
		startHome();
		waitFor(() -> MBApplication.getUserInfo() != null);
		assertEquals(1, MBApplication.getUserInfo().getId());
	}

	@Test
	public void keepsNoSavedClientLogin() {
		// These credentials do not belong to a designer, so after the network is quiet no user is
		// logged in.
		Utils.save(MBApplication.getContext(), "userName", "13900000001");
		Utils.save(MBApplication.getContext(), "passWord", "654321");
		startHome();
		settle();
		assertNull(MBApplication.getUserInfo());
	}

	@Test
	public void bottomBarGoesBackHomeAndToOwnPage() throws Exception {
		startHome();
		click(mActivity, R.id.img_own);
		next(mActivity, LoginActivity.class);

		// With province 2 picked, the list holds one designer. The home intent below must keep the
		// filter, so a designer registered in the meantime stays out of the list.
		pick(R.id.txt_province, 2);
		waitFor(() -> names().size() == 1);
		IntegralActivity other = start(IntegralActivity.class, new Intent());
		click(other, R.id.img_home);
		Intent home = shadowOf(other).getNextStartedActivity();
		// The bottom bar's home button must bring back the existing MainActivity and clear what is
		// above it, not start a new one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		registerDesigner("13799999999", "password=1&name=新人");
		// Delivers the intent to the same MainActivity, as Android does for CLEAR_TOP on an
		// instance that already exists.
		mController.newIntent(home);
		waitFor(() -> names().size() == 1 && mGrid.getAdapter().getCount() > 0);
		assertEquals("浙江省", text(R.id.txt_province));

		login("13800000001", "123456");
		click(other, R.id.img_own);
		assertEquals(UserCenterActivity.class.getName(),
				shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		click(other, R.id.img_back);
		assertTrue(other.isFinishing());
	}
}
