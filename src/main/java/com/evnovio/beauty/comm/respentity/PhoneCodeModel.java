package com.evnovio.beauty.comm.respentity;

/**
 * Answer to a validate code request; data is the code sent to the phone.
 */
public class PhoneCodeModel extends ExecResultModel<String> {
}
