/*
 * Registers and unregisters a JPush registration id with the server. Both posts pass a null
 * listener, so the response is not reported to anyone.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

public class PushApi {

    /**登录状态下向服务器注册极光推送regId*/
    public static void regJpush(String regId) {
        // Skipped when logged out or when regId is empty, because registration is tied to a
        // session id.
        if (AccountApi.isLogin() && !TextUtils.isEmpty(regId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("session_id", UserApi.getSessionId());
            params.put("reg_id", regId);
            ApiUtils.doPost(Config.REGISTER_JPUSH, params, EntityWrapper.class, null);
        }
    }
    public static void logoutJpush(String regId){
        HashMap<String,String> params=new HashMap<>();
        params.put("reg_id",regId);
        // Unregistering sends only reg_id, with no login check and no session.
        ApiUtils.doPost(Config.LOGOUT_JPUSH, params, EntityWrapper.class,null);
    }
}
