/*
 * Holds one designer entry of a list result: name, icon, salon, district, counters and a
 * production image, each with a plain getter and setter and no checks.
 */
package com.evnovio.beauty.comm.respentity;

public class DesignerItemModel {

    private int userId;
    private String name;
    private String iconUrl;
    private String salonName;
    /**
     * A nested DistrictModel held by reference; getDistrict returns the same object that was set,
     * or null if none was.
     */
    private DistrictModel district;
    /**
     * The int fields start at 0, so a field that was never set reads as zero rather than as
     * missing.
     */
    private int rate;
    private int productionCount;
    private int agreeCount;
    /**
     * Kept as the int it was set to; no unit conversion or rounding happens here.
     */
    private int distance;
    private int visits;
    private String productionImage;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public int getProductionCount() {
        return productionCount;
    }

    public void setProductionCount(int productionCount) {
        this.productionCount = productionCount;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public String getProductionImage() {
        return productionImage;
    }

    public void setProductionImage(String productionImage) {
        this.productionImage = productionImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DistrictModel getDistrict() {
        return district;
    }

    public void setDistrict(DistrictModel district) {
        this.district = district;
    }
}
