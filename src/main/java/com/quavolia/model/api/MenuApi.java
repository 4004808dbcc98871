/*
 * Deletes favorites by posting the current session id and the given favourite_ids string, sent
 * unchanged under the key favorite_id, to Config.FAV_DELETE_URL.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

public class MenuApi {
    public static void deleteFavourite(String favourite_ids, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("favorite_id", favourite_ids);
        ApiUtils.doPost(Config.FAV_DELETE_URL, params, EntityWrapper.class, listener);
    }
}
