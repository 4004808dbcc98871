/*
 * JsonObjectRequest variant that turns an error response body into a HiRequestErr when Gson can
 * parse it. It sends each request once, with a 15-second timeout.
 */
package com.quavolia.model.hiutils;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HiRequest<T> extends JsonObjectRequest {
    private Response.ErrorListener errorListener;

    public HiRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.errorListener = errorListener;
        setRetryPolicy(getMyOwnDefaultRetryPolicy());
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            // When there is no networkResponse, as with a timeout or a lost connection, this
            // access throws; the catch swallows it and the default Volley error is returned.
            byte[] htmlBodyBytes = volleyError.networkResponse.data;
            String body = new String(htmlBodyBytes);
            Log.e("volley", "err:" + body+" code:"+volleyError.networkResponse.statusCode);
            // An empty body parses to null and a non-JSON body throws, and both fall back to the
            // default error.
            HiRequestErr err = new Gson().fromJson(body, HiRequestErr.class);
            if (err != null) {
                return err;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.parseNetworkError(volleyError);
    }

    public RetryPolicy getMyOwnDefaultRetryPolicy() {
        // A 15000 ms timeout with 0 retries and a backoff multiplier of 1.0, so Volley itself
        // never resends the request.
        return new DefaultRetryPolicy(15000,
                0, 1.0F);
    }


}
