/*
 * Holds the account fields gathered on the registration screens and turns them into the form
 * parameters of the register call. It is Serializable so a filled instance can be passed on.
 * Getters for the phone, password and icon let later steps read back what was entered.
 */
package com.evnovio.beauty.comm.reqentity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Client registration request; a designer's registration adds the salon to it.
 */
public class ReqRegisterUser implements ReqData, Serializable {

    /**
     * Declared explicitly, so the serialized form does not depend on a computed id.
     */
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
    //验证码
    private String validateCode;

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
        // Sex is stored as text so getParams can put it straight into the map. For example,
        // setSex(1) stores "1".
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

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    @Override
    public Map<String, String> getParams() {
        // Every field is put in, so a field that was never set maps to null. ReqRegisterDesigner
        // adds its entries to this same map.
        Map<String, String> params = new HashMap<String, String>();

        params.put("name", name);
        params.put("password", password);
        params.put("sex", sex);
        params.put("mobilePhone", mobilePhone);
        params.put("iconUrl", iconUrl);
        params.put("validateCode", validateCode);

        return params;
    }
}
