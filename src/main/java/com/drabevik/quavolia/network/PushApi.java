/*
 * Registers a push registration id for a session passed in by the caller by posting both values to
 * the server. The parsed EntityWrapper is passed to the listener, and nothing is read from
 * DataManager.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.EntityWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;

import java.util.HashMap;

public class PushApi {

    public static void regJpush(String session_id,String reg_id,ApiListener<EntityWrapper> listener){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("session_id", session_id);
        params.put("reg_id", reg_id);
        ApiUtils.doPost("https://www.designhub.example/api.php?s=user/registerUserPushID", params, EntityWrapper.class, listener);
    }
}
