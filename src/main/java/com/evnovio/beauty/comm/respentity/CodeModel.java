/*
 * Base of the result types. ExecResultModel adds a data field to this code and message.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * Plain answer of the server: code 0 is success, any other code comes with msg.
 */
public class CodeModel {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
