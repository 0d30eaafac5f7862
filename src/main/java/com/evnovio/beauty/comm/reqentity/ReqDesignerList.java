/*
 * Collects designer-list search filters and a paging index as strings and hands them over as a
 * parameter map. The numeric setters convert with String.valueOf, so a field stays null until it
 * is set. getParams always emits all six keys, and any field never set goes out as an empty
 * string.
 */
package com.evnovio.beauty.comm.reqentity;

import java.util.HashMap;
import java.util.Map;

public class ReqDesignerList implements ReqData {

    private String keyword;
    private String orderBy;
    private String index;
    private String provinceId;
    private String city;
    private String districtId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Stored as decimal text, e.g. setOrderBy(2) keeps "2"; taking an int means any value that was
     * set is a plain number.
     */
    public void setOrderBy(int orderBy) {
        this.orderBy = String.valueOf(orderBy);
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId =  String.valueOf(provinceId);
    }

    public String getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = String.valueOf(city);
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = String.valueOf(districtId);
    }

    public String getIndex() {
        return index;
    }

    /**
     * index follows the same int-to-text path; an index never set is sent as an empty string, not
     * "0".
     */
    public void setIndex(int index) {
        this.index = String.valueOf(index);
    }

    @Override
    public Map<String, String> getParams() {
        // Each call builds a new map, so a caller may change it without touching this object.
        Map<String, String> params = new HashMap<String, String>();

        addParams(params, "keyword", keyword);
        addParams(params, "orderBy", orderBy);
        addParams(params, "provinceId", provinceId);
        addParams(params, "city",city);
        addParams(params, "districtId", districtId);

        addParams(params, "index", index);

        return params;
    }

    // 值为null时放入空字符串
    public static void addParams(Map<String, String> params, String key, String value) {
        params.put(key, value==null ? "" : value);
    }
}
