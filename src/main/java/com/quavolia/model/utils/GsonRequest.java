/*
 * Decodes the body of a Volley response as JSON into an object of the given class and hands it to
 * the listener on success. parseNetworkResponse turns the bytes into a string using the response's
 * declared charset, then parses that string with Gson. Volley then calls deliverResponse with the
 * parsed object.
 */
package com.quavolia.model.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Volley请求：把返回的json用Gson解析成clazz对象。
 * 表单参数由调用者重写getParams()提供
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson mGson = new Gson();
    /**
     * Target class for every parse done by this request.
     */
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;

    /**
     * A body that is not JSON of that shape goes to errorListener as a ParseError; so do
     * network and HTTP errors.
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Context context) {
        super(method, url, errorListener);
        mClazz = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // 服务器没有声明编码时按UTF-8处理
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache headers are parsed alongside the body, which gives Volley the entry it
            // uses for its response cache.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Reached when the charset named in the headers is not supported by the platform.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener is allowed; the parsed result is then dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
