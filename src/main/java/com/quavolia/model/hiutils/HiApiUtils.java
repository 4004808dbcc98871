/*
 * Sends JSON requests through Volley and hands the result to an ApiListener, using Gson to turn a
 * successful response into an instance of the caller's class. The doPost and doGet overloads
 * supply a null body, a retry count of 0 and an optional version, and all of them end in the
 * seven-argument doReal. That method builds a HiRequest with JSON, basic Authorization and version
 * headers and queues it, tagged by URL, on one shared queue. For error code 1002 or 1003, solveErr
 * asks TokenApi for a token and calls doReal again with the count raised by one, holding back
 * onFaile until the retries run out.
 */
package com.quavolia.model.hiutils;

import android.text.TextUtils;
import android.util.Base64;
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
import com.quavolia.model.ModelInit;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.entity.Token;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiApiUtils {
    /**
     * Created once when the class first loads, so ModelInit must already hold a context by then;
     * every request from this class shares this queue.
     */
    static RequestQueue mRequestQueue = Volley.newRequestQueue(ModelInit.getContext());

    /**
     * Without a body the request carries a null JSONObject, and JsonObjectRequest then sends no
     * body.
     */
    public static <T> void doPost(String url, Class<T> tClass, final ApiListener apiListener) {
        doPost(url, null, tClass, apiListener);
    }

    /**
     * The version overloads add a version header; passing null or an empty string leaves the
     * header out.
     */
    public static <T> void doPost(String url, Class<T> tClass, final ApiListener apiListener
            , String version) {
        doPost(url, null, tClass, apiListener, version);
    }

    public static <T> void doPost(String url, JSONObject jsonObject, Class<T> tClass, final ApiListener apiListener) {
        doReal(Request.Method.POST, url, jsonObject, tClass, apiListener);
    }

    public static <T> void doPost(String url, JSONObject jsonObject, Class<T> tClass, final ApiListener apiListener
            , String version) {
        doReal(Request.Method.POST, url, jsonObject, tClass, apiListener, version);
    }

    public static <T> void doGet(String url, Class<T> tClass, final ApiListener apiListener) {
        doReal(Request.Method.GET, url, null, tClass, apiListener);
    }

    public static <T> void doGet(String url, Class<T> tClass, final ApiListener apiListener
            , String version) {
        doReal(Request.Method.GET, url, null, tClass, apiListener, version);
    }

    /**
     * A fresh call starts the retry counter at 0.
     */
    public static <T> void doReal(final int type, String url, JSONObject jsonObject, final Class<T> tClass, final ApiListener apiListener) {
        doReal(type, url, jsonObject, tClass, apiListener, 0);
    }

    public static <T> void doReal(final int type, String url, JSONObject jsonObject, final Class<T> tClass, final ApiListener apiListener
            , String version) {
        doReal(type, url, jsonObject, tClass, apiListener, 0, version);
    }

    public static <T> void doReal(final int type, String rawUrl, JSONObject jsonObject, final Class<T> tClass, final ApiListener apiListener, final int times) {
        doReal(type, rawUrl, jsonObject, tClass, apiListener, times, null);
    }

    /**
     * times counts the token-refresh resends already made for this call: it is 0 for a caller's
     * request and grows by one each time solveErr resends.
     */
    public static <T> void doReal(final int type, String rawUrl, final JSONObject jsonObject, final Class<T> tClass, final ApiListener apiListener, final int times
            , final String version) {
        // The adjusted URL, not rawUrl, is what gets logged, sent, used as the queue tag and
        // passed to a resend, which runs it through checkHostEnvironment again.
        final String url = UrlUtil.checkHostEnvironment(rawUrl);
        if (jsonObject == null) {
            Log.e("volley", "reques:" + url);
        } else {
            Log.e("volley", "reques:" + url + " params:" + jsonObject.toString());
        }
        HiRequest request = new HiRequest<T>(type, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("volley", "response:" + response.toString());
                // A new Gson parses the response text into tClass, and the listener receives that
                // object.
                apiListener.onSuccess(new Gson().fromJson(response.toString(), tClass));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley", "response:" + error.toString());
                if (error != null && error.getCause() != null)
                    error.getCause().printStackTrace();
                // A HiRequestErr starts a token refresh and resend. onFaile below runs only once the
                // request has finally failed, not for an attempt that has just scheduled a resend.
                if (error instanceof HiRequestErr) {
                    Log.e("volley err", error.toString());
                    HiRequestErr hiRequestErr = (HiRequestErr) error;
                    solveErr(hiRequestErr, type, url, jsonObject, tClass, apiListener, times, version);
                    // Example: for code 1002, attempts with times 0, 1, 2 and 3 schedule a resend
                    // and return here without onFaile. The attempt with times 4 still asks for a
                    // token, but solveErr's callback does not resend, so it falls through to
                    // onFaile, which gives at most five sends.
                    if ((hiRequestErr.getCode() == 1002 || hiRequestErr.getCode() == 1003) && times <= 3) {
                        return;
                    }
                } else if (error instanceof TimeoutError) {
                    Log.e("volley err", "请求超时");
                } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
                    Log.e("volley err", "网络错误");
                } else if (error instanceof ServerError || error instanceof AuthFailureError) {
                    Log.e("volley err", "服务器错误:" + error.getMessage());
                }
                // Reached for timeouts, network, server and auth errors, any other VolleyError,
                // HiRequestErr codes other than 1002 and 1003, and the last token-retry attempt.
                apiListener.onFaile();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The Authorization header is added only when a local token exists; otherwise the
                // request goes out without one.
                String token = AccountApi.getLocalToken();
                if (!TextUtils.isEmpty(AccountApi.getLocalToken())) {
                    // Example: token abc becomes abc:, which encodes to YWJjOg== followed by a
                    // newline because Base64.DEFAULT wraps lines. Stripping the newlines gives the
                    // header value basic YWJjOg==.
                    byte[] encode = Base64.encode((token + ":").getBytes(), Base64.DEFAULT);
                    token = "basic " + new String(encode);
                    token = token.replaceAll("\n", "");
                    headers.put("Authorization", token);
                }
                if (!TextUtils.isEmpty(version)) {
                    headers.put("version", version);
                }
                return headers;
            }
        };
        // Any request still queued or running under the same URL tag is cancelled first. A repeat
        // call to that URL, including a token resend, therefore replaces the earlier request, and
        // the earlier request's callbacks do not fire.
        mRequestQueue.cancelAll(url);
        request.setTag(url);
        mRequestQueue.add(request);
    }

    //错误统一处理
    private static <T> void solveErr(HiRequestErr err, final int type, final String url, final JSONObject jsonObject, final Class tClass, final ApiListener apiListener, final int times
            , final String version) {
        Log.e("volley", "err:" + err);
        // Only codes 1002 and 1003 are handled here; any other code does nothing, and the caller
        // then reports onFaile.
        switch (err.getCode()) {
            case 1002:
            case 1003:

                // The resend happens whether the token request succeeds or fails, but only while
                // times is at most 3. The resent request builds its headers afresh and reads
                // AccountApi.getLocalToken at that point.
                TokenApi.getToken(new ApiListener<Token>() {
                    @Override
                    public void onSuccess(Token token) {
                        if (times <= 3) {
                            HiApiUtils.doReal(type, url, jsonObject, tClass, apiListener, times + 1, version);
                        }

                    }

                    @Override
                    public void onFaile() {
                        if (times <= 3) {
                            HiApiUtils.doReal(type, url, jsonObject, tClass, apiListener, times + 1, version);
                        }
                    }
                });
                break;
        }
    }

}
