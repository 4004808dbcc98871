package com.quavolia.model.api;

import android.text.TextUtils;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumRecommend;
import com.quavolia.model.entity.HeadLineItemWrapper;
import com.quavolia.model.entity.ThumbListWapper;
import com.quavolia.model.hiutils.HiApiUtils;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumApi {
    public static void getHeadLine(String headid, ApiListener<HeadLineItemWrapper> listener) {
        HashMap<String, String> parma = new HashMap<>();
        parma.put("id", headid);
        ApiUtils.doPost(Config.HEADLINE_DETAIL, parma, HeadLineItemWrapper.class, listener);
    }

    /**
     * 获取点赞列表
     *
     * @param post_id  帖子id
     * @param page     分页
     * @param listener 回调
     */
    public static void getSupportList(String post_id, int page, int count, ApiListener<ThumbListWapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        String session_id = UserApi.getSessionId();
        if (!TextUtils.isEmpty(session_id)) {
            params.put("session_id", session_id);
        } else {
            params.put("uid", UserApi.getUid());
        }

        params.put("post_id", post_id);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        ApiUtils.doPost(Config.SUPPORT_LIST, params, ThumbListWapper.class, listener);
    }

    /**
     * 点赞
     */
    public static void doSupport(String post_id, String isSupport, ApiListener<EntityWrapper> listener) {
        String url;
        if (isSupport.equals("0")) {
            url = Config.FORUM_DO_SUPPORT;
        } else {
            url = Config.FORUM_UNDO_SUPPORT;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "post");
        params.put("id", post_id);
        params.put("session_id", UserApi.getSessionId());
        ApiUtils.doPost(url, params, EntityWrapper.class, listener);
    }

    /**
     * 回复点赞
     */
    public static void doReplySupport(String reply_id, int isSupport, ApiListener<EntityWrapper> listener) {
        String url;
        if (isSupport == 0) {
            url = Config.FORUM_DO_SUPPORT;
        } else {
            url = Config.FORUM_UNDO_SUPPORT;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "reply");
        params.put("id", reply_id);
        params.put("session_id", UserApi.getSessionId());
        ApiUtils.doPost(url, params, EntityWrapper.class, listener);
    }

    public static void getAttentionRecommend(String uid, String recommend_type, String recommend_id, ApiListener<ForumRecommend> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("recommend_id", recommend_id);
            jsonObject.put("recommend_type", recommend_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HiApiUtils.doPost(API.host + "/v1/follow/follow_user", jsonObject, ForumRecommend.class, listener);
    }

}
