/*
 * Holds one boolean, read through isResult. It is false unless the answer sets it.
 */
package com.evnovio.beauty.comm.respentity;

/**
 * Answer to a status query, such as whether a designer is followed.
 */
public class ResultModel {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
