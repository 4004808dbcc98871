/*
 * Wraps inspiration image endpoints for category and tag lists, a paged image list, detail, and
 * adding or removing a favorite. Each call builds a string map and posts it through ApiUtils with
 * the matching wrapper class. Session ids come from UserApi at call time: the favorite calls
 * always send one, the list sends one only when it is non-empty, and the detail sends one only
 * when no uid is given.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.InspirationDetailWrapper;
import com.quavolia.model.entity.InspirationImgListWrapper;
import com.quavolia.model.entity.InspirationWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

public class InspirationApi {

    /**
     * 获取灵感分类列表
     *
     * @param listener
     */
    public static void getCategoryList(ApiListener listener) {
        ApiUtils.doPost(Config.INSPIRATION_CATEGORY, InspirationWrapper.class, listener);

    }

    /**
     * 获取筛选标签列表
     *
     * @param listener
     */
    public static void getFileterTagList(ApiListener listener) {
        // Uses the same wrapper class as getCategoryList; only the URL differs.
        ApiUtils.doPost(Config.INSPIRATION_TAG, InspirationWrapper.class, listener);

    }

    /**
     * 添加收藏
     *
     * @param pic_id
     * @param listener
     */
    public static void DoFavorite(String pic_id, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String session_id = UserApi.getSessionId();
        // session_id is put even when UserApi returns null or empty.
        params.put("session_id", session_id);
        params.put("id", pic_id);
        ApiUtils.doPost(Config.INSPIRATION_FAVORITE, params, EntityWrapper.class, listener);
    }

    /**
     * 获取灵感图片列表
     *
     * @param category_id 分类id
     * @param filter_type 筛选类型
     * @param page        页码
     * @param listener
     */
    public static void getInspirationImgList(String category_id, String filter_type,
                                             int page, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String session_id = UserApi.getSessionId();
        // Null and empty session ids are both skipped, so the list request can go out without a
        // session.
        if (session_id != null && !session_id.equals("")) {
            params.put("session_id", session_id);
        }
        params.put("category_id", category_id);
        params.put("filter_type", filter_type);
        params.put("page", page + "");
        // Page size is fixed at 20.
        params.put("count", "20");
        ApiUtils.doPost(Config.INSPIRATION_IMGLIST, params, InspirationImgListWrapper.class, listener);
    }

    /**
     * 获取灵感详情
     *
     * @param pic_id
     * @param uid      用户uid
     * @param listener
     */
    public static void getInspirationDetail(String pic_id, String uid, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String session_id = UserApi.getSessionId();
        // Only an empty uid sends session_id; any non-empty uid replaces it, and a null uid throws
        // NullPointerException.
        if (uid.equals("")) {
            params.put("session_id", session_id);
        } else {
            params.put("uid", uid);
        }
        params.put("inspiration_id", pic_id);
        ApiUtils.doPost(Config.INSPIRATION_DETAIL, params, InspirationDetailWrapper.class, listener);
    }

    /**
     * 取消收藏
     *
     * @param pic_id
     * @param listener
     */
    public static void UnDoFavorite(String pic_id, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String session_id = UserApi.getSessionId();
        params.put("session_id", session_id);
        params.put("id", pic_id);
        // Uses the same parameters as DoFavorite; only the endpoint differs.
        ApiUtils.doPost(Config.INSPIRATION_UNDOFAVORITE, params, EntityWrapper.class, listener);
    }


}
