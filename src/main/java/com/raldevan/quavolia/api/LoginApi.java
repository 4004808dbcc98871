/*
 * Sends a check-in for the given session as a form POST whose only field is session_id, and hands
 * the parsed CheckInWrapper to the listener.
 */
package com.raldevan.quavolia.api;

import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.api.utils.ApiUtils;
import com.raldevan.quavolia.network.entity.CheckInWrapper;

import java.util.HashMap;

public class LoginApi {
    public static void signIn(String sessionId, ApiListener<CheckInWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);
        ApiUtils.doPost("https://www.service.example/api.php?s=/user/checkin", params, CheckInWrapper.class, listener);
    }
}
