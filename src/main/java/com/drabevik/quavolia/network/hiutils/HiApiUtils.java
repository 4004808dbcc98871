/*
 * Sends JSON requests through one shared Volley queue and maps each reply with Gson into the
 * caller's class, reporting through an ApiListener. Every public entry point ends in the
 * six-argument doReal, which logs the request and queues a HiRequest tagged with its URL. A
 * HiRequestErr with code 1002 or 1003 makes solveErr fetch a token through TokenApi and call
 * doReal again with a higher attempt count; other errors are logged by kind and end in onFaile.
 */
package com.drabevik.quavolia.network.hiutils;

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
import com.google.gson.Gson;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.network.TokenApi;
import com.drabevik.quavolia.network.entity.Token;
import com.drabevik.quavolia.network.utils.ApiListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiApiUtils {

    /**
     * One queue for the whole app, built when the class loads, so QuavoliaApplication.context must
     * already be set by then.
     */
    static RequestQueue mRequestQueue = Volley.newRequestQueue(QuavoliaApplication.context);

    public static <T> void doPost(String url, Class<T> tClass, final ApiListener apiListener) {
        doPost(url, null, tClass, apiListener);
    }

    public static <T> void doPost(String url, JSONObject jsonObject, Class<T> tClass, final ApiListener apiListener) {
        HiApiUtils.doReal(Request.Method.POST, url,jsonObject, tClass, apiListener);
    }

    public static <T> void doGet(String url, Class<T> tClass, final ApiListener apiListener) {
        HiApiUtils.doReal(Request.Method.GET, url,null, tClass, apiListener);
    }

    public static <T> void  doReal(final int type, final String url, final JSONObject jsonObject, final Class<T> tClass, final ApiListener apiListener) {
        doReal(type, url, jsonObject, tClass, apiListener, 0);
    }


    /**
     * times counts token refreshes already made for this request; only retries pass more than 0.
     */
    public static <T> void  doReal(final int type, final String url, final JSONObject jsonObject, final Class<T> tClass, final ApiListener apiListener, final int times) {
        if(jsonObject == null){
            Log.e("volley", "reques:" + url);
        }else{
            Log.e("volley", "reques:" + url + " params:" + jsonObject.toString());
        }
        // The whole reply body is mapped by Gson into tClass and handed to onSuccess; no field of
        // the reply is checked first.
        HiRequest request = new HiRequest(type, url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("volley", "response:" + response.toString());
                apiListener.onSuccess(new Gson().fromJson(response.toString(), tClass));
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "response:" + error.toString());
                if(error!=null && error.getCause()!=null) error.getCause().printStackTrace();
                // Only errors that HiRequest.parseNetworkError could read from a JSON error body
                // arrive as HiRequestErr; timeouts and lost connections keep Volley's own types.
                if(error instanceof HiRequestErr){
                    Log.e("volley err", error.toString());
                    HiRequestErr err = (HiRequestErr)error;
                    solveErr(err, type, url, jsonObject, tClass, apiListener, times);
                    // Worked case: a 1003 error at times 0 returns here and the retry runs at
                    // times 1, and so on up to a retry at times 4; an error there skips this
                    // return, so onFaile fires once after five attempts.
                    if ((err.getCode() == 1002 || err.getCode() == 1003) && times <= 3) {
                        return;
                    }
                } else {
                    if (error instanceof TimeoutError) {
                        Log.e("volley err", "请求超时");
                    } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                        Log.e("volley err", "网络错误");
                    } else if (error instanceof ServerError || error instanceof AuthFailureError) {
                        Log.e("volley err", "服务器错误:" + error.getMessage());
                    }
                }
                // Runs for every error except one that has just scheduled a retry, so a caller
                // gets onFaile only once the request has finally failed.
                apiListener.onFaile();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Cancelling first drops any request still pending under the same URL tag, even one with a
        // different body; Volley calls no listener of a cancelled request, so that earlier caller
        // gets neither onSuccess nor onFaile.
        mRequestQueue.cancelAll(url);
        request.setTag(url);
        mRequestQueue.add(request);

    }

    // On token errors, fetch a new token and retry the request a limited number of times
    private static <T> void  solveErr(HiRequestErr err, final int type,final String url, final JSONObject jsonObject,final Class tClass,final ApiListener apiListener, final int times){
        Log.e("volley", "err:" + err);
        // Any code other than 1002 and 1003 does nothing here, leaving doReal's listener to call
        // onFaile.
        switch (err.getCode()){
            case  1002:
            case  1003:
                // The retry runs whether the token fetch succeeds or fails, but only while times
                // is at most 3; at times 4 a token is still fetched and nothing is resent.
                TokenApi.getToken(new ApiListener<Token>() {
                    @Override
                    public void onSuccess(Token o) {
                        if(times <=3 ){
                            HiApiUtils.doReal(type, url, jsonObject, tClass, apiListener, times+1);
                        }
                    }

                    @Override
                    public void onFaile() {
                        if(times <=3 ){
                            HiApiUtils.doReal(type, url, jsonObject, tClass, apiListener, times+1);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
