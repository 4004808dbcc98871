/*
 * Builds and sends the company-related requests: listings, detail, hot topics, job postings,
 * résumé delivery, the profile-completeness check, filters and banners. Most methods fill a string
 * map of form parameters and hand it to ApiUtils along with a URL and a wrapper class, and
 * ApiUtils passes the parsed result to the caller's listener. Identity comes from DataManager's
 * member entity, but each method chooses it differently. Some send session_id when the user is
 * logged in and otherwise the uid argument. Others decide on whether the uid argument is empty,
 * and getCompanys sends a uid that falls back to "0". The methods do not depend on each other or
 * on any call order.
 */
package com.drabevik.quavolia.network;

import android.text.TextUtils;

import com.drabevik.quavolia.network.entity.CompanyBannerWrapper;
import com.drabevik.quavolia.network.entity.CompanyDetailWrapper;
import com.drabevik.quavolia.network.entity.CompanyFiltrateWrapper;
import com.drabevik.quavolia.network.entity.CompanyListWrapper;
import com.drabevik.quavolia.network.entity.EntityWrapper;
import com.drabevik.quavolia.network.entity.ForumListWrapper;
import com.drabevik.quavolia.network.entity.ProfileComplete;
import com.drabevik.quavolia.network.entity.RecruitmentWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;
import com.drabevik.quavolia.utils.DataManager;

import java.util.HashMap;

/**
 * 企业API
 */
public class CompanyApi {

    /**
     * 获取首页显示的四条企业信息
     */
    public static void getTopCompanys(ApiListener listener)
    {
        // Requests page 1 with four entries, type 0 and an empty name, so no type or name filter
        // narrows the home-page list.
        getCompanys(1, 4, 0, "", listener);
    }

    /**
     * 获取推荐企业列表
     * @param typeId 整型 0为全部数据
     */
    public static void getCompanys(int page, int count, int typeId, String name, ApiListener<CompanyListWrapper> listener)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // getMemberEntity() must return a non-null entity here, or getUid() throws; a null or
        // empty uid is sent as "0".
        String uid = DataManager.getInstance().getMemberEntity().getUid();
        if(uid == null || uid.equals("")) {
            uid = "0";
        }
        params.put("uid", uid);
        params.put("page",""+page);
        params.put("count",""+count);
        // The type filter is sent under the key "id", not "typeId".
        params.put("id",typeId+"");
        System.out.println(name+"ffffffffffffffff");
        // A null name leaves the key out, but an empty string is still sent, which is what
        // getTopCompanys passes.
        if(name!=null)
        params.put("name",name);

        ApiUtils.doPost("https://www.designhub.example/api.php?s=/company/alllist",
               params,CompanyListWrapper.class,listener);
    }

    /**
     * 获取企业相应动态
     */
    public static void getCompanyHotTopic(String session_id, String id, int page, int count, ApiListener<ForumListWrapper> listener)
    {
        String url = "https://www.designhub.example/api.php?s=/forum/companyHotTopics";
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("post_type", "2");
        params.put("page", page + "");
        params.put("count", count + "");
        // session_id is optional; without it the request carries only post_type, paging and the
        // company id.
        if(session_id!=null){params.put("session_id", session_id);}
        params.put("id",id);

        ApiUtils.doPost(url,params, ForumListWrapper.class,listener);
    }

    /**
     * 获取公司详情
     */
    public static void getCompanyDetail(String id,String uid,ApiListener listener)
    {
        HashMap<String, String> param = new HashMap<String, String>();


        // A logged-in user is identified by the stored session_id and the uid argument is ignored;
        // otherwise the uid argument is sent, so only one of the two keys is present.
        if (DataManager.getInstance().isLoggedIn()){
            String session_id = DataManager.getInstance().
                    getMemberEntity().getSession_id();
            param.put("session_id", session_id);
        }else{
            param.put("uid", uid);
        }

        param.put("id",id);
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/company/info",param, CompanyDetailWrapper.class, listener);

    }

    /**
     * 投递简历
     */
    public static void deliveryResume(String id,String session_id,String uid,ApiListener listener){
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("companyId", id);
        // This choice rests on the uid argument rather than on the login state. A null or empty
        // uid sends session_id, and any other uid is sent in place of session_id.
        if(TextUtils.isEmpty(uid)){
            param.put("session_id", session_id);
        }else{
            param.put("uid", uid);
        }

        ApiUtils.doPost("https://www.designhub.example/api.php?s=/company/sendResume", param, EntityWrapper.class, listener);

    }


    /**
     * 判断用户信息是否完整
     */
    public static void profileComplete(String uid,ApiListener listener){
        HashMap<String, String> param = new HashMap<String, String>();
        // Uses the same rule as getCompanyDetail: session_id when logged in, else the uid
        // argument.
        if (DataManager.getInstance().isLoggedIn()){
            String session_id = DataManager.getInstance().
                    getMemberEntity().getSession_id();
            param.put("session_id", session_id);
        }else{
            param.put("uid", uid);
        }
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/company/isUserInfoComplete", param, ProfileComplete.class, listener);

    }

    /**
     * 获取企业职位列表
     */
    public static void getRecruits(String id, int page, int count, ApiListener listener)
    {
        // The id and paging values become path segments of a GET URL. For example, id "12", page 2
        // and count 10 give .../recruits/id/12/page/2/count/10.
        String getUrl = "https://www.designhub.example/api.php?s=/company/recruits/id/"+id+"/page/"+page+"/count/"+count;
        ApiUtils.doGet(getUrl, RecruitmentWrapper.class, listener);
    }

    public static void getCompanyFiltrate(ApiListener listener)
    {
        // Uses the doPost overload that takes no parameter map, so the request carries no form
        // fields.
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/company/companyFiltrateList",
                CompanyFiltrateWrapper.class,
                listener);
    }

    /**
     * 获取职播banner信息
     */
    public static void getCompanyBanner(ApiListener listener){
        HashMap<String, String> params = new HashMap<String, String>();
        // Page and count are fixed, so this always requests the first page with a count of five.
        params.put("page","1");
        params.put("count", "5");
        ApiUtils.doPost("https://www.designhub.example/api.php?s=/public/bannerlist",params,
                CompanyBannerWrapper.class, listener);
    }

}
