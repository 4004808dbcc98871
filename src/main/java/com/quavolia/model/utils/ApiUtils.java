/*
 * Sends requests through one Volley queue that is created when the class loads. The doPost and
 * doGet overloads only fill in defaults and hand off to doReal. doReal resolves the URL through
 * UrlUtil, adds a version value, builds a GsonRequest2 typed by the caller's class and queues it.
 * Outcomes come back through ApiListener: onSuccess with a non-null result, or onFaile for a null
 * result or any Volley error.
 */
package com.quavolia.model.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.model.ModelInit;
import com.quavolia.model.entity.EntityWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * volley工具类
 */
public class ApiUtils {
	static RequestQueue mRequestQueue;

	static {
		// Runs on first use of the class, so ModelInit.getContext() must already be usable at that
		// moment.
		mRequestQueue = Volley.newRequestQueue(ModelInit.getContext());
	}

	/** The app's one queue, for callers that build their own requests. */
	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static <T extends EntityWrapper> void doPost(final String url,
			Class<T> Tclass, final ApiListener apiListener) {
		// Passes null params, so doReal adds no version and getParams hands Volley null.
		doPost(url, null, Tclass, apiListener);
	}

	public static <T extends EntityWrapper> void doPost(final String url,
			HashMap<String, String> params, Class<T> Tclass,
			final ApiListener apiListener) {
		doReal(Request.Method.POST, url, params, Tclass, null, apiListener);
	}

	public static <T extends EntityWrapper> void doPost(final String url,
			HashMap<String, String> params, Class<T> Tclass, String version,
			final ApiListener apiListener) {
		// The given version replaces the 2.9.4 default only when params is non-null; with null
		// params it is dropped.
		doReal(Request.Method.POST, url, params, Tclass, version, apiListener);
	}

	public static <T extends EntityWrapper> void doGet(final String url,
			Class<T> Tclass, final ApiListener apiListener) {
		// GET never takes params here, so its version travels in the URL instead.
		doReal(Request.Method.GET, url, null, Tclass, null, apiListener);
	}

	public static <T extends EntityWrapper> void doReal(int method,
			final String url, final HashMap<String, String> params,
			Class<T> Tclass, String version, final ApiListener apiListener) {
		String requestUrl = UrlUtil.checkHostEnvironment(url);
		if (method == Request.Method.GET) {
			// Appended with '&' whatever the resolved URL holds, e.g. x?id=1 becomes
			// x?id=1&version=2.9.4.
			requestUrl += "&version=2.9.4";
		}
		if (params == null) {
			Log.e("volley", "reques:" + requestUrl);
		} else {
			if (version != null) {
				// put writes into the caller's own map, so the version key stays in it after the
				// call.
				params.put("version", version);
			} else {
				params.put("version", "2.9.4");
			}
			Log.e("volley", "reques:" + requestUrl + " params:" + params.toString());
		}

		GsonRequest2<T> request = new GsonRequest2<T>(method, requestUrl, Tclass,
				new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						// A null response counts as failure, so onSuccess from this path only ever
						// receives a non-null value.
						if (apiListener != null && response != null) {
							apiListener.onSuccess(response);
						} else if (apiListener != null) {
							apiListener.onFaile();
						}
						Log.e("volley", "response:" + response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.getCause() != null) {
							error.getCause().printStackTrace();
						}
						if (error instanceof TimeoutError) {
							Log.e("volley err", "请求超时");
						} else if (error instanceof NetworkError
								|| error instanceof NoConnectionError) {
							Log.e("volley err", "网络错误");
						} else if (error instanceof ServerError
								|| error instanceof AuthFailureError) {
							Log.e("volley err", "服务器错误");
						}

						// The error types above only change the log text; every error, whatever
						// its type, ends in onFaile.
						if (apiListener != null) {
							apiListener.onFaile();
						}
					}
				}, ModelInit.getContext()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Hands Volley the same map filled above, version included; for doGet and the
				// short doPost it is null.
				return params;
			}
		};
		// Only queued here; both callbacks run later, when Volley delivers the result.
		mRequestQueue.add(request);
	}
}
