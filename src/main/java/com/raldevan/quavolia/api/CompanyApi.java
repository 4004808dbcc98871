/*
 * Builds company requests and sends each one through ApiUtils, which parses the reply into the
 * given wrapper type and reports the outcome to the listener. getTopCompanys is a fixed call of
 * getCompanys. The list and resume requests go as form POSTs, while the detail and hot-topic
 * lookups are GETs with the id in the URL. deliveryResume reads the login state from DataManager
 * each time it is called.
 */
package com.raldevan.quavolia.api;

import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.api.utils.ApiUtils;
import com.raldevan.quavolia.network.entity.CompanyDetailWrapper;
import com.raldevan.quavolia.network.entity.CompanyListWrapper;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.ForumListWrapper;
import com.drabevik.quavolia.DataManager;

import java.util.HashMap;

public class CompanyApi {

    /**
     * 获取顶部公司信息
     *
     * @param listener
     */
    public static void getTopCompanys(ApiListener listener) {
        // Fixed query for the top block: uid 0, page 1, count 4, type index 0 and an empty
        // keyword.
        getCompanys(0, 1, 4, 0, "", listener);
    }

    /**
     * 获取职位信息列表
     *
     * @param page
     * @param count
     * @param typeIndex
     * @param keyword
     * @param listener
     */
    public static void getCompanys(int uId, int page, int count, int typeIndex, String keyword, ApiListener<CompanyListWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + uId);
        params.put("page", "" + page);
        params.put("count", "" + count);
        // typeIndex is sent under the key id and keyword under name, and every number is sent as a
        // decimal string.
        params.put("id", "" + typeIndex);
        params.put("name", keyword);
        ApiUtils.doPost("https://www.service.example/api.php?s=/company/alllist", params, CompanyListWrapper.class, listener);
    }

    /**
     * 获取热门讨论
     *
     * @param id
     * @param listener
     */
    public static void getCompanyHotTopic(int id, ApiListener<ForumListWrapper> listener) {
        // The id is concatenated straight into the query string, and the reply is parsed as
        // ForumListWrapper.
        String url = "https://www.service.example/api.php?s=/forum/companyHotTopics&id=" + id;
        ApiUtils.doGet(url, ForumListWrapper.class, listener);
    }

    public static void getCompanyDetail(String companyId, ApiListener listener) {
        // The company id is appended as the last path segment, and the reply is parsed as
        // CompanyDetailWrapper.
        ApiUtils.doGet("https://www.service.example/api.php?s=/company/alllist/id/" + companyId, CompanyDetailWrapper.class, listener);
    }

    public static void deliveryResume(String companyId, String uId, ApiListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("companyId", companyId);

        // A logged-in user is identified by the session id from DataManager, and the uId argument
        // is then not sent; otherwise uId is sent in its place.
        if (DataManager.getInstance().isLoggedIn()) {
            String session_id = DataManager.getInstance().getMemberEntity().getSession_id();
            param.put("session_id", session_id);
        } else {
            param.put("uid", uId);
        }
        ApiUtils.doPost("https://www.service.example/api.php?s=/company/sendResume", param, EntityWrapper.class, listener);
    }
}
