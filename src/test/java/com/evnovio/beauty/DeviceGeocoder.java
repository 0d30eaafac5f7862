/*
 * Replaces android.location.Geocoder in tests that list it among their shadows. The answers come
 * from static fields that the test sets and must clear. A point lookup ignores the coordinates and
 * returns the one configured address or nothing. A name lookup returns that address only for an
 * exact match of its first line. An optional latch lets a test hold point lookups until it counts
 * the latch down.
 */
package com.evnovio.beauty;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * The device's geocoder for every Geocoder the app makes: it answers from the one address a test
 * gives, for any point, and for a name only when the name is that address's line. A point's
 * answer waits for sAnswer, where a test sets one, as a slow network lookup would.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	/**
	 * Static, so it is shared by every Geocoder the app creates and stays set until a test clears
	 * it.
	 */
	static Address sAddress;
	/**
	 * Null means no wait. A latch that is never counted down blocks the lookup thread for good.
	 */
	static CountDownLatch sAnswer;

	static Address address(String line, String province, String city, String district, double lat, double lng) {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, line);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(district);
		address.setLatitude(lat);
		address.setLongitude(lng);
		return address;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
			throws InterruptedException {
		if (sAnswer != null) {
			sAnswer.await();
		}
		// maxResults is ignored, and the list never holds more than one address.
		List<Address> addresses = new ArrayList<Address>();
		if (sAddress != null) {
			addresses.add(sAddress);
		}
		return addresses;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		List<Address> addresses = new ArrayList<Address>();
		// Only an exact string match counts, so a test has to pass the same line that the app will
		// look up.
		if (sAddress != null && sAddress.getAddressLine(0).equals(name)) {
			addresses.add(sAddress);
		}
		return addresses;
	}
}
