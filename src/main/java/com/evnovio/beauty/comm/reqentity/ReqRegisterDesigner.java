package com.evnovio.beauty.comm.reqentity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Designer registration request. The first step fills the account and travels in the intent to
 * RegisterNextActivity, which adds the salon. salonPictures holds the "#"-joined picture paths.
 */
public class ReqRegisterDesigner implements ReqData, Serializable {

    private static final long serialVersionUID = 1L;

    //真实姓名
    private String name;
    //密码
    private String password;
    //性别
    private String sex;
    //手机号
    private String mobilePhone;
    //头像
    private String iconUrl;
    //店名
    private String salonName;
    //地址
    private String salonAddress;
    //个人简介
    private String summary;
    //店面照片
    private String salonPicture;
    private String salonPictures;

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSex(int sex) {
        this.sex = String.valueOf(sex);
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public void setSalonAddress(String salonAddress) {
        this.salonAddress = salonAddress;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSalonPicture(String salonPicture) {
        this.salonPicture = salonPicture;
    }

    public void setSalonPictures(String salonPictures) {
        this.salonPictures = salonPictures;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("name", name);
        params.put("password", password);
        params.put("sex", sex);
        params.put("mobilePhone", mobilePhone);
        params.put("iconUrl", iconUrl);
        params.put("salonName", salonName);
        params.put("salonAddress", salonAddress);
        params.put("summary", summary);
        params.put("salonPicture", salonPicture);
        params.put("salonPictures", salonPictures);

        return params;
    }
}
