/*
 * Wraps the forum endpoints: the filtered post list, headlines, statistics, post types, a post's
 * detail with teacher and student replies, the supporter list, and the support and follow toggles.
 * Every method builds its form parameters and posts them through ApiUtils, which passes the parsed
 * wrapper to the listener. Identity is read from DataManager at each call, and the way it is read
 * differs by method. loadForumList checks the login state, and the detail and reply lists use the
 * static getSessionId() only when it is non-empty. getSupportList falls back to uid, while the
 * write actions send the member entity's session_id unchecked. Each toggle picks its "do" endpoint
 * for a state of 0 and its "undo" endpoint for any other value.
 */
package com.drabevik.quavolia.network;

import android.text.TextUtils;

import com.drabevik.quavolia.network.entity.EntityWrapper;
import com.drabevik.quavolia.network.entity.ForumDetailItemWrapper;
import com.drabevik.quavolia.network.entity.ForumDetailTeacherWrapper;
import com.drabevik.quavolia.network.entity.ForumListWrapper;
import com.drabevik.quavolia.network.entity.ForumTypeWrapper;
import com.drabevik.quavolia.network.entity.HeadLineListWrapper;
import com.drabevik.quavolia.network.entity.StatInfoWrapper;
import com.drabevik.quavolia.network.entity.ThumbListWapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;
import com.drabevik.quavolia.utils.DataManager;

import java.util.HashMap;

public class ForumApi {

    /**
     * 获取论坛数据
     */
    public static void loadForumList(int field_type,int page ,int count,ApiListener<ForumListWrapper> listener){
        String url = "https://www.designhub.example/api.php?s=/forum/forumfilter";
        HashMap<String,String> params = new HashMap<String,String>();
        // Without a login the list is still requested, just with no session_id.
        if(DataManager.getInstance().isLoggedIn())
            params.put("session_id",DataManager.getInstance().getMemberEntity().getSession_id());
        params.put("show_adv","true");
        params.put("order","reply");//topic:发帖时间;reply:回复时间
        params.put("field_type",String.valueOf(field_type));
        params.put("page",String.valueOf(page));
        params.put("count",String.valueOf(count));
        ApiUtils.doPost(url,params, ForumListWrapper.class,listener);
    }

    /**
     * 获取论坛头条信息
     */
    public static void loadHeadLine(ApiListener<HeadLineListWrapper> listener){
        String url = "https://www.designhub.example/api.php?s=/forum/forumTopPost";
        // The map stays empty, so the request carries no paging or identity fields.
        HashMap<String,String> parma = new HashMap<String, String>();
        ApiUtils.doPost(url,parma,HeadLineListWrapper.class,listener);
    }

    /**
     * 获取各种统计信息
     */
    public static void loadStatinfo(ApiListener<StatInfoWrapper> listener){
        String url = "https://www.designhub.example/api.php?s=/public/statinfo";
        // Uses the doPost overload without a parameter map.
        ApiUtils.doPost(url, StatInfoWrapper.class,listener);
    }

    public static void loadForumTypes(ApiListener<ForumTypeWrapper> listener){
        String url = "https://www.designhub.example/api.php?s=/Forum/forumType";
        ApiUtils.doPost(url, ForumTypeWrapper.class,listener);
    }

    /**
     * 获取问答详情数据
     */
    public static void getForumDetailList(String forumId,ApiListener<ForumDetailItemWrapper> listener){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("post_id",forumId);
      // The static DataManager.getSessionId() is used here; a null or empty id leaves the key out
      // rather than sending an empty value.
      String sessionId =  DataManager.getSessionId();
        if (!TextUtils.isEmpty(sessionId)){
            params.put("session_id",sessionId);
        }

        ApiUtils.doPost("https://www.designhub.example/api.php?s=/forum/getPostDetail",
                params, ForumDetailItemWrapper.class, listener);

    }

