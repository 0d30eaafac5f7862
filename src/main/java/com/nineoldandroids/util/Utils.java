/*
 * Static helpers that store and read strings in one private SharedPreferences file and test a
 * string for emptiness.
 */
package com.nineoldandroids.util;

import android.content.Context;

/**
 * Strings kept in the app's SharedPreferences, such as the saved login.
 */
public class Utils {

	private static final String PREFERENCES = "beauty";

	private Utils() {
	}

	public static void save(Context context, String key, String value) {
		// commit writes before it returns, so a load right after sees the value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * Returns "" for a key never saved.
	 */
	public static String load(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static boolean isEmpty(String text) {
		// Both null and "" count as empty. A blank string such as " " does not.
		return text == null || text.length() == 0;
	}
}
