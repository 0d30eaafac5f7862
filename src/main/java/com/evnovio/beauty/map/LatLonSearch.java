/*
 * Reverse-geocoding search by coordinates: the latitude and longitude travel as double extras
 * under type 0, are read back by initData and are sent to the GeoCoder as a LatLng location.
 */
package com.evnovio.beauty.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class LatLonSearch implements SearchType
{

    private double mLat;
    private double mLon;

    public LatLonSearch(double lat, double lon)
    {
        mLat = lat;
        mLon = lon;
    }

    /**
     * Used by the factory before initData.
     */
    public LatLonSearch()
    {
    }

    @Override
    public Intent getIntent(Context context, Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        // Type 0 selects this class in SearchTypeFactory.
        intent.putExtra("type", 0);
        intent.putExtra("lat", mLat);
        intent.putExtra("lon", mLon);

        return intent;
    }

    @Override
    public void dosearch(GeoCoder search)
    {
        LatLng ptCenter = new LatLng(mLat, mLon);

        // 反Geo搜索
        search.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    @Override
    public void initData(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // A missing extra reads as 0.0 through Bundle.getDouble.
        mLat = bundle.getDouble("lat");
        mLon = bundle.getDouble("lon");
    }
}
