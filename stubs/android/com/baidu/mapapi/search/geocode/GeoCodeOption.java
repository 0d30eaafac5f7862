/*
 * Stand-in for the map SDK's geocode option, which no registry serves: an address in a city.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String mCity = "";
	String mAddress = "";

	public GeoCodeOption city(String city) {
		mCity = city == null ? "" : city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address == null ? "" : address;
		return this;
	}
}
