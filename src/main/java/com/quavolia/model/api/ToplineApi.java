/*
 * Static wrappers for the headline feed: keyword search and video lists, detail, comments, and
 * paired endpoints for liking and collecting. The search builds its own GET query for HiApiUtils,
 * while the other methods post parameter maps through ApiUtils. Detail attaches the session id
 * only when logged in, and the write actions always send UserApi's session id.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.TopLineList;
import com.quavolia.model.entity.ToplineDetailWrapper;
import com.quavolia.model.hiutils.HiApiUtils;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ToplineApi {
    public static void requestToplineListData(String keywords, int page, ApiListener<TopLineList> listener) {
        String key;
        try {
            // Keywords are URL-encoded as UTF-8 before going into the query, and URLEncoder turns
            // a space into "+", so "java job" becomes "java+job". The page size is fixed at 50.
            key = URLEncoder.encode(keywords, "utf-8");
            HiApiUtils.doGet(API.host + "/v1/information_flow/search?keywords=" + key + "&page=" + page + "&per_page=50"
                    , TopLineList.class, listener);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void getToplineDetail(String id, ApiListener<ToplineDetailWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Detail can be read while logged out, since the session id is attached only after a
        // login.
        if (AccountApi.isLogin()) {
            String session_id = UserApi.getSessionId();
            params.put("session_id", session_id);
        }
        params.put("id", id);
        ApiUtils.doPost(Config.TOPLINE_DETAIL, params, ToplineDetailWrapper.class, "2.93", listener);
    }

    public static void doComment(String topline_id, String content, ApiListener<ToplineDetailWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("id", topline_id);
        params.put("content", content);
        // Posting a comment returns the same ToplineDetailWrapper type as getToplineDetail.
        ApiUtils.doPost(Config.TOPLINE_COMMENT, params, ToplineDetailWrapper.class, listener);
    }

    public static void doSupport(String topline_id, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("id", topline_id);
        // Like and unlike use separate endpoints rather than one toggle, so the caller picks
        // doSupport or unDoSupport from the current state.
        ApiUtils.doPost(Config.TOPLINE_THUME, params, EntityWrapper.class, listener);
    }

    public static void unDoSupport(String topline_id, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("id", topline_id);
        ApiUtils.doPost(Config.TOPLINE_UNTHUME, params, EntityWrapper.class, listener);
    }

    public static void doCollect(String topline_id, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("id", topline_id);
        // Collect and uncollect follow the same pattern, each posting session_id and id to its own
        // endpoint.
        ApiUtils.doPost(Config.TOPLINE_COLLECT, params, EntityWrapper.class, listener);
    }

    public static void unDoCollect(String topline_id, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("id", topline_id);
        ApiUtils.doPost(Config.TOPLINE_UNCOLLECT, params, EntityWrapper.class, listener);
    }

    public static void getVideoList(String keywords, int page, ApiListener<CoursesListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // Video search posts the keywords as a key_words field with a page size of 10, whereas the
        // headline search puts them in the URL with 50 per page.
        params.put("count", "10");
        params.put("key_words", keywords);
        ApiUtils.doPost(Config.MAIN_VIDEO_LIST, params, CoursesListWrapper.class, listener);
    }
}
