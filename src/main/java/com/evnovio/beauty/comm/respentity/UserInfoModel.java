/*
 * The account that MBApplication keeps as the current user. Setters exist for name, address, sex,
 * icon and the three area ids. Id, type and position have only getters, so they keep whatever the
 * answer gave.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * The logged-in account. type 1 is a designer, sex 0 a man.
 */
public class UserInfoModel {

    private int id;
    private int type;
    private String name;
    private String address;
    private int sex;
    private String iconUrl;
    /**
     * The position is kept as floats, which are coarser than the doubles in DesignerDetailModel.
     */
    private float lat;
    private float lng;
    private int provinceId;
    /**
     * Named city without the Id suffix of its neighbours, but it is an int like them.
     */
    private int city;
    private int districtId;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }
}
