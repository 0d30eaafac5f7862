/*
 * Keeps one lazily created Volley RequestQueue, built from the application context, for the whole
 * process. add and getRequestQueue create and start it on demand. stop drops it so the next use
 * builds a fresh queue, and cancelAll does nothing while none exists.
 */
package com.evnovio.beauty.comm;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evnovio.beauty.application.MBApplication;

public class RequestQueueUtil {

	private static RequestQueue requestQueue = null;

	private RequestQueueUtil() {
	}

	/**
	 * 添加请求
	 */
	public static Request<?> add(Request<?> request) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(MBApplication.getContext());
			requestQueue.start();
		}
		return requestQueue.add(request);
	}
	
	/**
	 * 停止所有请求
	 */
	public static void stop(){
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
	}

	/**
	 * @return 请求队列，不存在时创建并启动
	 */
	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(MBApplication.getContext());
			requestQueue.start();
		}
		return requestQueue;
	}
	
	/**
	 * @param tag
	 *            Object 标记
	 */
	public static void cancelAll(Object tag){
		if(requestQueue != null){
			requestQueue.cancelAll(tag);
		}
	}
	
}
