/*
 * Contract for a map search that round-trips through an Intent and then runs on a GeoCoder.
 */
package com.evnovio.beauty.map;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.search.geocode.GeoCoder;

/**
 * 地图查询方式接口
 */
public interface SearchType
{
    public Intent getIntent(Context context, Class<?> cls);

    public void initData(Intent intent);

    public void dosearch(GeoCoder search);
}
