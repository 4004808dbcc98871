/*
 * Sends HTTP requests through one static Volley queue and reports each outcome to an ApiListener.
 * Both doPost overloads and doGet funnel into doReal. doReal builds a GsonRequest2 for the target
 * class, forwards a success to onSuccess and an error to onFaile, and supplies the form fields
 * through getParams.
 */
package com.raldevan.quavolia.api.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.raldevan.quavolia.network.http.GsonRequest2;
import com.drabevik.quavolia.QuavoliaApplication;

import java.util.HashMap;
import java.util.Map;

public class ApiUtils {

    /**
     * Created when the class is first used, so QuavoliaApplication.context must already be set
     * before the first call into this class.
     */
    static RequestQueue mRequestQueue = Volley.newRequestQueue(QuavoliaApplication.context);

    public static <T> void doPost(String url, Class<T> tClass, ApiListener apiListener) {
        // Passes null params, so this POST carries no form body.
        ApiUtils.doPost(url,null, tClass, apiListener);
    }

    public static <T> void doPost(String url, final HashMap<String, String> params, Class<T> tClass, ApiListener apiListener) {
        doReal(Request.Method.POST, url, params, tClass, apiListener);
    }

    public static <T> void doGet(String url, Class<T> tClass, ApiListener apiListener) {
        doReal(Request.Method.GET, url,null, tClass, apiListener);
    }

    public static <T> void doReal(int method, String url, final HashMap<String, String> params, Class<T> tClass, final ApiListener apiListener) {

        GsonRequest2<T> request = new GsonRequest2<T>(method, url, tClass, new Response.Listener<T>() {
            @Override
            public void onResponse(T t) {
                // A null listener is allowed; the result is then dropped.
                if (apiListener != null) {
                    apiListener.onSuccess(t);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (apiListener != null) {
                    apiListener.onFaile();
                }
            }
        }, QuavoliaApplication.context){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads this map to build the body of a POST; for doGet it is always null.
                return params;
            }
        };
        mRequestQueue.add(request);
    }
}
