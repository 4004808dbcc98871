/*
 * Posts the given session id to the check-in endpoint and hands the parsed CheckInWrapper to the
 * listener; the caller supplies the session rather than it being read from DataManager.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.CheckInWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;

import java.util.HashMap;

public class LoginApi {

    public static void signIn(String sessionId,ApiListener<CheckInWrapper> listener){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("session_id", sessionId);
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/user/checkin",
                params, CheckInWrapper.class, listener);
    }


}
