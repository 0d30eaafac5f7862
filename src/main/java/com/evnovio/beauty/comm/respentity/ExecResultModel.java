/*
 * Adds a typed data payload to the code and message of CodeModel. PhoneCodeModel fixes T to
 * String.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * Answer of the server that carries data when code is 0.
 */
public class ExecResultModel<T> extends CodeModel {

    private T data;

    public T getData() {
        return data;
    }
}
