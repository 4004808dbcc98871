package com.quavolia.model.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * ApiUtils用的Volley请求：同GsonRequest一样用Gson解析返回的json，
 * 另外记录返回内容，超时15秒且不重发(提交类请求重发会重复提交)
 */
public class GsonRequest2<T> extends Request<T> {

    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;

    public GsonRequest2(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                        Response.ErrorListener errorListener, Context context) {
        super(method, url, errorListener);
        mClazz = clazz;
        mListener = listener;
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0F));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Log.e("volley", "body:" + json);
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
