/*
 * Turns the network provider's last known fix into area names. It reads the location from
 * LocationManager, asks the platform Geocoder for at most one address in the Chinese locale, and
 * copies the admin area, locality and sub-locality into an AddressModel.
 */
package com.evnovio.beauty.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.evnovio.beauty.comm.respentity.AddressModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Province, city and district names of the device's last known location. It blocks on the
 * geocoder, so call it off the main thread.
 */
public class GetAddress {

	/**
	 * The names stay null when the location or its address is unknown.
	 */
	public AddressModel getAddress(Context context) throws IOException {
		AddressModel addressModel = new AddressModel();
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the cached fix of the network provider is read. No new fix is requested, so the
		// result can be null on a device that has none. Without location permission this call
		// throws SecurityException.
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			// The Geocoder lookup can throw IOException, which passes to the caller. Asking for 1
			// result limits the list to the best match.
			List<Address> addresses = new Geocoder(context, Locale.CHINA)
					.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				addressModel.setProvinceName(address.getAdminArea());
				addressModel.setCityName(address.getLocality());
				addressModel.setDistrictName(address.getSubLocality());
			}
		}
		return addressModel;
	}
}
