/*
 * Contract for request objects that turn their fields into string parameters by key.
 */
package com.evnovio.beauty.comm.reqentity;

import java.util.Map;

/**
 * 请求参数
 */
public interface ReqData {

    Map<String, String> getParams();

}
