/*
 * Stand-in for the map SDK's reverse geocode result, which no registry serves: the point asked for
 * and its address, null when none was found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult extends GeoCodeResult {

	ReverseGeoCodeResult(String address, LatLng location) {
		super(address, location);
	}
}
