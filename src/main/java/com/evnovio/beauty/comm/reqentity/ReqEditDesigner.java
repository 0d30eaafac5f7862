/*
 * Carries a designer's editable profile and turns it into the parameter map for a profile update.
 * Setters for flags, numbers and coordinates convert their values to text, while text fields are
 * stored as given. getParams then copies thirteen fields under keys that match their names. Unlike
 * ReqDesignerList, a field never set is put into the map as a null value rather than an empty
 * string, which HashMap allows.
 */
package com.evnovio.beauty.comm.reqentity;

import java.util.HashMap;
import java.util.Map;

public class ReqEditDesigner implements ReqData {

    //用户ID
    private int id;
    //真实姓名
    private String name;
    //是否显示手机号
    private String showMobilePhone;
    //性别
    private String sex;
    //头像
    private String iconUrl;
    //省
    private String provinceId;
    //市
    private String city;
    //区
    private String districtId;
    //纬度
    private String lat;
    //经度
    private String lng;
    //店名
    private String salonName;
    //地址
    private String salonAddress;
    //个人简介
    private String summary;
    //店面照片
    private String salonPictures;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowMobilePhone() {
        return showMobilePhone;
    }

    /**
     * Stored as "true" or "false", the text String.valueOf gives for a boolean.
     */
    public void setShowMobilePhone(boolean showMobilePhone) {
        this.showMobilePhone = String.valueOf(showMobilePhone);
    }

    public String getSex() {
        return sex;
    }

    /**
     * sex is stored as decimal text, e.g. setSex(1) keeps "1".
     */
    public void setSex(int sex) {
        this.sex = String.valueOf(sex);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = String.valueOf(provinceId);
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

    public String getLat() {
        return lat;
    }

    /**
     * Float text from String.valueOf, e.g. 31.23f gives "31.23"; a float holds only about seven
     * significant digits, so finer coordinates are rounded before they are stored.
     */
    public void setLat(float lat) {
        this.lat = String.valueOf(lat);
    }

    public String getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = String.valueOf(lng);
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getSalonAddress() {
        return salonAddress;
    }

    public void setSalonAddress(String salonAddress) {
        this.salonAddress = salonAddress;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSalonPictures() {
        return salonPictures;
    }

    /**
     * Kept as one string exactly as given; no splitting or joining happens here.
     */
    public void setSalonPictures(String salonPictures) {
        this.salonPictures = salonPictures;
    }

    @Override
    public Map<String, String> getParams() {
        // Each call builds a new map; id is not among its keys, and a field never set appears with
        // a null value.
        Map<String, String> params = new HashMap<String, String>();

        params.put("name", name);
        params.put("showMobilePhone", showMobilePhone);
        params.put("sex", sex);
        params.put("iconUrl", iconUrl);
        params.put("provinceId", provinceId);
        params.put("city", city);
        params.put("districtId", districtId);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("salonName", salonName);
        params.put("salonAddress", salonAddress);
        params.put("summary", summary);
        params.put("salonPictures", salonPictures);

        return params;
    }
}
