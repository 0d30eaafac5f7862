/*
 * The result of an image upload, holding its own code, msg and data fields instead of extending
 * ExecResultModel. Only data has a getter.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * Answer to a picture upload; data is the stored picture's path.
 */
public class ImageModel {

    private int code;
    private String msg;
    private String data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
