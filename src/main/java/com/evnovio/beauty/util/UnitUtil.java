/*
 * Converts between dp and pixels using the display density, rounding to the nearest integer by
 * adding 0.5 before truncation; e.g. 50dp at density 1.5 gives 75, and 3px at density 2 gives 1.5
 * + 0.5 = 2dp.
 */
package com.evnovio.beauty.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class UnitUtil {
	private UnitUtil(){
		
	}
	public static int dipToPx(int dip, Resources rs) {
		return dipToPx(dip, rs.getDisplayMetrics());
	}
	
	public static int dipToPx(int dip, DisplayMetrics dm) {
		float px = dip * dm.density;
		return (int) (px + 0.5f);
	}

	public static int pxToDip(int px, Resources rs) {
		return pxToDip(px, rs.getDisplayMetrics());
	}
	
	public static int pxToDip(int px, DisplayMetrics dm) {
		float dip = px / dm.density;
		return (int) (dip + 0.5f);
	}
}
