/*
 * Stand-in for the map SDK's geocoder, which no registry serves. Each lookup goes to Android's own
 * Geocoder on a worker thread, and its result is posted to the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Geocoder mGeocoder = new Geocoder(SDKInitializer.getContext(), Locale.CHINA);
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		final String address = option.mCity + option.mAddress;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Address found = first(address, 0, 0);
				final GeoCodeResult result = new GeoCodeResult(address, found == null ? null
						: new LatLng(found.getLatitude(), found.getLongitude()));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onGetGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
		// This is always true, even when the lookup later finds nothing or fails. The SDK's
		// geocode returns whether the request could be sent.
		return true;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		final LatLng location = option.mLocation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Address found = first(null, location.latitude, location.longitude);
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
						found == null ? null : found.getAddressLine(0), location);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	/** The first address for a name, or for a point when name is null; null when none or on error. */
	private Address first(String name, double latitude, double longitude) {
		try {
			List<Address> addresses = name == null ? mGeocoder.getFromLocation(latitude, longitude, 1)
					: mGeocoder.getFromLocationName(name, 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public void destroy() {
		mListener = null;
	}
}
