/*
 * Forward-geocoding search by postal address. getIntent packs the four address parts with type 1
 * so SearchTypeFactory can rebuild an AddressSearch from the Intent. initData reads them back from
 * its extras, and dosearch asks the GeoCoder for the city and address only.
 */
package com.evnovio.beauty.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;

public class AddressSearch implements SearchType
{
    private String mProvince, mCity, mDistrict, mAddress;

    public AddressSearch(String province, String city, String district, String address)
    {
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mAddress = address;
    }

    /**
     * Empty instance for the factory; fields stay null until initData fills them.
     */
    public AddressSearch()
    {
    }

    @Override
    public Intent getIntent(Context context, Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        // Type 1 is the key SearchTypeFactory uses to pick this class.
        intent.putExtra("type", 1);
        intent.putExtra("province", mProvince);
        intent.putExtra("city", mCity);
        intent.putExtra("district", mDistrict);
        intent.putExtra("address", mAddress);

        return intent;
    }

    @Override
    public void initData(Intent intent)
    {
        Bundle bundle = intent.getExtras();

        mProvince = bundle.getString("province");
        mCity = bundle.getString("city");
        mDistrict = bundle.getString("district");
        mAddress = bundle.getString("address");
    }

    @Override
    public void dosearch(GeoCoder search)
    {
        search.geocode(new GeoCodeOption().city(mCity).address(mAddress));
    }
}
