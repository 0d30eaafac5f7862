/*
 * A screen that runs one Baidu geocoding search and shows the outcome. onCreate builds a GeoCoder
 * and registers itself as its listener. SearchTypeFactory picks a forward or reverse search from
 * the intent, and both callbacks lead into showPlace. onDestroy releases the GeoCoder.
 */
package com.evnovio.beauty.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.map.SearchType;
import com.evnovio.beauty.map.SearchTypeFactory;

/**
 * Shows the place of a salon: the address of its point, or the point of its address, as the
 * SearchType in the intent asks.
 */
public class MapActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	private GeoCoder mGeoCoder;
	private TextView mTxtAddress;
	private TextView mTxtLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		mTxtAddress = findView(R.id.txt_map_address);
		mTxtLatLng = findView(R.id.txt_map_latlng);
		mGeoCoder = GeoCoder.newInstance();
		// The listener is set before dosearch, so the result has somewhere to go.
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		SearchType searchType = SearchTypeFactory.newInstance(getIntent());
		// With no search type, no search runs and both texts keep their layout values.
		if (searchType != null) {
			searchType.dosearch(mGeoCoder);
		}
		showButtomBar();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Forward and reverse results both carry an address and a point, so they share one display
		// path.
		showPlace(result.getAddress(), result.getLocation());
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		showPlace(result.getAddress(), result.getLocation());
	}

	private void showPlace(String address, LatLng location) {
		// A failed search leaves the address or the location null. Then only the not-found message
		// is set, and the coordinate text is left unchanged.
		if (address == null || location == null) {
			mTxtAddress.setText("未找到该位置");
		} else {
			mTxtAddress.setText(address);
			// For example, a point at 30.25, 120.16 shows as "30.25, 120.16".
			mTxtLatLng.setText(location.latitude + ", " + location.longitude);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search object created in onCreate, before the activity itself is torn down.
		mGeoCoder.destroy();
		super.onDestroy();
	}
}
