/*
 * Sends settings-screen requests: feedBack posts the session id, the content and the contact as
 * form parameters to the suggestion URL, and the listener receives an EntityWrapper.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

/**
 * Settings-screen requests.
 */
public class PreferencesApi {

    /**
     * 意见反馈：提交反馈内容和联系方式（联系方式可为空）
     */
    public static void feedBack(String content, String contact, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("content", content);
        // The contact parameter is always sent, empty when none is given.
        params.put("contact", contact == null ? "" : contact);
        ApiUtils.doPost(Config.COURSE_SUGGEST_URL, params, EntityWrapper.class, listener);
    }
}
