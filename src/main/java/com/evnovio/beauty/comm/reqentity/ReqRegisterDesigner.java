/*
 * Extends the client registration request with the salon fields. getParams first takes the account
 * map from ReqRegisterUser and then adds the five salon entries, so one form carries the whole
 * registration.
 */
package com.evnovio.beauty.comm.reqentity;

import java.util.Map;

/**
 * Designer registration request. The first step fills the account and travels in the intent to
 * RegisterNextActivity, which adds the salon. salonPictures holds the "#"-joined picture paths.
 */
public class ReqRegisterDesigner extends ReqRegisterUser {

    /**
     * An explicit serial id, so the instance read back from the intent extra matches this class.
     */
    private static final long serialVersionUID = 1L;

    //店名
    private String salonName;
    //地址
    private String salonAddress;
    //个人简介
    private String summary;
    //店面照片
    private String salonPicture;
    private String salonPictures;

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
        // The parent builds a new HashMap on each call, so adding to it here changes no shared
        // state.
        Map<String, String> params = super.getParams();

        // Salon fields that were never set go in as null values.
        params.put("salonName", salonName);
        params.put("salonAddress", salonAddress);
        params.put("summary", summary);
        params.put("salonPicture", salonPicture);
        params.put("salonPictures", salonPictures);

        return params;
    }
}
