/*
 * Draws and shows the app's custom controls directly, with no app screen around them, and checks
 * the pixels and window attributes they produce. Native graphics mode makes Canvas drawing real,
 * so the test can read back each star's colour from a bitmap. The list image cache is checked by
 * itself with a plain put and two gets.
 */
package com.evnovio.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evnovio.beauty.cache.ListImageCache;
import com.evnovio.beauty.custom.AutoSizeRatingBar;
import com.evnovio.beauty.custom.CommentDialog;
import com.evnovio.beauty.util.UnitUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's own controls that no screen uses yet: the rating bar, the comment dialog and the list
 * picture cache.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest extends AppTest {

	/**
	 * A 10×10 bitmap of one solid colour, so any pixel of a drawn star shows which bitmap was
	 * used.
	 */
	private static Bitmap star(int color) {
		Bitmap star = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		star.eraseColor(color);
		return star;
	}

	@Test
	public void ratingBarDrawsSelectedThenUnselectedStarsAtItsHeight() {
		Activity activity = start(Activity.class, new Intent());
		AutoSizeRatingBar bar = new AutoSizeRatingBar(activity);
		bar.setProgressBitmap(star(Color.RED), star(Color.GRAY));
		bar.setProgress(3);
		// The final check expects three red stars, so setting 0 and then 6 after 3 must leave the
		// earlier progress shown.
		bar.setProgress(0);
		bar.setProgress(6);
		bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		int gap = UnitUtil.dipToPx(4, activity.getResources());
		// Each star is scaled to the 40 px height as a 40 px square, with one gap between
		// neighbours. For example, five stars and a 4 px gap make 5·40 + 4·4 = 216 px.
		assertEquals(5 * 40 + 4 * gap, bar.getMeasuredWidth());
		bar.layout(0, 0, bar.getMeasuredWidth(), 40);
		Bitmap drawn = Bitmap.createBitmap(bar.getMeasuredWidth(), 40, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(drawn));
		for (int i = 0; i < 5; i++) {
			// Samples near the lower right corner of star i, which keeps it off the gaps. With a 4
			// px gap, star 2 is sampled at x = 2·44 + 35 = 123.
			assertEquals("star " + i, i < 3 ? Color.RED : Color.GRAY, drawn.getPixel(i * (40 + gap) + 35, 35));
		}
	}

	@Test
	public void commentDialogIsTitleLessWhiteAndFullWidth() {
		Activity activity = start(Activity.class, new Intent());
		CommentDialog dialog = new CommentDialog(activity);
		dialog.show();
		Window window = dialog.getWindow();
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.getAttributes().width);
		assertEquals(Color.WHITE, ((ColorDrawable) window.getDecorView().getBackground()).getColor());
		ViewGroup content = window.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}

	@Test
	public void listImageCacheHandsAPictureOutOnce() {
		ListImageCache cache = new ListImageCache();
		Bitmap picture = star(Color.RED);
		cache.putBitmap("/pictures/a.png", picture);
		assertSame(picture, cache.getBitmap("/pictures/a.png"));
		// The second lookup of the same key returns null, so the cache lets go of a bitmap once it
		// has handed it out.
		assertNull(cache.getBitmap("/pictures/a.png"));
	}
}
