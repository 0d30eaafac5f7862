/*
 * The current designer's icon path, name, phone and a single address string, exposed through
 * getters only. It has no salon or location fields.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * The logged-in designer's own profile.
 */
public class DesignerInfo {

    private String iconUrl;
    private String name;
    private String mobilePhone;
    private String address;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getAddress() {
        return address;
    }
}
