/*
 * A read-only snapshot of one designer's public page. It nests a DistrictModel for the salon's
 * area and a list of ProductionModel for the works, and has only getters.
 */
package com.evnovio.beauty.comm.respentity;

import java.util.List;

/**
 * A designer's page: profile, salon, counts, location and works.
 */
public class DesignerDetailModel {

    private int userId;
    private String iconUrl;
    private String name;
    private String salonName;
    private String salonAddress;
    private int agreeCount;
    private int rate;
    private int visits;
    private String summary;
    private int productionCount;
    /**
     * Tells whether mobilePhone is meant to be shown. The number field is carried either way.
     */
    private boolean showMobilePhone;
    private String mobilePhone;
    /**
     * The salon's latitude and longitude as doubles. UserInfoModel keeps its own position as
     * floats.
     */
    private double lat;
    private double lng;
    private DistrictModel district;
    /**
     * The salon pictures as a list of paths, whereas the registration request sends them as one
     * joined string.
     */
    private List<String> salonPictures;
    /**
     * Each work here uses the same ProductionModel as the work lists.
     */
    private List<ProductionModel> productions;

    public int getUserId() {
        return userId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getSalonName() {
        return salonName;
    }

    public String getSalonAddress() {
        return salonAddress;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public int getRate() {
        return rate;
    }

    public int getVisits() {
        return visits;
    }

    public String getSummary() {
        return summary;
    }

    public int getProductionCount() {
        return productionCount;
    }

    public boolean isShowMobilePhone() {
        return showMobilePhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public DistrictModel getDistrict() {
        return district;
    }

    public List<String> getSalonPictures() {
        return salonPictures;
    }

    public List<ProductionModel> getProductions() {
        return productions;
    }
}
