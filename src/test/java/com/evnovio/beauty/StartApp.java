/*
 * Starts the main screen and waits until the designer grid holds more than two adapter items. It
 * then checks the sort label and the header views, and prints each designer's name, rating, work
 * count and visits. It checks which designer leads the list and waits for a picture in the second
 * laid-out cell to get a height ratio. Finally it draws the whole window into a PNG file.
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.respentity.DesignerItemModel;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: MBApplication is created, MainActivity shows the first page of designers from
 * the server stand-in, and the home screen is saved as target/screens/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		assertNotNull(MBApplication.getContext());
		// setup() runs create, start, resume and makes the activity visible, so the views exist
		// and loading has begun before the grid is looked up.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) activity.findViewById(R.id.grid_designer))
				.getRefreshableView();
		// The designers load asynchronously, so the assertions below wait for data first; the
		// instanceof check further down skips adapter items that are not designers.
		waitFor(() -> grid.getAdapter().getCount() > 2);
		TextView sort = activity.findViewById(R.id.txt_near);
		assertEquals("评分最高", sort.getText().toString());
		assertNotNull(activity.findViewById(R.id.edit_search));
		assertNotNull(activity.findViewById(R.id.txt_province));
		assertNotNull(activity.findViewById(R.id.img_own));
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof DesignerItemModel) {
				DesignerItemModel designer = (DesignerItemModel) item;
				shown.append(designer.getName()).append(" 评分").append(designer.getRate()).append(" 作品")
						.append(designer.getProductionCount()).append(" 人气").append(designer.getVisits()).append('\n');
			}
		}
		System.out.print("首页（" + sort.getText() + "）:\n" + shown);
		assertTrue(shown.toString().startsWith("李发艺"));
		// Child 1 is the second laid-out cell, not adapter item 1. Waiting for a positive height
		// ratio keeps the screenshot from catching an unsized picture.
		DynamicHeightImageView picture = grid.getChildAt(1).findViewById(R.id.img_designer);
		waitFor(() -> picture.getHeightRatio() > 0);
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The directory is relative to the working directory; the mkdirs result is ignored, so a
		// failure only shows when the stream opens.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
