/*
 * Static wrappers for profile screens: highlights, portfolio works, software and job-name lists,
 * user info, province and school lists, and feedback. Most methods take the session id from the
 * caller as an argument, while setPostFeedback reads it from UserApi itself. Each method hands a
 * parameter map, or only a URL, to ApiUtils along with a response class, and the listener receives
 * the parsed result.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.DeleteProductWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.LightWrapper;
import com.quavolia.model.entity.ProductWrapper;
import com.quavolia.model.entity.ProvinceWrapper;
import com.quavolia.model.entity.SchoolWrapper;
import com.quavolia.model.entity.SelfInfoWrapper;
import com.quavolia.model.entity.SoftwareWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileApi {

    /**获取亮点列表*/
    public static void getLights(ApiListener listener){
        // A GET with no session or parameters, so the highlight list does not depend on the user.
        ApiUtils.doGet(Config.LIGHT_LIST, LightWrapper.class, listener);
    }

    /**上传个人亮点*/
    public static void setLights(String session_id,String lights,ApiListener listner){
        HashMap<String,String> params=new HashMap<>();
        params.put("session_id", session_id);
        // Highlights are saved through the same SET_PROFILE_URL endpoint as setUserInfo, as a
        // single my_highlights field.
        params.put("my_highlights", lights);
        ApiUtils.doPost(Config.SET_PROFILE_URL, params, EntityWrapper.class, listner);
    }

    /**取得用户的作品*/
    public static void getProducts(String uid,ApiListener<ProductWrapper> listner){
        HashMap<String,String> params=new HashMap<>();
        params.put("uid", uid);
        // Always requests the first page of six works; there is no paging argument.
        params.put("page", "1");
        params.put("count","6");
        ApiUtils.doPost(Config.USER_PRODUCTS, params, ProductWrapper.class, listner);
    }

    /**上传作品*/
    public static void setProducts(String session_id,ArrayList<String> picIds,ApiListener<EntityWrapper> listner){
        HashMap<String,String> params=new HashMap<>();
        params.put("session_id",session_id);
        StringBuffer sb=new StringBuffer();
        // Ids are joined with commas and the trailing comma is removed, so ["a","b","c"] gives
        // "a,b,c". An empty list gives an empty string, and the length check keeps deleteCharAt
        // from being called at index -1.
        for (String string : picIds) {
            sb.append(string).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length()-1);
        }
        params.put("picIds", sb.toString());
        ApiUtils.doPost(Config.USER_UPLOAD_PRODUCT, params, EntityWrapper.class, listner);
    }

    /**删除用户作品*/
    public static void deleteProduct(String session_id,String picId,ApiListener<DeleteProductWrapper> listner){
        HashMap<String,String> params=new HashMap<>();
        params.put("session_id",session_id);
        params.put("id", picId);
        ApiUtils.doPost(Config.USER_DELETE_PRODUCT, params, DeleteProductWrapper.class, listner);
    }

    public static void getSoftware(ApiListener listener){
        // Software and job names are both parsed into SoftwareWrapper.
        ApiUtils.doPost(Config.PROFILE_SOFTWARE, SoftwareWrapper.class, listener);
    }

    public static void getJobname(ApiListener listener){
        ApiUtils.doPost(Config.PROFILE_JOBNAMELIST, SoftwareWrapper.class, listener);
    }
    public static void getUserInfo(String session_id,ApiListener listener){
        HashMap<String,String> params=new HashMap<>();
        params.put("session_id",session_id);
        params.put("version", "2.1");
        ApiUtils.doPost(Config.GET_PROFILE_URL, params, SelfInfoWrapper.class, listener);
    }

    public static void getProvince(ApiListener listener){
        ApiUtils.doGet(Config.PROVINCE_LIST_URL, ProvinceWrapper.class,listener);
    }

    /**
     * The caller builds the school filter map, and it is posted as is, without a session id.
     */
    public static void getSchool(HashMap<String,String> params,ApiListener listener){
        ApiUtils.doPost(Config.SCHOOL_LIST_URL, params, SchoolWrapper.class, listener);
    }

    public static void setUserInfo(String session_id,HashMap<String,String> params,ApiListener listener){
        // session_id is written into the caller's own map, so the map is changed after the call
        // and any session_id already in it is overwritten.
        params.put("session_id",session_id);
        ApiUtils.doPost(Config.SET_PROFILE_URL, params, EntityWrapper.class, listener);
    }

    /**意见反馈*/
    public static void setPostFeedback(String content,ApiListener<EntityWrapper> listener){
        HashMap<String,String> params=new HashMap<>();
        // Unlike the other profile calls, the session id comes from UserApi rather than from an
        // argument.
        params.put("session_id", UserApi.getSessionId());
        params.put("content", content);
        ApiUtils.doPost(Config.COURSE_SUGGEST_URL, params, EntityWrapper.class, listener);
    }

}
