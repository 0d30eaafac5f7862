/*
 * Stand-in for the map SDK's geocode result, which no registry serves: the address asked for and
 * its point, null when none was found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {

	private final String mAddress;
	private final LatLng mLocation;

	GeoCodeResult(String address, LatLng location) {
		mAddress = address;
		mLocation = location;
	}

	public String getAddress() {
		return mAddress;
	}

	public LatLng getLocation() {
		// A miss shows here only as a null point; the SDK's result also reports it in an error
		// field, which this stub lacks.
		return mLocation;
	}
}
