/*
 * Stand-in for the map SDK, which no registry serves: initialize keeps the Context that the
 * GeoCoder stand-in hands to Android's own Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
