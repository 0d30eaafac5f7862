/*
 * Rebuilds a SearchType from an Intent's "type" extra, choosing the subclass and letting it read
 * its own extras.
 */
package com.evnovio.beauty.map;

import android.content.Intent;

/**
 * 查询工厂
 */
public class SearchTypeFactory
{
    /**
     * 使用查询类型的子类创建SearchType
     * 
     * @param intent
     *            从中获取查询信息，intent中必须存在type字段，type的值对应查询类型的字段
     * @return 对应的SearchType，type未知时为null
     */
    public static SearchType newInstance(Intent intent)
    {
        SearchType searchType = null;

        // A missing type reads as -1, which matches no case, so null is returned.
        int type = intent.getIntExtra("type", -1);
        switch (type)
        {
        case 1:
            searchType = new AddressSearch();
            searchType.initData(intent);
            break;

        case 0:
            searchType = new LatLonSearch();
            searchType.initData(intent);
            break;

        }

        return searchType;
    }
}
