/*
 * Static wrappers that turn organisation, course, university and help-request actions into HTTP
 * calls. Each method builds its request data as a parameter map, a JSON object or a query string,
 * adds the user's session id or uid where needed, picks an endpoint from Config or API.host, and
 * passes everything to ApiUtils or HiApiUtils. The request also names a response class and carries
 * the caller's listener. Every method is void, so results reach the caller only through that
 * listener. Shared state comes from outside: the session id and uid from UserApi, and the login
 * status from AccountApi. Toggle-style methods choose between two paired endpoints by a flag or
 * type value.
 */
package com.quavolia.model.api;

import android.net.Uri;
import android.text.TextUtils;

import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.GiftBag;
import com.quavolia.model.entity.MajorWrapper;
import com.quavolia.model.entity.ServicePhone;
import com.quavolia.model.entity.org.OrgCourseDetailWrapper;
import com.quavolia.model.entity.org.OrgCourseListWrapper;
import com.quavolia.model.entity.org.OrgCourseUrl;
import com.quavolia.model.hiutils.HiApiUtils;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgApi {
    /**
     * @param type            0 关注机构，其他值 取消关注机构
     * @param organization_id 机构id
     * @param listener
     */
    public static void OrgFollow(int type, int organization_id, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("organization_id", "" + organization_id);
        // The session id is added without a login check, unlike the list and detail calls below,
        // which attach it only when AccountApi reports a login.
        String session_id = UserApi.getSessionId();
        params.put("session_id", session_id);
        // Any type other than 0 unfollows, so 1, -1 or 2 all post to ORG_UNFOLLOW.
        if (type == 0) { //0为关注
            ApiUtils.doPost(Config.ORG_FOLLOW, params, EntityWrapper.class, listener);
        } else {
            ApiUtils.doPost(Config.ORG_UNFOLLOW, params, EntityWrapper.class, listener);
        }
    }

    /**
     * 获取机构课程列表
     * @param organization_id
     * @param page
     * @param listener
     */
    public static void getOrgCoursesList(int organization_id,int page,ApiListener<CoursesListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Signed-out callers can still list courses, because the session id is attached only when
        // logged in.
        if (AccountApi.isLogin()) {
            String session_id = UserApi.getSessionId();
            params.put("session_id", session_id);
        }
        params.put("organization_id", "" + organization_id);
        // The page number passes through as a string with no range check, so 0 or negative pages
        // reach the server unchanged, while the page size is fixed at 10.
        params.put("page", ""+page);
        params.put("count", "10");
        ApiUtils.doPost(Config.ORG_GETCOUSES, params, CoursesListWrapper.class, listener);
    }

    /**
     * 课程收藏/取消收藏
     * @param courses_id 课程id
     * @param status    true 表示收藏，false表示取消收藏
     * @param listener
     */
    public static void doFavorite(String courses_id, boolean status, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        String session_id = UserApi.getSessionId();
        params.put("session_id", session_id);
        params.put("courses_id", courses_id);
        // Here the flag is the desired state, so true posts to ORG_DOFAVORITE; doCourseFavorite
        // below uses the opposite convention.
        if (status) {
            ApiUtils.doPost(Config.ORG_DOFAVORITE, params, EntityWrapper.class, listener);
        } else {
            ApiUtils.doPost(Config.ORG_UNDOFAVORITE, params, EntityWrapper.class, listener);
        }
    }

    /**
     *  课程点赞/取消点赞
     * @param courses_id   课程id
     * @param status    true 表示点赞，false表示取消点赞
     * @param listener
     */
    public static void doSupport(String courses_id, boolean status, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("courses_id", courses_id);
        String session_id = UserApi.getSessionId();
        params.put("session_id", session_id);
        // Same convention as doFavorite: true means the desired state is supported.
        if (status) {
            ApiUtils.doPost(Config.ORG_DOSUPPORT, params, EntityWrapper.class, listener);
        } else {
            ApiUtils.doPost(Config.ORG_UNDOSUPPORT, params, EntityWrapper.class, listener);
        }
    }

    /**
     * 课程详情
     * @param courses_id
     * @param listener
     */
    public static void getCourseDetail(String courses_id, ApiListener<OrgCourseDetailWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The id is sent under the key course_id, while the favorite and support calls send a
        // course id under courses_id.
        params.put("course_id", courses_id);
        if (AccountApi.isLogin()) {
            String session_id = UserApi.getSessionId();
            params.put("session_id", session_id);
        }
        ApiUtils.doPost(Config.ORG_GETCOURSEDETAIL, params, OrgCourseDetailWrapper.class, listener);
    }

    /**
     * 获取机构课程列表
     * @param page
     * @param listener
     */
    public static void getCourseList(int page, ApiListener<OrgCourseListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("count", "10");
        // type is fixed to private, and this list goes to its own endpoint with its own response
        // type, separate from getOrgCoursesList.
        params.put("type", "private");
        if (AccountApi.isLogin()) {
            String session_id = UserApi.getSessionId();
            params.put("session_id", session_id);
        }
        ApiUtils.doPost(Config.GET_ORG_COURSES, params, OrgCourseListWrapper.class, listener);
    }

    /**
     * 获取课程播放url
     * @param id
     * @param listener
     */
    public static void getCourseUrl(String id, ApiListener<OrgCourseUrl> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only the video id is sent, with no session id, so the request is the same whether or not
        // the user is logged in.
        params.put("video_id", id);
        ApiUtils.doPost(Config.GET_COURSE_URL, params, OrgCourseUrl.class, listener);
    }

    /**
     * 客服电话
     * @param listener
     */
    public static void getServicePhone(ApiListener<ServicePhone> listener) {
        // Uses the doPost overload that takes no parameter map.
        ApiUtils.doPost(Config.GET_SERVICE_PHONE, ServicePhone.class, listener);
    }

    /**
     * 礼包
     * @param obtain_coupon_record_id
     * @param name
     * @param phone
     * @param pics
     * @param listener
     */
    public static void getGiftBag(int obtain_coupon_record_id, String name, String phone, String pics,
                                  ApiListener<GiftBag> listener) {
        // Unlike the form posts above, this builds a JSON body for HiApiUtils and identifies the
        // user by UserApi.getUid() instead of a session id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("obtain_coupon_record_id", "" + obtain_coupon_record_id);
            jsonObject.put("uid", UserApi.getUid());
            jsonObject.put("name", name);
            jsonObject.put("phone_num", phone);
            // voucher is left out entirely when pics is null or empty, rather than sent as an
            // empty string.
            if (!TextUtils.isEmpty(pics)) {
                jsonObject.put("voucher", pics);
            }
        } catch (JSONException e) {
            // A JSONException stops filling the object, but the request below is still sent with
            // whatever fields were added before it.
            e.printStackTrace();
        }
        HiApiUtils.doPost(API.host + "/v1/user/gift_package", jsonObject, GiftBag.class, listener, "2.92");
    }

    public static void getMajorList(ApiListener<MajorWrapper> listener) {
        // A plain GET with no parameters and no session, so the result does not depend on the
        // user.
        HiApiUtils.doGet(API.host + "/v1/public/recomend_majors", MajorWrapper.class, listener);
    }

    /**
     * 收藏/取消收藏课程
     *
     * @param courses_id 课程id
     * @param status     当前收藏状态，false 时收藏，true 时取消收藏
     * @param listener
     */
    public static void doCourseFavorite(int courses_id, boolean status, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // The int id is converted with String.valueOf, whereas doFavorite takes the id already as
        // a String.
        params.put("courses_id", String.valueOf(courses_id));
        String session_id = UserApi.getSessionId();
        params.put("session_id", session_id);
        // Because status is the current state, a caller can pass the course's present collected
        // flag straight in, and the call flips it: false collects and true uncollects.
        if (!status) {
            ApiUtils.doPost(Config.ORG_COURSE_COLLECT, params, EntityWrapper.class, listener);
        } else {
            ApiUtils.doPost(Config.ORG_COURSE_UNCOLLECT, params, EntityWrapper.class, listener);
        }
    }

    /**
     * 院校收藏
     *
     * @param university_id 院校ID
     * @param status        院校收藏状态
     * @param listener
     */
    public static void doUniversityFavorite(String university_id, boolean status, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("university_id", university_id);
        String session_id = UserApi.getSessionId();
        params.put("session_id", session_id);
        // Same convention as doCourseFavorite: false collects the university and true cancels the
        // collection.
        if (!status) {
            ApiUtils.doPost(Config.UNIVERSITY_DETAIL_COLLECT_UNIVERSITY, params, EntityWrapper.class, listener);
        } else {
            ApiUtils.doPost(Config.UNIVERSITY_DETAIL_CANCEL_COLLECT_UNIVERSITY, params, EntityWrapper.class, listener);
        }
    }

    /**
     * The query is built by hand, with every pair starting with "&", and appended straight onto
     * HELP_FIND_ORG; the values are URL-encoded (typed text may hold "&" or non-ASCII). For example,
     * name "A", city "B" and phone "1" give "&username=A&city_name=B&phone_num=1".
     */
    public static void doFindOrg(String city, String name, String phone, String content, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        // Name and content are optional and are skipped when empty. City and phone are always
        // appended, so an empty city still yields "&city_name=" with no value.
        if (!TextUtils.isEmpty(name)) {
            stringBuffer.append("&username=");
            stringBuffer.append(Uri.encode(name));
        }
        stringBuffer.append("&city_name=");
        stringBuffer.append(Uri.encode(city));
        stringBuffer.append("&phone_num=");
        stringBuffer.append(Uri.encode(phone));
        // With content "hi there", Uri.encode adds "&content=hi%20there", encoding the space as
        // %20.
        if (!TextUtils.isEmpty(content)) {
            stringBuffer.append("&content=");
            stringBuffer.append(Uri.encode(content));
        }
        ApiUtils.doGet(Config.HELP_FIND_ORG + stringBuffer.toString(), EntityWrapper.class, listener);
    }
}
