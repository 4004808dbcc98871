/*
 * Sends HTTP requests through one shared Volley queue and turns each outcome into a single
 * ApiListener callback. doPost and doGet only choose the method and forward to doReal. doReal
 * appends a version parameter, logs the request, builds a GsonRequest2 for the given wrapper class
 * and queues it. Each request is tagged with its final URL, and queuing a new one first cancels
 * any pending request that carries the same tag.
 */
package com.drabevik.quavolia.network.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.network.entity.EntityWrapper;

import java.util.HashMap;
import java.util.Map;

public class ApiUtils {

    static RequestQueue mRequestQueue;

    static{
        // Built once when the class loads and shared by every call, so QuavoliaApplication.context
        // must already be set before ApiUtils is first touched.
        mRequestQueue = Volley.newRequestQueue(QuavoliaApplication.context);
    }
    public static <T extends EntityWrapper> void doPost(String url, Class<T> entityWrapperClass, final ApiListener apiListener) {
        doPost(url, null, entityWrapperClass, apiListener);
    }

    /**
     * 执行post请求
     *
     * @param url                 请求地址
     * @param entityWrapperClass  实体类
     * @param params              携带参数
     * @param apiListener         API数据回调接口
     * @param <T>                 继承{@link com.drabevik.quavolia.network.entity.EntityWrapper}对象
     */
    public static <T extends EntityWrapper> void doPost(String url, final HashMap<String, String> params, Class<T> entityWrapperClass, final ApiListener apiListener) {
        doReal(com.android.volley.Request.Method.POST, url, params, entityWrapperClass, apiListener);
    }

    public static <T extends EntityWrapper> void doGet(String url, Class<T> entityWrapperClass, final ApiListener apiListener) {
        doReal(com.android.volley.Request.Method.GET, url, null, entityWrapperClass, apiListener);
    }

    public static <T extends EntityWrapper> void doReal(int method, String url, final HashMap<String, String> params, Class<T> entityWrapperClass, final ApiListener apiListener) {
        // The version is joined with '&', so url must already carry a query string. Config
        // endpoints do: LOGIN_URL becomes ".../api.php?s=/user/login&version=2.2".
        String realUrl = url + "&version=2.2";
        if (params == null){
            Log.e("volley", "reques:" + realUrl);
        }else{
            // only parameter names are logged, values may hold passwords or codes
            Log.e("volley", "reques:" + realUrl + " params:" + params.keySet().toString());
        }
        GsonRequest2<T> gr = new GsonRequest2<T>(method, realUrl, entityWrapperClass, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // onSuccess needs a listener, a non-null parsed response and isSuccess().
                // Otherwise onFaile is called, so a reply the server marks as unsuccessful looks
                // to the caller just like a network error.
                if (apiListener != null && response != null && response.isSuccess()) {
                    apiListener.onSuccess(response);
                } else {
                    if (apiListener != null) {
                        apiListener.onFaile();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.getCause() != null) {
                    error.getCause().printStackTrace();
                }
                // These branches only pick a log line. Any other VolleyError logs nothing here,
                // and every case still ends in onFaile with no error detail passed on.
                if (error instanceof TimeoutError) {
                    Log.e("volley err", "请求超时");
                } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Log.e("volley err", "网络错误");
                } else if (error instanceof ServerError || error instanceof AuthFailureError) {
                    Log.e("volley err", "服务器错误");
                }
                if (apiListener != null) {
                    apiListener.onFaile();
                }

            }
        }, QuavoliaApplication.context) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For POST, Volley encodes this map as the form body. On the doGet path it is
                // null, so no body parameters are sent.
                return params;
            }
        };
        // Cancelling before adding means a second request to the same URL drops the earlier
        // pending one, even when its params differ. Only the latest caller's listener then fires.
        mRequestQueue.cancelAll(realUrl);
        gr.setTag(realUrl);
        mRequestQueue.add(gr);
    }

}