    /**
     * 获取教师回答列表
     */
    public static void getTeacherAnserList(String forumId,int page, ApiListener<ForumDetailTeacherWrapper> listener){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("post_id",forumId);
        params.put("page",page+"");
        // The page size is fixed at 20 replies, and only the page number comes from the caller.
        params.put("count","20");
        String sessionId =  DataManager.getSessionId();
        if (!TextUtils.isEmpty(sessionId)){
            params.put("session_id",sessionId);
        }
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/forum/teacherReplyList",
                params, ForumDetailTeacherWrapper.class, listener);

    }

    /**
     * 获取问题讨论列表
     */
    public static void getQuestionDiscussList(String forumId, int page, ApiListener<ForumDetailTeacherWrapper> listener){
        // The parameters and the parsed type match getTeacherAnserList; only the endpoint differs.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("post_id",forumId);
        params.put("page",page+"");
        params.put("count","20");
        String sessionId =  DataManager.getSessionId();
        if (!TextUtils.isEmpty(sessionId)){
            params.put("session_id",sessionId);
        }
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/forum/studentReplyList",
                params, ForumDetailTeacherWrapper.class, listener);

    }

    /**
     * 获取顶踩列表
     */
    public static void getSupportList(String post_id, int page, int count, ApiListener<ThumbListWapper> listener) {
        HashMap<String,String> params = new HashMap<String,String>();
        // session_id is read from the member entity. If it is null or empty, the member's uid is
        // sent instead, so exactly one identity key goes out.
        String session_id =  DataManager.getInstance().getMemberEntity().getSession_id();
        if(!TextUtils.isEmpty(session_id)){
            params.put("session_id",session_id);
        }else{
            params.put("uid",DataManager.getInstance().getMemberEntity().getUid());
        }
        params.put("post_id",post_id);
        params.put("page",String.valueOf(page));
        params.put("count",String.valueOf(count));

        ApiUtils.doPost("https://www.designhub.example/api.php?s=/forum/getSupportDetailList",
                params, ThumbListWapper.class, listener);
    }

    /**
     * 顶贴
     */
    public static void doSupport(String post_id,String isSupport, ApiListener<EntityWrapper> listener){
        String url;
        // An isSupport of "0" calls doSupport and any other value calls undoSupport, so "1" goes
        // to undoSupport. A null isSupport throws NullPointerException here.
        if (isSupport.equals("0")){
            url = "https://www.designhub.example/api.php?s=/Forum/doSupport";
        }else{
            url = "https://www.designhub.example/api.php?s=/Forum/undoSupport";
        }

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("type","post");
        params.put("id",post_id);
        // session_id is put into the map as is, without an empty check.
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());

        ApiUtils.doPost(url,
                params, EntityWrapper.class, listener);
    }

    /**
     * 关注
     */
    public static void doFocus(String uid, int  focus,ApiListener<EntityWrapper> listener){
        String url;
        // A focus of 0 calls followuser, and any other value, such as 1, calls unfollowuser.
        if (focus == 0){
            url = "https://www.designhub.example/api.php?s=/user/followuser";
        }else{
            url = "https://www.designhub.example/api.php?s=/user/unfollowuser";
        }
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("uid",uid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        ApiUtils.doPost(url,
                params, EntityWrapper.class, listener);
    }

    /**
     * Uses the same do/undo switch as doSupport, but with an int state and type "reply", so the id
     * refers to a reply rather than a post.
     */
    public static void doReplySupport(String reply_id, int isSupport,ApiListener<EntityWrapper> listener) {
        String url;
        if (isSupport == 0){
            url = "https://www.designhub.example/api.php?s=/Forum/doSupport";

        }else{
            url = "https://www.designhub.example/api.php?s=/Forum/undoSupport";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "reply");
        params.put("id", reply_id);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        ApiUtils.doPost(url,
                params, EntityWrapper.class, listener);
    }

}
