/*
 * Builds request parameters for company endpoints and hands them to ApiUtils, which delivers the
 * parsed wrapper to the given ApiListener. Several methods identify the user by session_id when
 * AccountApi.isLogin() reports a stored account, and otherwise by a uid that is either passed in
 * or read from UserApi. URLs come either from Config constants or from Config.BASE_API_URL plus a
 * fixed path.
 */
package com.quavolia.model.api;

import android.text.TextUtils;

import com.drabevik.quavolia.network.entity.CompanyBannerWrapper;
import com.drabevik.quavolia.network.entity.CompanyDetailWrapper;
import com.drabevik.quavolia.network.entity.CompanyFiltrateWrapper;
import com.drabevik.quavolia.network.entity.CompanyListWrapper;
import com.drabevik.quavolia.network.entity.RecruitmentWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumListWrapper;
import com.quavolia.model.entity.ProfileComplete;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

public class CompanyApi {

    /**
     * 获取资料完善信息
     *
     * @param uid
     * @param listener
     */
    public static void profileComplete(String uid, ApiListener listener) {
        HashMap<String, String> param = new HashMap<>();
        // A logged-in user is sent only as session_id and the uid argument is ignored; otherwise
        // uid is sent as given.
        if (AccountApi.isLogin()) {
            String session_id = UserApi.getSessionId();
            param.put("session_id", session_id);
        } else {
            param.put("uid", uid);
        }
        ApiUtils.doPost(Config.PROFILE_COMPLETE, param, ProfileComplete.class, listener);
    }


    /**
     * 职位，公司详情页发送简历
     *
     * @param job_id
     * @param companyId
     * @param listener
     */
    public static void LoadSendResume(String job_id, String companyId, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        // uid is always sent, while job_id and companyId are added only when non-empty, so a
        // caller can supply either one.
        params.put("uid", UserApi.getUid());
        if (!TextUtils.isEmpty(job_id)) {
            params.put("job_id", job_id);
        }
        if (!TextUtils.isEmpty(companyId)) {
            params.put("companyId", companyId);
        }
        ApiUtils.doPost(Config.LOAD_SEND_RESUME, params, EntityWrapper.class, listener);
    }

    /**
     * 获取首页显示的四条企业信息
     */
    public static void getTopCompanys(ApiListener listener) {
        // Requests page 1 with four items, type 0 (all) and an empty name filter.
        getCompanys(1, 4, 0, "", listener);
    }

    /**
     * 获取推荐企业列表
     *
     * @param typeId 整型 0为全部数据
     */
    public static void getCompanys(int page, int count, int typeId, String name, ApiListener<CompanyListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        String uid = UserApi.getUid();
        // A null or empty uid is sent as "0".
        params.put("uid", TextUtils.isEmpty(uid) ? "0" : uid);
        params.put("page", "" + page);
        params.put("count", "" + count);
        params.put("id", typeId + "");
        // A null name omits the key, but an empty string, as getTopCompanys passes, is still sent
        // as name.
        if (name != null) {
            params.put("name", name);
        }
        ApiUtils.doPost(Config.BASE_API_URL + "/company/alllist", params, CompanyListWrapper.class, listener);
    }

    /**
     * 获取企业相应动态
     */
    public static void getCompanyHotTopic(String session_id, String id, int page, int count, ApiListener<ForumListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("post_type", "2");
        params.put("page", page + "");
        params.put("count", count + "");
        // post_type is fixed at 2. session_id is optional, but id is always put, even when it is
        // null.
        if (session_id != null) {
            params.put("session_id", session_id);
        }
        params.put("id", id);
        ApiUtils.doPost(Config.COMPANY_HOT_TOPIC, params, ForumListWrapper.class, listener);
    }

    /**
     * 获取公司详情
     */
    public static void getCompanyDetail(String id, String uid, ApiListener listener) {
        HashMap<String, String> param = new HashMap<>();
        if (AccountApi.isLogin()) {
            param.put("session_id", UserApi.getSessionId());
        } else {
            param.put("uid", uid);
        }
        param.put("id", id);
        ApiUtils.doPost(Config.BASE_API_URL + "/company/info", param, CompanyDetailWrapper.class, listener);
    }

    /**
     * 投递简历
     */
    public static void deliveryResume(String id, String session_id, String uid, ApiListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("companyId", id);
        // uid takes precedence, and session_id is sent only when uid is null or empty.
        if (TextUtils.isEmpty(uid)) {
            param.put("session_id", session_id);
        } else {
            param.put("uid", uid);
        }
        ApiUtils.doPost(Config.BASE_API_URL + "/company/sendResume", param, EntityWrapper.class, listener);
    }

    /**
     * 获取企业职位列表
     */
    public static void getRecruits(String id, int page, int count, ApiListener listener) {
        // Parameters become path segments, so id 7, page 2 and count 10 give
        // /company/recruits/id/7/page/2/count/10.
        ApiUtils.doGet(Config.BASE_API_URL + "/company/recruits/id/" + id + "/page/" + page + "/count/" + count,
                RecruitmentWrapper.class, listener);
    }

    public static void getCompanyFiltrate(ApiListener listener) {
        // Uses the doPost overload that takes no parameter map.
        ApiUtils.doPost(Config.BASE_API_URL + "/company/companyFiltrateList", CompanyFiltrateWrapper.class, listener);
    }

    /**
     * 获取职播banner信息
     */
    public static void getCompanyBanner(ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The banner request always asks for the first page of five items.
        params.put("page", "1");
        params.put("count", "5");
        ApiUtils.doPost(Config.COMPANY_BANNER, params, CompanyBannerWrapper.class, listener);
    }
}
