/*
 * Keeps the application Context and the logged-in user in static fields, so any class can reach
 * them without a reference. It initialises the Baidu map SDK when the process starts, before any
 * activity is created.
 */
package com.evnovio.beauty.application;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.evnovio.beauty.comm.respentity.UserInfoModel;

/**
 * The app's Context and the logged-in user, whose null means logged out.
 */
public class MBApplication extends Application {

	private static Context mContext;
	private static UserInfoModel mUserInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// The SDK is given the application context, not an activity, so it holds nothing that a
		// screen owns.
		SDKInitializer.initialize(mContext);
	}

	public static Context getContext() {
		return mContext;
	}

	public static UserInfoModel getUserInfo() {
		return mUserInfo;
	}

	public static void setUserInfo(UserInfoModel userInfo) {
		mUserInfo = userInfo;
	}
}
