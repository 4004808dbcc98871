/*
 * Turns a failed reply's body into a HiRequestErr with Gson so HiApiUtils can branch on its code,
 * falling back to the base parsing when that fails.
 */
package com.drabevik.quavolia.network.hiutils;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HiRequest<T> extends JsonObjectRequest {

    private Response.ErrorListener errorListener;

    public HiRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.errorListener = errorListener;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {

        VolleyError err = null;
        try {
            // A null networkResponse, as with a timeout, throws here and is caught, taking the
            // base parsing path.
            byte[] htmlBodyBytes = volleyError.networkResponse.data;
            String bodyStr = new String(htmlBodyBytes);
            Log.e("volley", "err:" + bodyStr + " code:" + volleyError.networkResponse.statusCode);
            // A body that is not valid JSON also throws and takes that fallback.
            err = new Gson().fromJson(bodyStr, HiRequestErr.class);
        }catch (Exception e){
            e.printStackTrace();
            err = super.parseNetworkError(volleyError);
        }
        // Gson returns null for an empty body, which also falls back.
        return err != null ? err : super.parseNetworkError(volleyError);
    }
}
