/*
 * Carries the area names that GetAddress copies from the geocoder's first match. provinceName
 * comes from the admin area, cityName from the locality and districtName from the sub-locality.
 * Any of them may stay null.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * Names of the province, city and district of the device's location.
 */
public class AddressModel {

    private String provinceName;
    private String cityName;
    private String districtName;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
