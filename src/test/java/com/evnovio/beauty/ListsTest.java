/*
 * Opens the followed-designer, collected-work and commented-work lists for one user and checks
 * their rows, paging, refresh and taps against BeautyServer. Test data is prepared by posting
 * forms to the server directly. open then waits until the adapter holds the expected number of
 * item rows plus two extra rows, the last of which is the paging footer. A last test builds
 * ProductionListAdapter by hand to check when it shows the new-comment marker and how it resets
 * that marker on a reused row.
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.evnovio.beauty.adapter.ProductionListAdapter;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.ui.CarefulActivity;
import com.evnovio.beauty.ui.CollectActivity;
import com.evnovio.beauty.ui.DesignerInfoActivity;
import com.evnovio.beauty.ui.MyCommentActitvity;
import com.evnovio.beauty.ui.ProductionShowActivity;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

/**
 * The designer's lists of followed designers, collected works and commented works, with the
 * server stand-in answering.
 */
public class ListsTest extends AppTest {

	private Activity mActivity;
	private StaggeredGridView mGrid;

	private <T extends Activity> void open(Class<T> cls, int rows) {
		mActivity = start(cls, new Intent().putExtra("userId", 2));
		mGrid = ((PullToRefreshStaggeredGridView) mActivity.findViewById(R.id.grid_designer)).getRefreshableView();
		// Counts the item rows plus the two extra rows, a first row and the footer. For example,
		// ten followed designers make twelve.
		waitFor(() -> mGrid.getAdapter().getCount() == rows + 2);
	}

	/** The footer's text, or of any other row. */
	private String row(int position) {
		ListAdapter adapter = mGrid.getAdapter();
		return ((TextView) adapter.getView(position, null, mGrid)).getText().toString();
	}

	private Intent tap(int position) {
		mGrid.performItemClick(null, position, 0);
		return shadowOf(mActivity).getNextStartedActivity();
	}

	@Test
	public void followedDesignersPageAndOpen() throws Exception {
		login("13800000002", "123456");
		// Each registered designer is followed by user 2. Their ids are taken to start at 1000,
		// and the seed already has user 2 following designer 1, which makes eleven in all.
		for (int i = 0; i < 10; i++) {
			registerDesigner("1370000000" + i, "password=1&name=新人" + i);
			post("/careful/addCareful", "userId=2&designerId=" + (1000 + i));
		}
		open(CarefulActivity.class, 10);
		// The newest follow comes first, right after the first row at position 0.
		assertEquals("新人9", ((com.evnovio.beauty.comm.respentity.CarefullModel) mGrid.getAdapter().getItem(1))
				.getDesignerName());
		// Position 11 is the footer of the first page, and clicking it brings in the eleventh
		// designer, which makes 11 + 2 = 13 rows.
		mGrid.getAdapter().getView(11, null, mGrid).performClick();
		waitFor(() -> mGrid.getAdapter().getCount() == 13);
		assertEquals("没有更多数据了", row(12));

		post("/careful/cancelCareful", "userId=2&designerId=1");
		// Pull to refresh is dragged on the grid's parent, which is the pull-to-refresh wrapper.
		drag((View) mGrid.getParent(), 100, 300);
		waitFor(() -> mGrid.getAdapter().getCount() == 12);
		// After designer 1 is unfollowed and the list refreshed, ten rows remain. The last one,
		// position 10, is the first designer followed in the loop.
		Intent designer = tap(10);
		assertEquals(DesignerInfoActivity.class.getName(), designer.getComponent().getClassName());
		assertEquals(1000, designer.getIntExtra("userId", 0));
	}

	@Test
	public void collectedWorksListAndOpen() throws Exception {
		login("13800000002", "123456");
		post("/collect/addCollect", "userId=2&productId=4");
		open(CollectActivity.class, 2);
		// The seed's collected work plus this one make two rows, so position 3 is the footer.
		assertEquals("没有更多数据了", row(3));
		Intent work = tap(1);
		assertEquals(ProductionShowActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(4, work.getIntExtra("productId", 0));
	}

	@Test
	public void commentedWorksMarkNewComments() throws Exception {
		login("13800000001", "123456");
		open(MyCommentActitvity.class, 2);
		// Position 2 is the commented work that has a new comment, and position 1 is one that has
		// none.
		View marked = mGrid.getAdapter().getView(2, null, mGrid);
		View unmarked = mGrid.getAdapter().getView(1, null, mGrid);
		assertEquals("温柔长卷", ((TextView) marked.findViewById(R.id.txt_production_name)).getText().toString());
		assertEquals("1", ((TextView) marked.findViewById(R.id.txt_production_agree)).getText().toString());
		assertEquals(View.VISIBLE, marked.findViewById(R.id.new_message).getVisibility());
		assertEquals(View.GONE, unmarked.findViewById(R.id.new_message).getVisibility());
		Intent work = tap(2);
		assertEquals(ProductionShowActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(3, work.getIntExtra("productId", 0));
		// Tapping the footer starts nothing.
		assertNull(tap(3));
	}

	@Test
	public void newCommentMarkerShowsOnlyInTheCommentedList() {
		List<ProductionModel> works = List.of(new Gson().fromJson(
				"{\"id\":3,\"name\":\"温柔长卷\",\"hasNewComment\":true}", ProductionModel.class),
				new Gson().fromJson("{\"id\":4,\"name\":\"清爽短发\"}", ProductionModel.class));
		Activity activity = start(MainActivity.class, new Intent());
		// The last argument picks the list kind. Kind 0 never shows the marker, while kind 1 shows
		// it for a work with a new comment.
		View designerPage = new ProductionListAdapter(activity, works, 0).getView(0, null, null);
		ProductionListAdapter commented = new ProductionListAdapter(activity, works, 1);
		View commentedRow = commented.getView(0, null, null);
		assertEquals(View.GONE, designerPage.findViewById(R.id.new_message).getVisibility());
		assertEquals(View.VISIBLE, commentedRow.findViewById(R.id.new_message).getVisibility());
		// The grid hands the marked row back for the unmarked work.
		commented.getView(1, commentedRow, null);
		assertEquals(View.GONE, commentedRow.findViewById(R.id.new_message).getVisibility());
	}
}
