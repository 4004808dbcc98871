/*
 * Parses the same way as GsonRequest, but logs the raw body first and uses one fixed timeout with
 * no retries.
 */
package com.quavolia.model.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * ApiUtils用的Volley请求：同GsonRequest一样用Gson解析返回的json，
 * 另外记录返回内容，超时15秒且不重发(提交类请求重发会重复提交)
 */
public class GsonRequest2<T> extends GsonRequest<T> {

    public GsonRequest2(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                        Response.ErrorListener errorListener, Context context) {
        super(method, url, clazz, listener, errorListener, context);
        // Sets a timeout of 15000 ms, 0 retries and a backoff multiplier of 1.0; with no retries,
        // the multiplier has no effect.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The body is logged with the platform's default charset, which can differ from the
        // charset used for parsing.
        Log.e("volley", "body:" + new String(response.data));
        return super.parseNetworkResponse(response);
    }
}
