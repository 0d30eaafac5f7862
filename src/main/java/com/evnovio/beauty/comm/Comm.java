/*
 * Base class for the API classes; it turns a URL, a string parameter map and a FormResponse
 * callback into a FormRequest and queues it with RequestQueueUtil.add. The GET builders append the
 * URL-encoded parameters to the query string, while the POST builders pass the map to FormRequest
 * unchanged. Each builder has one overload that takes a reflective Type, for generic results built
 * with TypeToken, and one that takes a Class. The createAndDo helpers build and queue a request in
 * a single call.
 */
package com.evnovio.beauty.comm;

import com.android.volley.Request.Method;
import com.evnovio.beauty.network.FormRequest;
import com.evnovio.beauty.network.FormResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络接口基类
 */
public class Comm {

	protected void doRequest(FormRequest<?> formRequest) {
		RequestQueueUtil.add(formRequest);
	}

	protected <T> FormRequest<T> createRequest(String url,
			Map<String, String> params, FormResponse<T> response, Type type) {

		// The query string ends with '&' from encodeParameters; for example, {"index":"2"} gives
		// url + "?index=2&", and an empty map leaves url + "?". The map is still passed to
		// FormRequest as well.
		String temUrl = url + "?" + encodeParameters(params, "utf-8");
		FormRequest<T> request = new FormRequest<T>(Method.GET, temUrl, params,
				response, type);
		return request;
	}

	protected <T> FormRequest<T> createPostRequest(String url,
			Map<String, String> params, FormResponse<T> response, Type type) {
		FormRequest<T> request = new FormRequest<T>(Method.POST, url, params,
				response, type);
		return request;
	}

	/**
	 * The Class overload is chosen when the caller passes X.class directly into createRequest or
	 * createPostRequest.
	 */
	protected <T> FormRequest<T> createRequest(String url,
			Map<String, String> params, FormResponse<T> response, Class<T> cls) {

		String temUrl = url + "?" + encodeParameters(params, "utf-8");
		FormRequest<T> request = new FormRequest<T>(Method.GET, temUrl, params,
				response, cls);
		return request;
	}

	protected <T> FormRequest<T> createPostRequest(String url,
			Map<String, String> params, FormResponse<T> response, Class<T> cls) {
		FormRequest<T> request = new FormRequest<T>(Method.POST, url, params,
				response, cls);
		return request;
	}

	protected <T> void createAndDoRequest(String url,
			Map<String, String> params, FormResponse<T> response, Type type) {
		doRequest(createRequest(url, params, response, type));
	}

	/**
	 * There is only a Type overload here, so a caller passing X.class lands here, and the Type
	 * overload of createPostRequest is then called.
	 */
	protected <T> void createAndDoPostRequest(String url,
			Map<String, String> params, FormResponse<T> response,
			Type type) {
		doRequest(createPostRequest(url, params, response, type));
	}

	/**
	 * Pairs are joined in the map's iteration order, which is unspecified for a HashMap.
	 * URLEncoder turns spaces into '+' and escapes reserved characters, for example "a b&c"
	 * becomes "a+b%26c".
	 */
	private String encodeParameters(Map<String, String> params,
			String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(),
						paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(),
						paramsEncoding));
				encodedParams.append('&');
			}
		} catch (UnsupportedEncodingException uee) {
			// UTF-8 is a charset every Java platform must support, so with the "utf-8" passed
			// above this branch is not reached; otherwise a partially built string would be
			// returned.
			uee.printStackTrace();
		}
		return encodedParams.toString();
	}
}
