/*
 * Volley request that sends a map of form fields and turns the response body into a Gson-built
 * object. Callers pass either a Class or a reflective Type. parseNetworkResponse tries the Class
 * first, then the Type, and fails the request when both are null. One FormResponse object serves
 * as the error listener given to Volley and as the success listener called from deliverResponse.
 */
package com.evnovio.beauty.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 表单请求类
 * 
 * @param <T>
 *            泛型
 */
public class FormRequest<T> extends Request<T> {

	private FormResponse<T> formResponse;
	private Map<String, String> params;
	private Type type;
	private Class<T> cls;
	private long cacheTime;

	/**
	 * Constructors without a method argument always send POST.
	 */
	public FormRequest(String url, Map<String, String> params,
			FormResponse<T> formResponse, Type type) {
		super(Method.POST, url, formResponse);
		this.params = params;
		this.formResponse = formResponse;
		this.type = type;
	}

	public FormRequest(String url, Map<String, String> params,
			FormResponse<T> formResponse, Class<T> cls) {
		super(Method.POST, url, formResponse);
		this.params = params;
		this.formResponse = formResponse;
		this.cls = cls;
	}

	public FormRequest(int method, String url, Map<String, String> params,
			FormResponse<T> formResponse, Type type) {
		super(method, url, formResponse);
		this.params = params;
		this.type = type;
		this.formResponse = formResponse;
	}

	public FormRequest(int method, String url, Map<String, String> params,
			FormResponse<T> formResponse, Class<T> cls) {
		super(method, url, formResponse);
		this.params = params;
		this.cls = cls;
		this.formResponse = formResponse;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;

		try {
			// Decodes the bytes with the charset from the Content-Type header.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			System.out.println("json数据：" + jsonString);
			Gson gson = new Gson();

			if (cls != null) {
				T dataResult = gson.fromJson(jsonString, cls);
				result = Response.success(dataResult,
						parseCacheHeaders(response));

			} else if (type != null) {
				T dataResult = gson.fromJson(jsonString, type);
				result = Response.success(dataResult,
						parseCacheHeaders(response));

			} else {
				result = Response.error(new VolleyError("type和class均为空"));
			}

		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}

		return result;
	}

	/**
	 * The parsed answer stays fresh in the cache for this many seconds, whatever the server's
	 * cache headers say.
	 */
	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	/**
	 * A cacheTime above zero replaces both expiry times with now plus cacheTime seconds; e.g. 60
	 * makes the entry expire one minute after parsing. A cacheTime of zero or below, or a null
	 * entry, leaves the result of the headers as it is.
	 */
	private Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		if (cacheTime > 0 && entry != null) {
			entry.softTtl = System.currentTimeMillis() + cacheTime * 1000;
			entry.ttl = entry.softTtl;
		}
		return entry;
	}

	@Override
	protected void deliverResponse(T response) {
		formResponse.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}
}
