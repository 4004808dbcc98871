/*
 * Wraps forum, headline, like and follow endpoints. Most methods post a string map through
 * ApiUtils to a Config URL, but getAttentionRecommend posts a JSON body through HiApiUtils to
 * API.host. The session id is attached in different ways: always, only when logged in, only when
 * non-empty through putSessionId, or replaced by uid when missing. getTeacherAnserList and
 * getQuestionDiscussList share getReplyList and differ only in URL.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.drabevik.quavolia.network.entity.ForumDetailItemWrapper;
import com.drabevik.quavolia.network.entity.ForumTypeWrapper;
import com.drabevik.quavolia.network.entity.HeadLineListWrapper;
import com.drabevik.quavolia.network.entity.StatInfoWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumDetailTeacherWrapper;
import com.quavolia.model.entity.ForumListWrapper;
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
    /**
     * Posts only the headline id, with no session.
     */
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
        // A non-empty session id is sent; otherwise the uid from UserApi is sent instead.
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
        // The string "0" selects the like endpoint and any other value selects the unlike one; a
        // null isSupport throws NullPointerException.
        if (isSupport.equals("0")) {
            url = Config.FORUM_DO_SUPPORT;
        } else {
            url = Config.FORUM_UNDO_SUPPORT;
        }
        HashMap<String, String> params = new HashMap<>();
        // type tells a post like apart from a reply like, which doReplySupport sends to the same
        // endpoints.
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
        // Uses the same selection as doSupport but with an int: 0 likes and any other value
        // unlikes.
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
        // The body is JSON, not a form map. A JSONException from put is only printed, and the
        // request is still sent with whatever keys were added.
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

    /**
     * 获取论坛数据
     */
    public static void loadForumList(int field_type, int page, int count, ApiListener<ForumListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // session_id is attached only when AccountApi.isLogin() is true, so a logged-out call
        // sends the list request without one.
        if (AccountApi.isLogin()) {
            params.put("session_id", UserApi.getSessionId());
        }
        params.put("show_adv", "true");
        params.put("order", "reply");//topic:发帖时间;reply:回复时间
        params.put("field_type", String.valueOf(field_type));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        ApiUtils.doPost(Config.FORUM_filter_URL, params, ForumListWrapper.class, listener);
    }

    /**
     * 获取论坛头条信息
     */
    public static void loadHeadLine(ApiListener<HeadLineListWrapper> listener) {
        // An empty map is passed instead of calling the overload without parameters.
        ApiUtils.doPost(Config.HEADLINE, new HashMap<String, String>(), HeadLineListWrapper.class, listener);
    }

    /**
     * 获取各种统计信息
     */
    public static void loadStatinfo(ApiListener<StatInfoWrapper> listener) {
        ApiUtils.doPost(Config.PUBLIC_STATINFO, StatInfoWrapper.class, listener);
    }

    public static void loadForumTypes(ApiListener<ForumTypeWrapper> listener) {
        ApiUtils.doPost(Config.BASE_API_URL + "/Forum/forumType", ForumTypeWrapper.class, listener);
    }

    /**
     * 获取问答详情数据
     */
    public static void getForumDetailList(String forumId, ApiListener<ForumDetailItemWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", forumId);
        // Adds session_id only if UserApi holds a non-empty one.
        putSessionId(params);
        ApiUtils.doPost(Config.QUESTION_DETAIL_URL, params, ForumDetailItemWrapper.class, listener);
    }

    /**
     * 获取教师回答列表
     */
    public static void getTeacherAnserList(String forumId, int page, ApiListener<ForumDetailTeacherWrapper> listener) {
        getReplyList(Config.TEACHER_ANSWER_URL, forumId, page, listener);
    }

    /**
     * 获取问题讨论列表
     */
    public static void getQuestionDiscussList(String forumId, int page, ApiListener<ForumDetailTeacherWrapper> listener) {
        getReplyList(Config.QUESTION_DISCUSS_URL, forumId, page, listener);
    }

    /**
     * Shared by the teacher-answer and discussion lists: it sends post_id, page, a fixed count of
     * 20 and an optional session_id to the given URL.
     */
    private static void getReplyList(String url, String forumId, int page, ApiListener<ForumDetailTeacherWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", forumId);
        params.put("page", page + "");
        params.put("count", "20");
        putSessionId(params);
        ApiUtils.doPost(url, params, ForumDetailTeacherWrapper.class, listener);
    }

    /**
     * Changes the caller's map in place; a null or empty session id leaves it unchanged.
     */
    private static void putSessionId(HashMap<String, String> params) {
        String sessionId = UserApi.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("session_id", sessionId);
        }
    }

    /**
     * 关注
     */
    public static void doFocus(String uid, int focus, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("session_id", UserApi.getSessionId());
        // focus 0 follows the user and any other value unfollows, the same convention as
        // doSupport.
        ApiUtils.doPost(focus == 0 ? Config.USER_FOLLOW_USER : Config.USER_UNFOLLOW_USER, params, EntityWrapper.class, listener);
    }
}
