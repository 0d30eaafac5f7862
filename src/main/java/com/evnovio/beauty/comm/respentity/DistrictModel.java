/*
 * A read-only set of area names nested inside DesignerDetailModel. It mirrors the fields of
 * AddressModel but has no setters.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * Names of the province, city and district a designer's salon lies in.
 */
public class DistrictModel {

    private String provinceName;
    private String cityName;
    private String districtName;

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }
}
