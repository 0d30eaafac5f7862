package com.evnovio.beauty.network;

import com.android.volley.Response;

/**
 * 专用于编写表单Request的接口
 */
public interface FormResponse<T> extends Response.ErrorListener, Response.Listener<T> {
}
