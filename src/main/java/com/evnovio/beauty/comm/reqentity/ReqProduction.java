/*
 * Holds one work to be published, with its image URLs and several groups of integer tags, and
 * flattens it into a parameter map. Lists and arrays become comma-joined text through two helpers
 * that share the same loop. The creation date goes out as epoch milliseconds. Map keys use the
 * singular form of each field name, such as image and feature.
 */
package com.evnovio.beauty.comm.reqentity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqProduction implements ReqData{
    /** 作品   */
    //用户ID
    private int userId;
    //名称
    private String name;
    //图片URLs
    private List<String> images;
    //五官风格
    private int[] fiveOrganStyles;
    //特征
    private int[] features;
    //发质
    private int[] hairQualitys;
    //密度
    private int[] hairVolumes;
    //天生发型
    private int[] naturalCurls;
    //创建时间
    private Date createDate;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int[] getFiveOrganStyles() {
        return fiveOrganStyles;
    }

    public void setFiveOrganStyles(int[] fiveOrganStyles) {
        this.fiveOrganStyles = fiveOrganStyles;
    }

    public int[] getFeatures() {
        return features;
    }

    public void setFeatures(int[] features) {
        this.features = features;
    }

    public int[] getHairQualitys() {
        return hairQualitys;
    }

    public void setHairQualitys(int[] hairQualitys) {
        this.hairQualitys = hairQualitys;
    }

    public int[] getHairVolumes() {
        return hairVolumes;
    }

    public void setHairVolumes(int[] hairVolumes) {
        this.hairVolumes = hairVolumes;
    }

    public int[] getNaturalCurls() {
        return naturalCurls;
    }

    public void setNaturalCurls(int[] naturalCurls) {
        this.naturalCurls = naturalCurls;
    }

    public Date getCreateDatete() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Joins values with commas and no trailing comma: for {3, 5, 7} the loop appends "3," and "5,"
     * and stops with i at 2, then the last value is added to give "3,5,7". A one-element array
     * skips the loop; null or empty gives "" so no index is read.
     */
    private String arrayToString(int[] datas) {
        if (datas == null || datas.length == 0) return "";

        StringBuilder sb = new StringBuilder();
        int i = 0;
        int len = datas.length - 1;
        for (; i < len; ++i) {
            sb.append(datas[i] + ",");
        }
        sb.append(datas[i]);
        return sb.toString();
    }

    /**
     * Same join as arrayToString, applied to the URL list, e.g. [a, b] gives "a,b"; null or empty
     * gives "".
     */
    private String imagesToString(List<String> images) {
        if (images == null || images.size() == 0) return "";
        int i = 0;
        int len = images.size() - 1;
        StringBuilder sb = new StringBuilder();
        for (; i < len; ++i) {
            sb.append(images.get(i) + ",");
        }
        sb.append(images.get(i));
        return sb.toString();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // userId is sent as decimal text and is "0" if it was never set.
        params.put("userId", userId + "");
        params.put("name", name);
        params.put("image", imagesToString(images));
        params.put("fiveOrganStyle", arrayToString(fiveOrganStyles));
        params.put("feature", arrayToString(features));
        params.put("hairQuality", arrayToString(hairQualitys));
        params.put("hairVolume", arrayToString(hairVolumes));
        params.put("naturalCurl", arrayToString(naturalCurls));
        // createDate must be set before getParams, since getTime is called on it directly; the
        // value is milliseconds since the epoch as decimal text.
        params.put("createDate", createDate.getTime() + "");

        return params;
    }
}
