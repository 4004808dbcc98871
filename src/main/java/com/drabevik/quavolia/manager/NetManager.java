/*
 * Static access layer between the app's screens and its HTTP back ends. Each public method builds
 * a parameter map or URL, calls HttpRequest (form POST, plain GET, or the GET/POST variants used
 * for the /v1 REST paths under API.host), then turns the JSON body into entity objects with Gson
 * or org.json. Many read methods share one caching pattern through DataBaseManager: look up the
 * raw body under a string key with a maximum age in milliseconds, fetch only on a miss, and store
 * the raw body mostly only after parsing shows usable content. A loadType of 0 means refresh and
 * deletes the page-less key first. Aggregate methods such as getMainEntity, getCommunityList,
 * getForumDetail and getCompanyDetail call the single-resource methods here, each in its own try
 * block so one failed section leaves only its field unset.
 */
package com.drabevik.quavolia.manager;

import android.text.TextUtils;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.CityItem;
import com.quavolia.model.entity.CityListWrapper;
import com.quavolia.model.entity.CouponDetail;
import com.quavolia.model.entity.CourseDetail;
import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.entity.CoursesListWrapper;
import com.quavolia.model.entity.CoursesTypeWrapper;
import com.quavolia.model.entity.DesignYPCat;
import com.quavolia.model.entity.EnrollDetailItem;
import com.quavolia.model.entity.EnrollDetailListWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.Favourite;
import com.quavolia.model.entity.FavouriteWrapper;
import com.quavolia.model.entity.FollowListWrapper;
import com.quavolia.model.entity.ForumDetailItemWrapper;
import com.quavolia.model.entity.ForumDetailTeacherWrapper;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ForumListWrapper;
import com.quavolia.model.entity.ForumRecommendItem;
import com.quavolia.model.entity.ForumRecommendList;
import com.quavolia.model.entity.ForumUserPostsWrapper;
import com.quavolia.model.entity.GalleryItem;
import com.quavolia.model.entity.GalleryListWrapper;
import com.quavolia.model.entity.HotCityItem;
import com.quavolia.model.entity.HotCityListWrapper;
import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.entity.InspirationImgListWrapper;
import com.quavolia.model.entity.LocationWrapper;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.MainBannerItem;
import com.quavolia.model.entity.Major;
import com.quavolia.model.entity.MajorWrapper;
import com.quavolia.model.entity.Match;
import com.quavolia.model.entity.MatchListWrapper;
import com.quavolia.model.entity.OrgHotMajorItem;
import com.quavolia.model.entity.OrgHotMajorListWrapper;
import com.quavolia.model.entity.Province;
import com.quavolia.model.entity.ProvinceWrapper;
import com.quavolia.model.entity.ReplyItem;
import com.quavolia.model.entity.School;
import com.quavolia.model.entity.ServicePhone;
import com.quavolia.model.entity.ThumbList;
import com.quavolia.model.entity.ThumbListWapper;
import com.quavolia.model.entity.TopLineItem;
import com.quavolia.model.entity.UploadSoundWrapper;
import com.quavolia.model.entity.User;
import com.quavolia.model.entity.UserEntityWrapper;
import com.quavolia.model.entity.UserGroup;
import com.quavolia.model.entity.UserGroupList;
import com.quavolia.model.entity.org.CouponList;
import com.quavolia.model.entity.org.OrgGroup;
import com.quavolia.model.entity.org.OrgGroupList;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.OrgHotCourseList;
import com.quavolia.model.entity.org.OrgItem;
import com.quavolia.model.entity.org.OrgListWrapper;
import com.quavolia.model.entity.org.OrgPropagandaVideo;
import com.quavolia.model.entity.org.OrgPropagandaVideoWrapper;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.quavolia.model.entity.org.OrgStudentWorkWrapper;
import com.quavolia.model.entity.org.OrgTeacherListWrapper;
import com.quavolia.model.entity.org.OrgTopPost;
import com.quavolia.model.entity.org.OrgTopPostWrapper;
import com.quavolia.model.entity.response.MainFlowData;
import com.quavolia.model.entity.response.MainFlowResp;
import com.quavolia.model.entity.response.MainFlowTypeResp;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.manager.entity.Community;
import com.drabevik.quavolia.manager.entity.CompanyDetail;
import com.drabevik.quavolia.manager.entity.CompanyInfo;
import com.drabevik.quavolia.manager.entity.CompetitionDetail;
import com.drabevik.quavolia.manager.entity.CourseOutline;
import com.drabevik.quavolia.manager.entity.Encyclopedia;
import com.drabevik.quavolia.manager.entity.EncyclopediaEntry;
import com.drabevik.quavolia.manager.entity.EncyclopediaSearch;
import com.drabevik.quavolia.manager.entity.FavouriteCourse;
import com.drabevik.quavolia.manager.entity.FavouriteUniversity;
import com.drabevik.quavolia.manager.entity.FindMaterial;
import com.drabevik.quavolia.manager.entity.ForumDetail;
import com.drabevik.quavolia.manager.entity.JobDetail;
import com.drabevik.quavolia.manager.entity.JobList;
import com.drabevik.quavolia.manager.entity.MainClassification;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.manager.entity.MainHome;
import com.drabevik.quavolia.manager.entity.MainSearch;
import com.drabevik.quavolia.manager.entity.MatchWork;
import com.drabevik.quavolia.manager.entity.Order;
import com.drabevik.quavolia.manager.entity.OrderDetail;
import com.drabevik.quavolia.manager.entity.OrgCountryList;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.manager.entity.OrgOtherEvaluate;
import com.drabevik.quavolia.manager.entity.OrgSearchList;
import com.drabevik.quavolia.manager.entity.OverseasNewsflash;
import com.drabevik.quavolia.manager.entity.PersonalPage;
import com.drabevik.quavolia.manager.entity.Question;
import com.drabevik.quavolia.manager.entity.Rebate;
import com.drabevik.quavolia.manager.entity.RecruitCompany;
import com.drabevik.quavolia.manager.entity.RecruitHotSearch;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;
import com.drabevik.quavolia.manager.entity.TeachingCourseRebate;
import com.drabevik.quavolia.manager.entity.Topic;
import com.drabevik.quavolia.manager.entity.TopicContainer;
import com.drabevik.quavolia.manager.entity.TopicInfoAbroad;
import com.drabevik.quavolia.manager.entity.TopicList;
import com.drabevik.quavolia.manager.entity.University;
import com.drabevik.quavolia.manager.entity.UniversityDetail;
import com.drabevik.quavolia.manager.entity.UniversityOrg;
import com.drabevik.quavolia.manager.entity.UniversityPhoto;
import com.drabevik.quavolia.manager.entity.UniversityProfession;
import com.drabevik.quavolia.manager.entity.WeChatCourse;
import com.drabevik.quavolia.utils.Tools;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class NetManager {
    /**
     * Loads the study-abroad country list, serving a cached copy up to two days old (2 × 24 × 60 ×
     * 60 × 1000 = 172,800,000 ms) keyed by the full URL. On a miss the GET is sent with an empty
     * parameter map. The raw body is cached only when the parsed "data" array has at least one
     * entry, so an empty or failed answer is fetched again on the next call.
     */
    public static ArrayList<OrgCountryList> getOrgCountryList() throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/overseas_study/country");
        String result = DataBaseManager.getCacheData(g_url.toString(), 2 * 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        // TextUtils.isEmpty counts both a missing entry (null) and an empty stored string as a
        // miss.
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendGetRequestForPhthon(API.host + "/v1/overseas_study/country", params);
            isInsert = true;
        }
        JSONObject obj = new JSONObject(result);
        // optString yields an empty string when "data" is absent; Gson then returns null for that
        // empty input, which the cache guard below checks.
        String data = obj.optString("data");
        Gson gson = new Gson();
        ArrayList<OrgCountryList> orgCountryLists = gson.fromJson(data, new TypeToken<ArrayList<OrgCountryList>>() {
        }.getType());
        // The whole raw body is stored rather than the parsed list, so a cached read goes through
        // the same JSONObject and Gson steps as a fresh one.
        if (isInsert && orgCountryLists != null && !orgCountryLists.isEmpty())
            DataBaseManager.addCacheData(g_url.toString(), result);
        return orgCountryLists;
    }

    /**
     * Lists the universities of one country, cached for 12 hours (43,200,000 ms). The string host
     * + "/v1/overseas_study/country/{cid}/university" serves as both cache key and request URL.
     * Unlike getOrgCountryList, an empty parsed list is turned into null before returning, so
     * callers see null both for a missing list and for a list with no rows.
     */
    public static ArrayList<University> getUniversityByCountry(String cid) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/overseas_study/country/");
        g_url.append(cid);
        g_url.append("/university");
        String result = DataBaseManager.getCacheData(g_url.toString(), 12 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
            isInsert = true;
        }
        JSONObject obj = new JSONObject(result);
        String data = obj.optString("data");
        Gson gson = new Gson();
        ArrayList<University> universities = gson.fromJson(data, new TypeToken<ArrayList<University>>() {
        }.getType());
        if (universities != null && !universities.isEmpty()) {
            if (isInsert)
                DataBaseManager.addCacheData(g_url.toString(), result);
        } else universities = null;
        return universities;
    }

    /**
     * Pages through organizations for the study-abroad screen. The cache key is GET_INTEGRITY_ORG
     * + "/" + hash of the filter map + "/" + page. The page value is put into the map only after
     * hashing, so every page of one filter shares the same middle segment. Example: type "5" with
     * no city hashes only count, well_chosen and type, and page "2" ends the key with "/2".
     */
    public static ArrayList<OrgItem> getMoreOrgStudyAbroad(String page, String cid, String type, int loadType) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("count", "10");
        params.put("well_chosen", "0");
        params.put("type", type);
        if (!TextUtils.isEmpty(cid)) {
            params.put("city", cid);
        }
        StringBuffer g_url = new StringBuffer(Config.GET_INTEGRITY_ORG);
        g_url.append("/");
        // LinkedHashMap.hashCode sums the hashes of its entries, so the segment depends on the
        // filter keys and values but not on insertion order.
        g_url.append(params.hashCode());
        // A refresh (loadType 0) deletes the entry under the key as it stands before the page
        // segment is appended.
        if (loadType == 0) {
            DataBaseManager.deleteCacheData(g_url.toString());
        }
        g_url.append("/").append(page);
        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        // Only null counts as a miss here; an empty stored string would reach new JSONObject and
        // throw a JSONException to the caller.
        if (result == null) {
            params.put("page", page);
            // The third argument is an extra string handed to HttpRequest.sendPostRequest;
            // different methods here pass different values in this slot.
            result = HttpRequest.sendPostRequest(Config.GET_INTEGRITY_ORG, params, "3.01");
            isInsert = true;
        }
        JSONObject obj = new JSONObject(result);
        String list = obj.optString("list");
        Gson gson = new Gson();
        ArrayList<OrgItem> orgItems = gson.fromJson(list, new TypeToken<ArrayList<OrgItem>>() {
        }.getType());
        if (isInsert && orgItems != null && !orgItems.isEmpty())
            DataBaseManager.addCacheData(g_url.toString(), result);
        return orgItems;
    }

    /**
     * Fetches one page of 30 photos for a university, without caching. An absent "list" key makes
     * optString return an empty string, which leaves the result null without calling Gson.
     */
    public static ArrayList<UniversityPhoto> getUniversityPhotos(String uid, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", page);
        params.put("per_page", "30");
        String result = HttpRequest.sendGetRequestForPhthon(API.host + "/v1/overseas_study/university/" + uid + "/photos", params);
        JSONObject jsonObject = new JSONObject(result);
        ArrayList<UniversityPhoto> photos = null;
        String data = jsonObject.optString("list");
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            photos = gson.fromJson(data, new TypeToken<ArrayList<UniversityPhoto>>() {
            }.getType());
        }
        return photos;

    }

    /**
     * Fetches one page of ten organizations linked to a university, filtered by type, without
     * caching. The result is null when "list" is missing, when its text is shorter than four
     * characters (an empty array "[]" has two), when it is not a JSON array (an object or a plain
     * string, for example), or when it parses to an empty list.
     */
    public static ArrayList<UniversityOrg> getOrganizationByUniversity(String uid, String type, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", page);
        params.put("count", "10");
        params.put("university_id", uid);
        params.put("type", type);
        String result = HttpRequest.sendPostRequest(Config.UNIVERSITY_ORGANIZATION_LIST, params, "2.95");
        JSONObject jsonObject = new JSONObject(result);
        ArrayList<UniversityOrg> organizationList = null;
        if (!jsonObject.has("list")) return organizationList;
        String data = jsonObject.optString("list");
        if (!TextUtils.isEmpty(data) && data.length() >= 4) {
            // opt returns the parsed value so its runtime type can be checked; Gson runs only on a
            // real JSONArray, since reading an object into a list type would fail.
            Object json = jsonObject.opt("list");
            if (json instanceof JSONArray) {
                Gson gson = new Gson();
                organizationList = gson.fromJson(data, new TypeToken<ArrayList<UniversityOrg>>() {
                }.getType());
                if (organizationList == null || organizationList.isEmpty()) organizationList = null;
            }
        }
        return organizationList;
    }

    /**
     * Parses the whole response body as a UniversityDetail; no envelope field is unwrapped and no
     * cache is used.
     */
    public static UniversityDetail getUniversityDetail(String uid) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String result = HttpRequest.sendGetRequestForPhthon(API.host + "/v1/overseas_study/university/" + uid, params, "2.95");
        Gson gson = new Gson();
        UniversityDetail universityDetail = gson.fromJson(result, new TypeToken<UniversityDetail>() {
        }.getType());
        return universityDetail;
    }


    /**
     * Returns the majors offered by a university from the "list" field, unwrapped with org.json
     * and parsed with Gson; an absent field yields an empty string and Gson then returns null.
     */
    public static ArrayList<UniversityProfession> getUniversityDetailReserveProfession(String uid) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String result = HttpRequest.sendGetRequestForPhthon(API.host + "/v1/overseas_study/university/" + uid + "/majors", params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.optString("list");
        Gson gson = new Gson();
        ArrayList<UniversityProfession> universityDetail = gson.fromJson(data, new TypeToken<ArrayList<UniversityProfession>>() {
        }.getType());
        return universityDetail;
    }

    /**
     * Posts an enrollment request for a university together with the logged-in uid from UserApi.
     * It returns element 0 of the array from sendPostRequestForPhthon, the same slot that
     * createOrder compares with "201", so callers get that first element rather than a response
     * body.
     */
    public static String submitUniversityDetailReserve(String university_id, String student_name, String student_phone_num, String student_qq, String student_education, String study_abroad_purpose, String apply_major) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", UserApi.getUid());
        params.put("university_id", university_id);
        params.put("student_name", student_name);
        params.put("student_phone_num", student_phone_num);
        params.put("student_education", student_education);
        params.put("student_qq", student_qq);
        params.put("study_abroad_purpose", study_abroad_purpose);
        params.put("apply_major", apply_major);
        String[] successObj = HttpRequest.sendPostRequestForPhthon(API.host + "/v1/overseas_study/university/enroll", params, null);
        return successObj[0];

    }

    /**
     * Loads 15 teachers per page for an organization, uncached. The wrapper's teacherList field is
     * read directly, and an empty list is turned into null so callers can test one value for no
     * teachers.
     */
    public static ArrayList<User> getOrgDetailTeacherList(String page, String organization_id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("organization_id", organization_id);
        params.put("page", page);
        params.put("count", "15");
        String result = HttpRequest.sendPostRequest(Config.ORG_TEACHER_LIST, params, "3.1");
        Gson gson = new Gson();
        OrgTeacherListWrapper orgTeacherListWrapper = gson.fromJson(result, new TypeToken<OrgTeacherListWrapper>() {
        }.getType());
        ArrayList<User> tmpTeacherList = orgTeacherListWrapper.teacherList;
        if (tmpTeacherList == null || tmpTeacherList.isEmpty()) tmpTeacherList = null;
        return tmpTeacherList;
    }


    /**
     * Home banner data, cached for two hours (2 × 60 × 60 × 1000 = 7,200,000 ms) under the request
     * URL. Any fetched body is cached whatever it contains, unlike the list methods that first
     * check for content.
     */
    public static MainBanner getHomeBanners() throws Exception {
        String url = API.host + "/v1/information_flow/banner";
        String result = DataBaseManager.getCacheData(url, 2 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            result = HttpRequest.sendGetRequestForPhthon(url, params, "2.7");
            isInsert = true;
        }
        Gson gson = new Gson();
        MainBanner mainBanner = gson.fromJson(result, new TypeToken<MainBanner>() {
        }.getType());
        if (isInsert) DataBaseManager.addCacheData(url, result);
        return mainBanner;
    }


    /**
     * Loads 12 feed items of one column per page. The cache key is built like a query string:
     * typeId "3" and page "2" give host +
     * "/v1/information_flow/content?type=3&per_page=12&page=2", and a refresh deletes the same
     * string without "page=2". The request itself goes to the bare path with type, page and
     * per_page as parameters, so the key only mirrors them.
     */
    public static ArrayList<MainFlowData> getInformationFlowContent(String typeId, String page, int loadType) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host + "/v1/information_flow/content?type=");
        g_url.append(typeId);
        g_url.append("&per_page=12&");
        if (loadType == 0) {
            DataBaseManager.deleteCacheData(g_url.toString());
        }
        g_url.append("page=");
        g_url.append(page);
        boolean isInsert = false;
        // One-day window: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("type", typeId);
            params.put("page", page);
            params.put("per_page", "12");
            result = HttpRequest.sendGetRequestForPhthon(API.host + "/v1/information_flow/content", params, "2.96");
            isInsert = true;
        }
        Gson gson = new Gson();
        MainFlowResp mainFlowResp = gson.fromJson(result, new TypeToken<MainFlowResp>() {
        }.getType());
        List<MainFlowData> tmpCoursesList = mainFlowResp.getData();
        ArrayList<MainFlowData> coursesList = null;
        // getData returns a List, so the items are copied into a new ArrayList; an empty or
        // missing list returns null and is not cached.
        if (tmpCoursesList != null && !tmpCoursesList.isEmpty()) {
            coursesList = new ArrayList<MainFlowData>();
            coursesList.addAll(tmpCoursesList);
            if (isInsert) DataBaseManager.addCacheData(g_url.toString(), result);
        }
        return coursesList;
    }

    /**
     * Pages through video courses of one type, 20 per page, optionally sorted. The key grows in
     * step with params: type_id "4", sort "hot" and page "1" give ORG_GETCOUSES +
     * "?type_id=4&order=hot&page=1", and without a sort the order part is left out. The 12-hour
     * window is written 1000 × 60 × 60 × 12 = 43,200,000 ms.
     */
    public static ArrayList<CourseItem> getCourseList(String type_id, String sort, String page, int loadType) throws Exception {
        String url = Config.ORG_GETCOUSES;
        StringBuffer g_url = new StringBuffer(url);
        g_url.append("?");
        g_url.append("type_id=");
        g_url.append(type_id);
        g_url.append("&");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "20");
        params.put("type_id", type_id);
        if (!TextUtils.isEmpty(sort)) {
            params.put("order", sort);
            g_url.append("order=");
            g_url.append(sort);
            g_url.append("&");
        }
        // Placed after the optional order segment, so a refresh deletes only the key for the
        // current sort.
        if (loadType == 0) {
            DataBaseManager.deleteCacheData(g_url.toString());
        }
        g_url.append("page=");
        g_url.append(page);
        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(g_url.toString(), 1000 * 60 * 60 * 12);
        if (result == null) {
            result = HttpRequest.sendPostRequest(Config.ORG_GETCOUSES, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        CoursesListWrapper coursesListWrapper = gson.fromJson(result, new TypeToken<CoursesListWrapper>() {
        }.getType());
        List<CourseItem> tmpCoursesList = coursesListWrapper.getCoursesList();
        ArrayList<CourseItem> coursesList = null;
        if (tmpCoursesList != null && !tmpCoursesList.isEmpty()) {
            coursesList = new ArrayList<>();
            coursesList.addAll(tmpCoursesList);
            if (isInsert) DataBaseManager.addCacheData(g_url.toString(), result);
        }
        return coursesList;
    }

    /**
     * Home column tabs, cached for one day; like getHomeBanners it stores any fetched body without
     * checking its content.
     */
    public static MainFlowTypeResp getHomeTabs() throws Exception {
        String url = API.host + "/v1/information_flow/column";
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            result = HttpRequest.sendGetRequestForPhthon(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        MainFlowTypeResp mainFlowTypeResp = gson.fromJson(result, new TypeToken<MainFlowTypeResp>() {
        }.getType());
        if (isInsert) DataBaseManager.addCacheData(url.toString(), result);
        return mainFlowTypeResp;
    }

    /**
     * Lists an organization's teaching courses through GET /v1/org/{orgId}/teaching_course,
     * uncached. An empty or missing courses list is returned as null.
     */
    public static ArrayList<OrgHotCourseItem> getOrgDetailCourseList(String orgId, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String result = HttpRequest.sendGetRequestForPhthon(API.host + "/v1/org/" + orgId + "/teaching_course", params, "3.02");
        Gson gson = new Gson();
        OrgHotCourseList orgHotCourseList = gson.fromJson(result, new TypeToken<OrgHotCourseList>() {
        }.getType());
        ArrayList<OrgHotCourseItem> courses = orgHotCourseList.courses;
        if (courses == null || courses.isEmpty()) {
            courses = null;
        }
        return courses;
    }


    /**
     * Community banner for one circle type, cached two hours under GET_FORUM_BANNER + "/" + type,
     * with the type sent as show_pos. A fetched body is cached only when the parsed banner and its
     * data list are non-null; an empty data list still counts as cacheable.
     */
    public static MainBanner getCommunityBanner(String type, int loadType) throws Exception {
        String url = Config.GET_FORUM_BANNER;
        StringBuffer g_url = new StringBuffer(url);
        g_url.append("/");
        g_url.append(type);
        if (loadType == 0) {
            DataBaseManager.deleteCacheData(g_url.toString());
        }
        String result = DataBaseManager.getCacheData(g_url.toString(), 2 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("show_pos", type);
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        MainBanner mainBanner = gson.fromJson(result, new TypeToken<MainBanner>() {
        }.getType());
        if (isInsert) {
            if (mainBanner != null && mainBanner.getData() != null) {
                DataBaseManager.addCacheData(g_url.toString(), result);
            }
        }
        return mainBanner;
    }


    /**
     * Recommended users for the community page, fetched over the network with an empty parameter
     * map. The result is a fresh ArrayList copy of getUsers(); a null users list makes addAll
     * throw, and getCommunityList catches that.
     */
    public static ArrayList<ForumRecommendItem> getCommunityRecommend() throws Exception {
        String url = API.host + "/v1/follow/recommend_users";
        String result = null;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendGetRequestForPhthon(url, params, "2.96");
        }
        Gson gson = new Gson();
        ForumRecommendList forumRecommendList = gson.fromJson(result, new TypeToken<ForumRecommendList>() {
        }.getType());
        List<ForumRecommendItem> users = forumRecommendList.getUsers();
        ArrayList<ForumRecommendItem> recommendItems = new ArrayList<ForumRecommendItem>();
        recommendItems.addAll(users);
        return recommendItems;
    }

    /**
     * Builds one page of the community feed for a circle type, 15 posts per page ordered by
     * replies. A major of "-1" or empty sends no major filter. On page "1" of circle type "4" it
     * also loads the banner, recommended users and hot topics, each in its own try so a failure
     * there only leaves that field null.
     */
    public static Community getCommunityList(String circle_type, String major, String page, boolean showadv, int loadType) throws Exception {
        String url = Config.FORUM_filter_URL;
        String result = null;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("circle_type", circle_type);
            if (!TextUtils.isEmpty(major) && !"-1".equals(major)) {
                params.put("major", major);
            }
            // show_adv is sent as "1" whatever the showadv argument is; the argument only decides
            // whether an empty page returns null below.
            params.put("show_adv", "1");
            params.put("order", "reply");
            params.put("page", page);
            params.put("count", "15");
            result = HttpRequest.sendPostRequest(url, params, "3.41");
        }
        Community community = new Community();
        List<ForumItem> forumItemList = null;
        // Parse errors are swallowed here: forumItemList stays null and is_recommend keeps the
        // Community default, so the showadv check below decides what the caller gets.
        try {
            Gson gson = new Gson();
            ForumListWrapper forumListWrapper = gson.fromJson(result, new TypeToken<ForumListWrapper>() {
            }.getType());
            forumItemList = forumListWrapper.getForumList();
            community.is_recommend = forumListWrapper.is_recommend;
        } catch (Exception e) {
        }
        // With showadv true an empty page makes the whole result null; with showadv false the
        // caller gets a Community whose forumItems list is empty. Example: showadv false, page
        // "3", no posts gives a Community with zero forum items.
        if (showadv && (forumItemList == null || forumItemList.isEmpty())) {
            community = null;
        } else {
            ArrayList<ForumItem> tmpForumList = new ArrayList<ForumItem>();
            if (forumItemList != null) tmpForumList.addAll(forumItemList);
            // Extras load only for page "1" of circle type "4"; other circles and later pages
            // carry posts only.
            if ("1".equals(page)) {
                if ("4".equals(circle_type)) {
                    try {
                        MainBanner mainBanner = getCommunityBanner(circle_type, loadType);
                        community.mainBanner = mainBanner;
                    } catch (Exception e) {
                    }
                    // get recommend persons
                    try {
                        ArrayList<ForumRecommendItem> recommendItems = getCommunityRecommend();
                        community.forumRecommendItems = recommendItems;
                    } catch (Exception e) {
                    }
                    try {
                        ArrayList<Topic> hotTopicList = getHotTopicList();
                        community.hotTopics = hotTopicList;
                    } catch (Exception e) {
                    }
                }
            }
            community.forumItems = tmpForumList;
        }
        return community;
    }

    /**
     * Province list, cached one day under PROVINCE_LIST_URL. The body is cached only when data is
     * non-empty, and an empty or missing list returns null.
     */
    public static ArrayList<Province> getProvince() throws Exception {
        String url = Config.PROVINCE_LIST_URL;
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        ProvinceWrapper provinceWrapper = gson.fromJson(result, new TypeToken<ProvinceWrapper>() {
        }.getType());
        ArrayList<Province> provinces = null;
        if (provinceWrapper != null && provinceWrapper.getData() != null && !provinceWrapper.getData().isEmpty()) {
            if (isInsert) DataBaseManager.addCacheData(url, result);
            List<Province> list = provinceWrapper.getData();
            provinces = new ArrayList<>();
            provinces.addAll(list);
        }
        return provinces;
    }


    /**
     * Loads the schools of a province; provinceid "-1" switches to the hot-school endpoint and
     * sends no parameters. A null provinceid throws at equals. The "data" text must be at least
     * eight characters before Gson runs, so "[]" or "null" gives a null result.
     */
    public static List<School> getSchool(String provinceid) throws Exception {
        String schoolListResult;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (provinceid.equals("-1")) {
            schoolListResult = HttpRequest.sendPostRequest(Config.HOT_SCHOOL_LIST_URL, params);
        } else {
            params.put("provinceid", provinceid);
            schoolListResult = HttpRequest.sendPostRequest(Config.SCHOOL_LIST_URL, params);
        }
        JSONObject jsonObject = new JSONObject(schoolListResult);
        String data = jsonObject.optString("data");
        List<School> schoolList = null;
        if (!TextUtils.isEmpty(data) && data.length() >= 8) {
            Gson gson = new Gson();
            schoolList = gson.fromJson(data, new TypeToken<List<School>>() {
            }.getType());
            if (schoolList == null || schoolList.isEmpty()) schoolList = null;
        }
        return schoolList;
    }


    /**
     * Loads a page of 20 favourites of one type from FAV_LIST_URL over the network. An empty or
     * missing list returns null; otherwise the items are copied into a new ArrayList.
     */
    public static ArrayList<Favourite> getFavouriteCase(String page, String type) throws Exception {
        boolean isInsert = false;
        String url = Config.FAV_LIST_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "20");
        params.put("type", type);
        String result = HttpRequest.sendPostRequest(url, params);
        Gson gson = new Gson();
        FavouriteWrapper favouriteWrapper = gson.fromJson(result, new TypeToken<FavouriteWrapper>() {
        }.getType());
        ArrayList<Favourite> favourites = null;
        if (favouriteWrapper != null && favouriteWrapper.getFavoriteList() != null && !favouriteWrapper.getFavoriteList().isEmpty()) {
            if (isInsert) DataBaseManager.addCacheData(url, result);
            List<Favourite> tmpFavourites = favouriteWrapper.getFavoriteList();
            favourites = new ArrayList<>();
            favourites.addAll(tmpFavourites);
        }
        return favourites;
    }

    //我的收藏  机构的收藏相关
    public static ArrayList<OrgListWrapper.favouriteInfo> getFavouriteOrgList(String page) throws Exception {
        // Favourite organizations, ten per page, requested with type "OrganizationInfo".
        // favoriteList is first checked with org.json: when it is absent or holds anything other
        // than an array, null is returned before Gson would try to read it into a list.
        String url = Config.FAV_LIST_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "10");
        params.put("type", "OrganizationInfo");
        String result = HttpRequest.sendPostRequest(url, params, "2.95");
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(result);
        ArrayList<OrgListWrapper.favouriteInfo> favoriteList = null;
        if (!jsonObject.has("favoriteList") || !(jsonObject.get("favoriteList") instanceof JSONArray)) {
            return favoriteList;
        }
        OrgListWrapper orgListWrapper = gson.fromJson(result, new TypeToken<OrgListWrapper>() {
        }.getType());
        favoriteList = orgListWrapper.getFavoriteList();
        if (favoriteList == null || favoriteList.isEmpty()) favoriteList = null;
        return favoriteList;
    }

    //我的收藏  院校的收藏相关
    public static ArrayList<FavouriteUniversity.favouriteInfo> getFavouriteUniversityList(String page) throws Exception {
        // Same flow as getFavouriteOrgList, with type "University" and the FavouriteUniversity
        // wrapper.
        String url = Config.FAV_LIST_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "10");
        params.put("type", "University");
        String result = HttpRequest.sendPostRequest(url, params);
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(result);
        ArrayList<FavouriteUniversity.favouriteInfo> favoriteList = null;
        if (!jsonObject.has("favoriteList") || !(jsonObject.get("favoriteList") instanceof JSONArray)) {
            return favoriteList;
        }
        FavouriteUniversity favouriteUniversity = gson.fromJson(result, new TypeToken<FavouriteUniversity>() {
        }.getType());
        favoriteList = favouriteUniversity.favoriteList;
        if (favoriteList == null || favoriteList.isEmpty()) favoriteList = null;
        return favoriteList;
    }

    //我的收藏  课程的收藏相关
    public static ArrayList<FavouriteCourse.favouriteInfo> getFavouriteCourseList(String page) throws Exception {
        // Same flow as getFavouriteOrgList, with type "OrganizationTeachingCourse" and the
        // FavouriteCourse wrapper.
        String url = Config.FAV_LIST_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "10");
        params.put("type", "OrganizationTeachingCourse");
        String result = HttpRequest.sendPostRequest(url, params, "3.02");
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(result);
        ArrayList<FavouriteCourse.favouriteInfo> favoriteList = null;
        if (!jsonObject.has("favoriteList") || !(jsonObject.get("favoriteList") instanceof JSONArray)) {
            return favoriteList;
        }
        FavouriteCourse favouriteCourse = gson.fromJson(result, new TypeToken<FavouriteCourse>() {
        }.getType());
        favoriteList = favouriteCourse.favoriteList;
        if (favoriteList == null || favoriteList.isEmpty()) favoriteList = null;
        return favoriteList;
    }


    /**
     * Pages ten organizations for a city and type, with well_chosen sent as its decimal string (1
     * becomes "1"). A missing or non-array "list" returns null, while a present but empty list
     * returns an empty ArrayList, so callers can tell the two cases apart.
     */
    public static ArrayList<OrgItem> getOrgIntegirtyList(int well_chosen, String city, String type, int page, String is_prelisten, String has_coupon) throws Exception {
        String url = Config.GET_INTEGRITY_ORG;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        params.put("page", String.valueOf(page));
        params.put("type", type);
        params.put("count", "10");
        params.put("well_chosen", well_chosen + "");
        String result = HttpRequest.sendPostRequest(url, params, "3.02");
        JSONObject jsonObject = new JSONObject(result);
        ArrayList<OrgItem> orgItems = null;
        if (!jsonObject.has("list") || !(jsonObject.get("list") instanceof JSONArray)) {
            return orgItems;
        }
        Gson gson = new Gson();
        OrgListWrapper orgListWrapper = gson.fromJson(result, new TypeToken<OrgListWrapper>() {
        }.getType());
        orgItems = orgListWrapper.getList();
        if (orgItems == null || orgItems.isEmpty()) orgItems = new ArrayList<OrgItem>();
        return orgItems;
    }


    /**
     * Hot topics from /v1/topic/hot, returned as the TopicList data field with no empty check, so
     * the result may be null or empty.
     */
    public static ArrayList<Topic> getHotTopicList() throws Exception {
        String url = API.host + "/v1/topic/hot";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String result = HttpRequest.sendGetRequestForPhthon(url, params);
        Gson gson = new Gson();
        TopicList topicList = gson.fromJson(result, new TypeToken<TopicList>() {
        }.getType());
        return topicList.data;
    }

    /**
     * Builds the topic screen: page 1 also loads hot topics, and every page loads ten common
     * topics. An exception from getHotTopicList is not caught here, so on page 1 it aborts the
     * whole call.
     */
    public static TopicContainer getTopicList(int page) throws Exception {
        TopicContainer topicContainer = new TopicContainer();
        if (page == 1) {
            topicContainer.hotTopics = getHotTopicList();
        }
        String url = API.host + "/v1/topic/common";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page + "");
        params.put("per_page", "10");
        String result = HttpRequest.sendGetRequestForPhthon(url, params);
        Gson gson = new Gson();
        TopicList topicList = gson.fromJson(result, new TypeToken<TopicList>() {
        }.getType());
        ArrayList<Topic> list_topic = topicList.data;
        topicContainer.otherTopics = list_topic;
        return topicContainer;
    }

    /**
     * Loads a topic page. Page 1 first fetches the topic header and keeps it only if it has a
     * non-empty title; every page then loads 15 forum posts of the topic. getString throws when
     * "data" or "forumList" is missing, and that propagates to the caller.
     */
    public static TopicInfoAbroad getTopicInfo(String topicId, int page, boolean isfirst) throws Exception {
        TopicInfoAbroad topicInfoAbroad = new TopicInfoAbroad();
        if (page == 1) {
            String url = API.host + "/v1/topic/" + topicId;
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            String result = HttpRequest.sendGetRequestForPhthon(url, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            Gson gson = new Gson();
            Topic topic = gson.fromJson(data, new TypeToken<Topic>() {
            }.getType());
            if (topic != null && !TextUtils.isEmpty(topic.title)) {
                topicInfoAbroad.topic = topic;
            }
        }
        String url = Config.TOPIC_FORUM_LIST;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", String.valueOf(page));
        params.put("topicId", topicId);
        params.put("count", "15");
        String result = HttpRequest.sendPostRequest(url, params, "2.96");
        JSONObject jsonObject = new JSONObject(result);
        String strForumList = jsonObject.getString("forumList");
        // A forumList text of four characters or fewer, such as "[]", counts as no posts and
        // leaves forumItems unset.
        if (!TextUtils.isEmpty(strForumList) && strForumList.length() > 4) {
            Gson gson = new Gson();
            ArrayList<ForumItem> forumItems = gson.fromJson(strForumList, new TypeToken<ArrayList<ForumItem>>() {
            }.getType());
            topicInfoAbroad.forumItems = forumItems;
        }
        // On a first load with neither posts nor a titled topic the result is null; when isfirst
        // is false the container is returned even if it is empty.
        if (isfirst && (topicInfoAbroad.forumItems == null || topicInfoAbroad.forumItems.isEmpty()) && topicInfoAbroad.topic == null) {
            topicInfoAbroad = null;
        }
        return topicInfoAbroad;
    }


    /**
     * Fetches a user profile; a null uid means the logged-in user from UserApi. A missing user or
     * an empty uid in the response throws NullPointerException, which callers receive as a
     * failure.
     */
    public static User getPersonalPageUserInfo(String uid) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (uid == null) uid = UserApi.getUid();
        params.put("uid", uid);
        String reslut = HttpRequest.sendPostRequest(Config.GET_PROFILE_URL, params);
        Gson gson = new Gson();
        UserEntityWrapper response = gson.fromJson(reslut, new TypeToken<UserEntityWrapper>() {
        }.getType());
        User user = response.getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getUid())) throw new NullPointerException();
        // The requested uid is written onto both the user and its info object, so both carry the
        // id that was asked for.
        user.getInfo().setUid(uid);
        user.setUid(uid);
        return user;
    }


    /**
     * Loads ten posts per page for a profile tab, with the type sent as "tab"; a null uid leaves
     * the uid field out. An empty result returns null.
     */
    public static ArrayList<ForumItem> getPersonalPageForumList(String uid, int page, String type) throws Exception {
        LinkedHashMap<String, String> paramsdiscuss = new LinkedHashMap<>();
        if (uid != null) paramsdiscuss.put("uid", uid);
        paramsdiscuss.put("page", String.valueOf(page));
        paramsdiscuss.put("count", "10");
        paramsdiscuss.put("tab", type);
        String discussResult = HttpRequest.sendPostRequest(Config.FORUM_USER_POST_LIST_URL, paramsdiscuss, "2.96");
        Gson discussGson = new Gson();
        ForumUserPostsWrapper forumListWrapper = discussGson.fromJson(discussResult, new TypeToken<ForumUserPostsWrapper>() {
        }.getType());
        List<ForumItem> tmpForumItems = forumListWrapper.getForumList();
        ArrayList<ForumItem> forumItems = new ArrayList<ForumItem>();
        if (tmpForumItems != null && !tmpForumItems.isEmpty()) {
            forumItems.addAll(tmpForumItems);
        } else forumItems = null;
        return forumItems;
    }

    /**
     * Loads 30 gallery works per page for a user, a null uid meaning the logged-in user. Unlike
     * the forum variant this returns a list even when there are no works, empty in that case.
     */
    public static ArrayList<GalleryItem> getPersonalPageGallery(String uid, int page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", uid == null ? UserApi.getUid() : uid);
        params.put("page", String.valueOf(page));
        params.put("count", "30");
        String result = HttpRequest.sendPostRequest(Config.USER_WORK, params);
        Gson gson = new Gson();
        GalleryListWrapper galleryListWrapper = gson.fromJson(result, new TypeToken<GalleryListWrapper>() {
        }.getType());
        List<GalleryItem> galleryItems = galleryListWrapper.getData();
        ArrayList<GalleryItem> items = new ArrayList<>();
        if (galleryItems != null && !galleryItems.isEmpty()) {
            items.addAll(galleryItems);
        }
        return items;
    }

    /**
     * Assembles a personal page: user info only on page 1 with loadType 0, then forum posts for
     * type "forum" or "forum_in" and gallery works for any other type. Exceptions from the parts
     * are not caught, so a failed profile lookup fails the whole call.
     */
    public static PersonalPage getPersonalPage(String uid, int page, String type, int loadType, boolean isFirst) throws Exception {
        PersonalPage personalPage = new PersonalPage();
        if (page == 1 && loadType == 0) {
            personalPage.user = getPersonalPageUserInfo(uid);
        }
        if ("forum".equals(type) || "forum_in".equals(type)) {
            personalPage.forumItems = getPersonalPageForumList(uid, page, type);
        } else {
            personalPage.galleryItems = getPersonalPageGallery(uid, page);
        }
        return personalPage;
    }

    /**
     * City list for organization filters, cached one day. It is cached and returned only when
     * non-empty; otherwise the result is null.
     */
    public static ArrayList<CityItem> getOrgCityList() throws Exception {
        String url = Config.ORG_CITY_LIST;
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        CityListWrapper cityListWrapper = gson.fromJson(result, new TypeToken<CityListWrapper>() {
        }.getType());
        ArrayList<CityItem> cityItems = null;
        if (cityListWrapper != null && cityListWrapper.getData() != null && !cityListWrapper.getData().isEmpty()) {
            if (isInsert) {
                DataBaseManager.addCacheData(url, result);
            }
            List<CityItem> tmpCityItems = cityListWrapper.getData();
            cityItems = new ArrayList<>();
            cityItems.addAll(tmpCityItems);
        }
        return cityItems;
    }

    /**
     * Current city from ORG_CITY_LOCATION, cached two hours. Null is returned, and nothing cached,
     * when the wrapper or its city is empty. getMainEntity replaces a null or empty city with a
     * fixed default, while getChoiceCities does so only when this method throws.
     */
    public static String getCurrentLocation() throws Exception {
        String url = Config.ORG_CITY_LOCATION;
        String result = DataBaseManager.getCacheData(url, 2 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        LocationWrapper locationWrapper = gson.fromJson(result, new TypeToken<LocationWrapper>() {
        }.getType());
        String city = null;
        if (locationWrapper != null && !TextUtils.isEmpty(locationWrapper.getCity())) {
            if (isInsert) {
                DataBaseManager.addCacheData(url, result);
            }
            city = locationWrapper.getCity();
        }
        return city;
    }

    /**
     * Hot cities, cached 12 hours (43,200,000 ms), handled like getOrgCityList: cached and
     * returned only when non-empty, otherwise null.
     */
    public static ArrayList<HotCityItem> getOrgHotCityList() throws Exception {

        String url = Config.ORG_CITYH_HOT;
        String result = DataBaseManager.getCacheData(url, 12 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        HotCityListWrapper hotCityListWrapper = gson.fromJson(result, new TypeToken<HotCityListWrapper>() {
        }.getType());
        ArrayList<HotCityItem> hotCityItems = null;
        if (hotCityListWrapper != null && hotCityListWrapper.getData() != null && !hotCityListWrapper.getData().isEmpty()) {
            if (isInsert) {
                DataBaseManager.addCacheData(url, result);
            }
            List<HotCityItem> tmpHotCityItems = hotCityListWrapper.getData();
            hotCityItems = new ArrayList<>();
            hotCityItems.addAll(tmpHotCityItems);
        }
        return hotCityItems;
    }

    /**
     * Service phone number, cached one day. An empty phone throws NullPointerException and nothing
     * is cached, so a successful return always carries a non-empty string.
     */
    public static String getOrgServicePhone() throws Exception {

        String url = Config.GET_SERVICE_PHONE;
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        ServicePhone servicePhone = gson.fromJson(result, new TypeToken<ServicePhone>() {
        }.getType());
        if (servicePhone == null || TextUtils.isEmpty(servicePhone.getPhone())) {
            throw new NullPointerException();
        } else {
            if (isInsert) {
                DataBaseManager.addCacheData(url, result);
            }
            return servicePhone.getPhone();
        }
    }

    /**
     * Coupon detail from /v1/user/rebate/{id}/detail. A body that has a "code" key but no
     * "course_id" is taken as an error object and raises NullPointerException; otherwise the whole
     * body is parsed as CouponDetail.
     */
    public static CouponDetail getCouponDetail(String id) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/user/rebate/");
        g_url.append(id);
        g_url.append("/detail");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
        JSONObject o = new JSONObject(result);
        if (o.has("code") && !o.has("course_id")) throw new NullPointerException();
        Gson gson = new Gson();
        CouponDetail couponDetail = gson.fromJson(result, new TypeToken<CouponDetail>() {
        }.getType());
        return couponDetail;
    }


    /**
     * Video course types, cached one day when the list is non-empty. After caching, a catch-all
     * entry with id 0 is inserted at index 0, so the cache holds only the server's types and each
     * call adds that entry anew.
     */
    public static ArrayList<CourseTypeItem> getVideoTabCourseType() throws Exception {
        String url = Config.COURSE_TYPE_URL;
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        CoursesTypeWrapper coursesTypeWrapper = gson.fromJson(result, new TypeToken<CoursesTypeWrapper>() {
        }.getType());
        if (isInsert) {
            if (coursesTypeWrapper.getTypes() != null && !coursesTypeWrapper.getTypes().isEmpty()) {
                DataBaseManager.addCacheData(url, result);
            }
        }
        ArrayList<CourseTypeItem> types = new ArrayList<CourseTypeItem>();
        types.addAll(coursesTypeWrapper.getTypes());
        // Index 0 puts the catch-all entry before every server type, so position 0 always means
        // all types. Example: server types [A, B] come back as [all, A, B].
        types.add(0, new CourseTypeItem(0, "全部"));
        return types;
    }

    /**
     * Posts the sex, major and college profile fields with the session id and returns the
     * wrapper's success flag.
     */
    public static boolean uploadResultInfo(String sex, String major, String college) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("sex", sex);
        params.put("major", major);
        params.put("college", college);
        params.put("session_id", UserApi.getSessionId());
        String result = HttpRequest.sendPostRequest(Config.SET_PROFILE_URL, params);
        Gson gson = new Gson();
        EntityWrapper response = gson.fromJson(result, new TypeToken<EntityWrapper>() {
        }.getType());
        return response.isSuccess();
    }

    /**
     * Organization base info, uncached. A body shorter than ten characters is taken as no data and
     * returns null; otherwise the "data" object is parsed, and getString throws if it is missing.
     */
    public static OrgInfo getOrgDetailBaseInfo(String orgId) throws Exception {

        String urls = Config.ORG_BASE_INFO;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("organization_id", orgId);
        String result = HttpRequest.sendPostRequest(urls, params, "3.1");
        OrgInfo orgInfo = null;
        if (!TextUtils.isEmpty(result) && result.length() >= 10) {
            JSONObject object = new JSONObject(result);
            String data = object.getString("data");
            Gson gson = new Gson();
            orgInfo = gson.fromJson(data, new TypeToken<OrgInfo>() {
            }.getType());
        }
        return orgInfo;
    }

    /**
     * First page of organization news, 30 items, cached one day under /v1/org/{id}/news. The page
     * parameters are not part of the key; they are fixed, so one key covers the only page
     * requested. getData is returned even when empty.
     */
    public static ArrayList<OrgTopPost> getOrgDetailDynamic(String organization_id) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/org/");
        g_url.append(organization_id);
        g_url.append("/news");
        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("page", "1");
            params.put("per_page", "30");
            result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
            isInsert = true;
        }
        Gson gson = new Gson();
        OrgTopPostWrapper orgTopPostWrapper = gson.fromJson(result, new TypeToken<OrgTopPostWrapper>() {
        }.getType());
        if (isInsert) {
            if (orgTopPostWrapper != null && orgTopPostWrapper.getData() != null && !orgTopPostWrapper.getData().isEmpty()) {
                DataBaseManager.addCacheData(g_url.toString(), result);
            }
        }
        return orgTopPostWrapper.getData();
    }

    /**
     * Enrollment entries of an organization, 30 per page with type "all", cached one day under
     * ORG_ENROLL_LIST/{orgId}/{page}. Bodies shorter than ten characters are taken as empty and
     * give null.
     */
    public static ArrayList<EnrollDetailItem> getOrgDetailGiftPack(String orgId, String page) throws Exception {
        String urls = Config.ORG_ENROLL_LIST;
        StringBuffer g_url = new StringBuffer(urls).append("/").append(orgId).append("/").append(page);
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("organization_id", orgId);
            params.put("page", page);
            params.put("count", "30");
            params.put("type", "all");
            result = HttpRequest.sendPostRequest(urls, params);
            isInsert = true;
        }
        ArrayList<EnrollDetailItem> data = null;
        if (!TextUtils.isEmpty(result) && result.length() >= 10) {
            Gson gson = new Gson();
            EnrollDetailListWrapper enrollDetailListWrapper = gson.fromJson(result, new TypeToken<EnrollDetailListWrapper>() {
            }.getType());
            data = enrollDetailListWrapper.getData();
            if (isInsert && data != null && !data.isEmpty()) DataBaseManager.addCacheData(g_url.toString(), result);
        }
        return data;
    }


    /**
     * Propaganda video of an organization; returns the wrapper's data field, uncached.
     */
    public static OrgPropagandaVideo getOrgDetailPropagandaVideo(String orgId) throws Exception {
        String url = Config.ORG_PREACH_VIDEO;
        LinkedHashMap<String, String> hashmap = new LinkedHashMap<>();
        hashmap.put("organization_id", orgId);
        String result = HttpRequest.sendPostRequest(url, hashmap);
        Gson gson = new Gson();
        OrgPropagandaVideoWrapper orgPropagandaVideoWrapper = gson.fromJson(result, new TypeToken<OrgPropagandaVideoWrapper>() {
        }.getType());
        return orgPropagandaVideoWrapper.getData();
    }

    /**
     * Environment photos, 18 per page, cached one day under a key such as ORG_ENVIRONMENT_LIST +
     * "/organization_id=7/page=2". Each returned item gets the wrapper's totalCount copied in, so
     * code holding only the items still knows the overall count. Example: totalCount 40 with 18
     * items gives every item totalCount 40.
     */
    public static ArrayList<OrgStudentWork> getOrgDetailEnvironmentList(String orgId, String page) throws Exception {
        StringBuffer g_url = new StringBuffer(Config.ORG_ENVIRONMENT_LIST);
        g_url.append("/");
        g_url.append("organization_id=");
        g_url.append(orgId);
        g_url.append("/");
        g_url.append("page=");
        g_url.append(page);
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("organization_id", orgId);
            params.put("page", page);
            params.put("count", "18");
            result = HttpRequest.sendPostRequest(Config.ORG_ENVIRONMENT_LIST, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        OrgStudentWorkWrapper orgStudentWorkWrapper = gson.fromJson(result, new TypeToken<OrgStudentWorkWrapper>() {
        }.getType());
        ArrayList<OrgStudentWork> orgStudentWorks = orgStudentWorkWrapper.getData();
        if (isInsert) {
            if (orgStudentWorkWrapper != null && orgStudentWorks != null && !orgStudentWorks.isEmpty()) {
                DataBaseManager.addCacheData(g_url.toString(), result);
            }
        }
        // A null list is returned as is; the copy loop runs only over items that came back.
        if (orgStudentWorks != null) {
            for (OrgStudentWork orgStudentWork : orgStudentWorks) {
                orgStudentWork.totalCount = orgStudentWorkWrapper.getTotalCount();
            }
        }
        return orgStudentWorks;
    }


    /**
     * Teachers of an organization, cached one day per page. Page "0" sends neither page nor count,
     * leaving paging to the server's default, while the cache key still ends in "page=0".
     */
    public static ArrayList<User> getOrgDetailTeachers(String orgId, String page) throws Exception {
        StringBuffer g_url = new StringBuffer(Config.ORG_TEACHER_LIST);
        g_url.append("/");
        g_url.append("organization_id=");
        g_url.append(orgId);
        g_url.append("/");
        g_url.append("page=");
        g_url.append(page);
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("organization_id", orgId);
            if (!"0".equals(page)) {
                params.put("page", page);
                params.put("count", "12");
            }
            result = HttpRequest.sendPostRequest(Config.ORG_TEACHER_LIST, params, "3.1");
            isInsert = true;
        }
        Gson gson = new Gson();
        OrgTeacherListWrapper orgTeacherListWrapper = gson.fromJson(result, new TypeToken<OrgTeacherListWrapper>() {
        }.getType());
        if (isInsert) {
            if (orgTeacherListWrapper != null && orgTeacherListWrapper.getTeacherList() != null && !orgTeacherListWrapper.getTeacherList().isEmpty()) {
                DataBaseManager.addCacheData(g_url.toString(), result);
            }
        }
        return orgTeacherListWrapper.getTeacherList();
    }

    /**
     * Student works for an organization, a course or a teacher. The URL prefers course, then
     * teacher, else the organization endpoint; the id parameter prefers organization, then course,
     * then teacher. Example: only teacherId given sends teacher_id to TEACHER_STUDENT_WORK.
     */
    public static ArrayList<OrgStudentWork> getOrgDetailStudentWorks(String orgId, String courseId, String teacherId, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String urls = Config.ORG_STUDENTWORK;
        if (!TextUtils.isEmpty(courseId)) {
            urls = Config.COURSE_STUDENT_WORK;
        } else if (!TextUtils.isEmpty(teacherId)) {
            urls = Config.TEACHER_STUDENT_WORK;
        }
        if (!TextUtils.isEmpty(orgId)) {
            params.put("organization_id", orgId);
        } else if (!TextUtils.isEmpty(courseId)) {
            params.put("teaching_course_id", courseId);
        } else if (!TextUtils.isEmpty(teacherId)) {
            params.put("teacher_id", teacherId);
        }
        params.put("page", page);
        params.put("count", "10");
        String result = HttpRequest.sendPostRequest(urls, params);
        Gson gson = new Gson();
        ArrayList<OrgStudentWork> studentWorks = null;
        // The response parser follows the parameter order: with an orgId the wrapper is used,
        // otherwise only each item's pic_url is copied into a new OrgStudentWork.
        if (!TextUtils.isEmpty(orgId)) {
            OrgStudentWorkWrapper orgStudentWorkWrapper = gson.fromJson(result, new TypeToken<OrgStudentWorkWrapper>() {
            }.getType());
            studentWorks = orgStudentWorkWrapper.getData();
        } else {
            JSONObject jsonObject = new JSONObject(result);
            // A "data" value that is missing or not an array leaves the result null; an empty
            // array gives an empty list.
            if (jsonObject.has("data") && (jsonObject.get("data") instanceof JSONArray)) {
                studentWorks = new ArrayList<>();
                JSONArray array = jsonObject.getJSONArray("data");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    String pic_url = array.getJSONObject(i).getString("pic_url");
                    OrgStudentWork orgStudentWork = new OrgStudentWork();
                    orgStudentWork.setPicture(pic_url);
                    studentWorks.add(orgStudentWork);
                }
            }
        }
        return studentWorks;
    }


    /**
     * Video courses of an organization, ten per page, cached one day. It uses the same
     * ORG_GETCOUSES endpoint as getCourseList, but its key is shaped like
     * "/organization_id=7/page=1" instead of a query string, so the two methods' entries stay
     * separate.
     */
    public static ArrayList<CourseItem> getOrgDetailVideoCourses(String orgId, String page) throws Exception {
        StringBuffer g_url = new StringBuffer(Config.ORG_GETCOUSES);
        g_url.append("/");
        g_url.append("organization_id=");
        g_url.append(orgId);
        g_url.append("/");
        g_url.append("page=");
        g_url.append(page);
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("organization_id", orgId);
            params.put("page", page);
            params.put("count", "10");
            result = HttpRequest.sendPostRequest(Config.ORG_GETCOUSES, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        CoursesListWrapper coursesListWrapper = gson.fromJson(result, new TypeToken<CoursesListWrapper>() {
        }.getType());
        if (isInsert) {
            if (coursesListWrapper != null && coursesListWrapper.coursesList != null && !coursesListWrapper.coursesList.isEmpty()) {
                DataBaseManager.addCacheData(g_url.toString(), result);
            }
        }
        return coursesListWrapper.coursesList;
    }

    /**
     * Chat groups of an organization, 20 per page, cached one day. The cache key embeds "?page=N"
     * while the request sends page as a parameter to the bare /groups path. The window is written
     * 24 × 60 × 1000 × 60, still 86,400,000 ms.
     */
    public static ArrayList<OrgGroup> getOrgDetailGroup(String orgid, String page) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/im/org/");
        g_url.append(orgid);
        g_url.append("/groups?");
        g_url.append("page=");
        g_url.append(page);
        boolean isInsert = false;

        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 1000 * 60);
        if (result == null) {
            StringBuffer bUrl = new StringBuffer(API.host);
            bUrl.append("/v1/im/org/");
            bUrl.append(orgid);
            bUrl.append("/groups");
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("page", page);
            params.put("per_page", "20");
            result = HttpRequest.sendGetRequestForPhthon(bUrl.toString(), params);
            isInsert = true;
        }
        Gson gson = new Gson();
        OrgGroupList orgGroupList = gson.fromJson(result, new TypeToken<OrgGroupList>() {
        }.getType());
        if (isInsert) {
            if (orgGroupList != null && orgGroupList.getData() != null && !orgGroupList.getData().isEmpty()) {
                DataBaseManager.addCacheData(g_url.toString(), result);
            }
        }
        return orgGroupList.getData();
    }

    /**
     * Evaluations of an organization or, when courseId is set, of one course, which switches the
     * endpoint and adds teaching_course_id. Returns a two-element array {totalCount, list};
     * comment_type "2" parses OrgOtherEvaluate items and any other value OrgEvaluate. A parse
     * failure gives {totalCount, null}.
     */
    public static Serializable[] getOrgDetailEvaluateList(String orgId, String courseId, String comment_type, String page, String count) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("organization_id", orgId);
        params.put("page", page);
        params.put("count", count);
        params.put("comment_type", comment_type);
        String urls;
        if (TextUtils.isEmpty(courseId)) {
            urls = Config.ORG_COMMENT_LIST;
        } else {
            urls = Config.COURSE_DETAIL_EVALUATE;
            params.put("teaching_course_id", courseId);
        }
        String result = HttpRequest.sendPostRequest(urls, params, "3.1");
        JSONObject jsonObject = new JSONObject(result);
        // getString throws when "data" is missing, so that case propagates instead of reaching the
        // fallback array.
        String data = jsonObject.getString("data");
        Integer totalCount = 0;
        // totalCount falls back to 0 when the field is absent or not an integer, for example "12a"
        // or an empty string.
        try {
            totalCount = Integer.parseInt(jsonObject.getString("totalCount"));
        } catch (Exception e) {
        }
        Gson gson = new Gson();
        if ("2".equals(comment_type)) {
            try {
                ArrayList<OrgOtherEvaluate> orgOtherEvaluates = gson.fromJson(data, new TypeToken<ArrayList<OrgOtherEvaluate>>() {
                }.getType());
                return new Serializable[]{totalCount, orgOtherEvaluates};
            } catch (Exception ex) {
            }
        } else {
            try {
                ArrayList<OrgEvaluate> orgEvaluates = gson.fromJson(data, new TypeToken<ArrayList<OrgEvaluate>>() {
                }.getType());
                return new Serializable[]{totalCount, orgEvaluates};
            } catch (Exception ex) {
            }
        }
        return new Serializable[]{totalCount, null};
    }

    /**
     * Promotion detail at /v1/org/{orgId}/promotion/{promotionId}, parsed directly from the body.
     */
    public static CouponList.Promotion_info getSpecialOffersActivity(String promotionId, String orgId) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/org/");
        g_url.append(orgId);
        g_url.append("/promotion/");
        g_url.append(promotionId);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
        Gson gson = new Gson();
        CouponList.Promotion_info promotion_info = gson.fromJson(result, new TypeToken<CouponList.Promotion_info>() {
        }.getType());
        return promotion_info;
    }

    /**
     * Competitions, ten per page, with an optional type_id filter; an empty result returns null.
     */
    public static ArrayList<Match> getFindMacthes(String page, String type_id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", page);
        params.put("count", "10");
        if (!TextUtils.isEmpty(type_id)) {
            params.put("type_id", type_id);
        }
        String result = HttpRequest.sendPostRequest(Config.COMPETITION_LIST_URL, params);
        Gson gson = new Gson();
        MatchListWrapper matchListWrapper = gson.fromJson(result, new TypeToken<MatchListWrapper>() {
        }.getType());
        List<Match> tmpMatch = matchListWrapper.getData();
        ArrayList<Match> matches = null;
        if (tmpMatch != null && !tmpMatch.isEmpty()) {
            matches = new ArrayList<Match>();
            matches.addAll(tmpMatch);
        }
        return matches;
    }

    /**
     * Inspiration images, 20 per page, filtered by category and filter type; the result is a list,
     * empty when no images came back.
     */
    public static ArrayList<InspirationImgItem> getFindGallery(String category_id, String filter_type, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("category_id", category_id);
        params.put("filter_type", filter_type);
        params.put("page", page);
        params.put("count", "20");
        String result = HttpRequest.sendPostRequest(Config.INSPIRATION_IMGLIST, params);
        Gson gson = new Gson();
        InspirationImgListWrapper imgListWrapper = gson.fromJson(result, new TypeToken<InspirationImgListWrapper>() {
        }.getType());
        List<InspirationImgItem> tmpImgs = imgListWrapper.getData();
        ArrayList<InspirationImgItem> imgs = new ArrayList<InspirationImgItem>();
        if (tmpImgs != null && !tmpImgs.isEmpty()) {
            imgs.addAll(tmpImgs);
        }
        return imgs;
    }

    /**
     * Material items, 20 per page, parsed from "data" with no empty check, so the result may be
     * null or empty.
     */
    public static ArrayList<FindMaterial> getFindMateriales(String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", page);
        params.put("count", "20");
        String result = HttpRequest.sendPostRequest(Config.FIND_MATERIAL, params);
        JSONObject jsonObj = new JSONObject(result);
        String data = jsonObj.getString("data");
        Gson gson = new Gson();
        ArrayList<FindMaterial> findMaterials = gson.fromJson(data, new TypeToken<ArrayList<FindMaterial>>() {
        }.getType());
        return findMaterials;
    }


    /**
     * Organization majors filtered by is_hot, cached one day under GET_ORG_HOTMAJOR/{is_hot}.
     * getMainEntity reads the same endpoint with is_hot "0" but keys it by a map hash, so the two
     * methods do not share entries.
     */
    public static ArrayList<OrgHotMajorItem> getOrgMajorList(String is_hot) throws Exception {
        String url = Config.GET_ORG_HOTMAJOR;
        StringBuffer g_url = new StringBuffer(url);
        g_url.append("/").append(is_hot);
        boolean isInsert = false;

        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("is_hot", is_hot);
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        OrgHotMajorListWrapper hotMajorListWrapper = gson.fromJson(result, new TypeToken<OrgHotMajorListWrapper>() {
        }.getType());
        ArrayList<OrgHotMajorItem> hotMajorItems = hotMajorListWrapper.getList();

        if (hotMajorItems == null || hotMajorItems.isEmpty()) {
            hotMajorItems = null;
        } else {
            if (isInsert) {
                DataBaseManager.addCacheData(g_url.toString(), result);
            }
        }
        return hotMajorItems;
    }


    /**
     * Organizations offering one major, ten per page, uncached. Both the whole body and its "list"
     * text must be at least eight characters; shorter ones such as "[]" return null before Gson
     * runs. getString throws if "list" is absent.
     */
    public static ArrayList<OrgItem> getHotMajorByOrg(String major_id, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("major_id", major_id);
        params.put("page", page);
        params.put("count", "10");
        String result = HttpRequest.sendPostRequest(Config.GET_HOTMAJOR_ORGLIST, params, "2.95");
        ArrayList<OrgItem> orgItems = null;
        if (TextUtils.isEmpty(result) || result.length() < 8) return orgItems;
        JSONObject jsonObject = new JSONObject(result);
        String list = jsonObject.getString("list");
        if (TextUtils.isEmpty(list) || list.length() < 8) return orgItems;

        Gson gson = new Gson();
        OrgListWrapper orgListWrapper = gson.fromJson(result, new TypeToken<OrgListWrapper>() {
        }.getType());
        orgItems = orgListWrapper.getList();
        if (orgItems == null || orgItems.isEmpty()) orgItems = null;
        return orgItems;
    }


    /**
     * Share URL of an organization, cached one day under ORG_GET_SHARE_URL/{orgId}.
     */
    public static String getOrgShareUrl(String orgId) throws Exception {
        StringBuilder g_url = new StringBuilder(Config.ORG_GET_SHARE_URL);
        g_url.append("/").append(orgId);

        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("organization_id", orgId);
            result = HttpRequest.sendPostRequest(Config.ORG_GET_SHARE_URL, params, "3.1");
            isInsert = true;
        }
        String url = new JSONObject(result).getString("org_share_url");
        // A relative value is made absolute: "/share/7" becomes Config.BASE_URL + "/share/7",
        // while a value already containing BASE_URL is left as is. The raw body is what gets
        // cached, so this prefixing is repeated on every cached read.
        if (!TextUtils.isEmpty(url) && !url.contains(Config.BASE_URL)) {
            url = Config.BASE_URL + url;
        }
        if (isInsert && !TextUtils.isEmpty(url)) {
            DataBaseManager.addCacheData(g_url.toString(), result);
        }
        return url;
    }


    /**
     * Follower or following lists, ten per page; an empty uid means the logged-in user. Empty
     * results return null.
     */
    public static ArrayList<User> getAttentionList(String type, String uid, int page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(uid)) uid = UserApi.getUid();
        String url = null;
        // Types "1" and "3" read fans and "2" and "4" the follow list, both for uid; type "5"
        // queries USER_FIND_URL with group "6" and tab "question" and no uid.
        if ("3".equals(type) || "1".equals(type)) {
            url = Config.FANS_LIST_URL;
            params.put("uid", uid);
        } else if ("4".equals(type) || "2".equals(type)) {
            url = Config.FOLLOW_LIST_URL;
            params.put("uid", uid);
        } else if ("5".equals(type)) {
            params.put("group", "6");
            params.put("tab", "question");
            url = Config.USER_FIND_URL;
        }
        // The session id, page, count and the app's version name from Tools are added for every
        // type.
        params.put("session_id", UserApi.getSessionId());
        params.put("page", String.valueOf(page));
        params.put("count", "10");
        params.put("version", Tools.getVersionName(QuavoliaApplication.context));
        String result = HttpRequest.sendPostRequest(url, params);
        Gson gson = new Gson();
        FollowListWrapper followListWrapper = gson.fromJson(result, new TypeToken<FollowListWrapper>() {
        }.getType());
        List<User> tmpUsers = followListWrapper.getUserList();
        ArrayList<User> userList = new ArrayList<>();
        if (tmpUsers != null && !tmpUsers.isEmpty()) {
            userList.addAll(tmpUsers);
        } else {
            userList = null;
        }
        return userList;
    }


    /**
     * Recommended majors, cached one day. An empty result comes back as an empty list, not null,
     * and only a non-empty result is cached.
     */
    public static ArrayList<Major> getMajorList() throws Exception {
        String url = API.host + "/v1/public/recomend_majors";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(url.toString(), 24 * 60 * 60 * 1000);
        if (result == null) {
            result = HttpRequest.sendGetRequestForPhthon(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        MajorWrapper majorWrapper = gson.fromJson(result, new TypeToken<MajorWrapper>() {
        }.getType());
        List<Major> majors = majorWrapper.data;
        ArrayList<Major> majorList = new ArrayList<>();
        if (majors != null && !majors.isEmpty()) {
            majorList.addAll(majors);
            if (isInsert) {
                DataBaseManager.addCacheData(url.toString(), result);
            }
        }
        return majorList;
    }


    /**
     * Assembles a forum post detail. Page 1 also loads the post itself and up to six likers; every
     * page loads teacher answers and student discussions. The session id is added to each request
     * only when present.
     */
    public static ForumDetail getForumDetail(String community, String forumId, int page) throws Exception {
        ForumDetail forumDetail = new ForumDetail();
        String sessionId = UserApi.getSessionId();
        Gson gson = new Gson();
        if (page == 1) {
            // Each section has its own try, so a failure leaves its field at the ForumDetail
            // default, except the liker list, which falls back to an empty list.
            try {
                LinkedHashMap<String, String> questionParams = new LinkedHashMap<>();
                if (!TextUtils.isEmpty(sessionId)) {
                    questionParams.put("session_id", sessionId);
                }
                if (!TextUtils.isEmpty(community)) questionParams.put("community", community);
                questionParams.put("post_id", forumId);
                String questionResult = HttpRequest.sendPostRequest(Config.QUESTION_DETAIL_URL, questionParams, "2.96");
                ForumDetailItemWrapper forumDetailItemWrapper = gson.fromJson(questionResult, new TypeToken<ForumDetailItemWrapper>() {
                }.getType());
                forumDetail.forumItem = forumDetailItemWrapper.data;
            } catch (Exception e) {
            }
            try {
                LinkedHashMap<String, String> thumbParams = new LinkedHashMap<String, String>();
                thumbParams.put("post_id", forumId);
                thumbParams.put("page", "1");
                thumbParams.put("count", "6");
                if (!TextUtils.isEmpty(sessionId)) {
                    thumbParams.put("session_id", sessionId);
                }
                String thumbResult = HttpRequest.sendPostRequest(Config.SUPPORT_LIST, thumbParams);
                ThumbListWapper thumbListWapper = gson.fromJson(thumbResult, new TypeToken<ThumbListWapper>() {
                }.getType());
                // thumNum takes the server's total count, which can be larger than the six likers
                // loaded here.
                forumDetail.thumNum = thumbListWapper.getTotalCount();
                List<ThumbList> thumbLists = thumbListWapper.getData();
                ArrayList<ThumbList> thumbArrayList = new ArrayList<ThumbList>();
                if (thumbLists != null && !thumbLists.isEmpty()) thumbArrayList.addAll(thumbLists);
                forumDetail.thumbList = thumbArrayList;
            } catch (Exception e) {
                forumDetail.thumbList = new ArrayList<ThumbList>();
            }
        }
        try {
            LinkedHashMap<String, String> paramsanswer = new LinkedHashMap<>();
            paramsanswer.put("post_id", forumId);
            paramsanswer.put("page", String.valueOf(page));
            // Teacher answers load two per page starting from last_id "0"; getReplyList loads
            // further answers ten at a time.
            paramsanswer.put("count", "2");
            paramsanswer.put("last_id", "0");
            if (!TextUtils.isEmpty(sessionId)) {
                paramsanswer.put("session_id", sessionId);
            }
            String answerResult = HttpRequest.sendPostRequest(Config.TEACHER_ANSWER_URL, paramsanswer, "2.96");
            ForumDetailTeacherWrapper forumDetailTeacherWrapper = gson.fromJson(answerResult, new TypeToken<ForumDetailTeacherWrapper>() {
            }.getType());
            List<ReplyItem> teacherAnswerList = forumDetailTeacherWrapper.getReplyList();
            ArrayList<ReplyItem> answerArrayList = new ArrayList<ReplyItem>();
            if (teacherAnswerList != null && !teacherAnswerList.isEmpty())
                answerArrayList.addAll(teacherAnswerList);
            forumDetail.teacherAnswerList = answerArrayList;
            forumDetail.totalCountTeacher = forumDetailTeacherWrapper.getReplyTotalCount();
        } catch (Exception e) {
        }

        try {
            LinkedHashMap<String, String> paramsdiscuss = new LinkedHashMap<>();
            paramsdiscuss.put("post_id", forumId);
            paramsdiscuss.put("page", String.valueOf(page));
            paramsdiscuss.put("count", "10");
            if (!TextUtils.isEmpty(sessionId)) {
                paramsdiscuss.put("session_id", sessionId);
            }
            String discussResult = HttpRequest.sendPostRequest(Config.QUESTION_DISCUSS_URL, paramsdiscuss, "2.96");
            ForumDetailTeacherWrapper forumDetailTeacherWrapper = gson.fromJson(discussResult, new TypeToken<ForumDetailTeacherWrapper>() {
            }.getType());
            List<ReplyItem> discussList = forumDetailTeacherWrapper.getReplyList();
            ArrayList<ReplyItem> discussArrayList = new ArrayList<ReplyItem>();
            if (discussList != null && !discussList.isEmpty())
                discussArrayList.addAll(discussList);
            forumDetail.studentDiscussList = discussArrayList;
            forumDetail.totalCountStudent = forumDetailTeacherWrapper.getReplyTotalCount();
        } catch (Exception ex) {
        }
        return forumDetail;
    }

    /**
     * Loads more replies for an open post. type 0 pages teacher answers, using
     * forumDetail.replyCountByTeacher as the page and replyId as last_id; any other type pages
     * student discussion using replyCountByStudent, without last_id. Errors are swallowed, so the
     * result is an empty list on failure and never null.
     */
    public static ArrayList<ReplyItem> getReplyList(int type, String replyId, String forumId, ForumDetail forumDetail) throws Exception {
        String sessionId = UserApi.getSessionId();
        Gson gson = new Gson();
        ArrayList<ReplyItem> moreArrayList = new ArrayList<>();
        if (type == 0) {
            try {
                LinkedHashMap<String, String> paramsanswer = new LinkedHashMap<>();
                paramsanswer.put("post_id", forumId);
                paramsanswer.put("page", String.valueOf(forumDetail.replyCountByTeacher));
                paramsanswer.put("count", "10");
                paramsanswer.put("last_id", replyId);
                if (!TextUtils.isEmpty(sessionId)) {
                    paramsanswer.put("session_id", sessionId);
                }
                String answerResult = HttpRequest.sendPostRequest(Config.TEACHER_ANSWER_URL, paramsanswer, "2.96");
                ForumDetailTeacherWrapper forumDetailTeacherWrapper = gson.fromJson(answerResult, new TypeToken<ForumDetailTeacherWrapper>() {
                }.getType());
                List<ReplyItem> teacherAnswerList = forumDetailTeacherWrapper.getReplyList();
                if (teacherAnswerList != null && !teacherAnswerList.isEmpty())
                    moreArrayList.addAll(teacherAnswerList);
            } catch (Exception e) {
            }
        } else {
            try {
                LinkedHashMap<String, String> paramsdiscuss = new LinkedHashMap<>();
                paramsdiscuss.put("post_id", forumId);
                paramsdiscuss.put("page", String.valueOf(forumDetail.replyCountByStudent));
                paramsdiscuss.put("count", "10");
                if (!TextUtils.isEmpty(sessionId)) {
                    paramsdiscuss.put("session_id", sessionId);
                }
                String discussResult = HttpRequest.sendPostRequest(Config.QUESTION_DISCUSS_URL, paramsdiscuss, "2.96");
                ForumDetailTeacherWrapper forumDetailStudentWrapper = gson.fromJson(discussResult, new TypeToken<ForumDetailTeacherWrapper>() {
                }.getType());
                List<ReplyItem> studentAnswerList = forumDetailStudentWrapper.getReplyList();
                if (studentAnswerList != null && !studentAnswerList.isEmpty())
                    moreArrayList.addAll(studentAnswerList);
            } catch (Exception e) {
            }
        }
        return moreArrayList;
    }

    /**
     * Uploads a sound file as multipart form data with a single part named "file". session_id and
     * duration are appended to the URL string after the route, joined with "&".
     */
    public static String uploadVoice(String duration, String path) throws Exception {
        String url = Config.BASE_API_URL + "/Forum/uploadsound&session_id=" + UserApi.getSessionId() + "&duration=" + duration;
        DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
        HttpPost httpRequest = new HttpPost(url);
        // Socket and connection timeouts of 10,000 ms are set on the client's params before the
        // request executes.
        httpclient.getParams().setIntParameter("http.socket.timeout", 10000);
        httpclient.getParams().setIntParameter("http.connection.timeout", 10000);
        FilePart filePart = new FilePart("file", new File(path));
        MultipartEntity entity = new MultipartEntity(new Part[]{filePart});
        httpRequest.setEntity(entity);
        HttpResponse httpResponse = httpclient.execute(httpRequest);
        String result = EntityUtils.toString(httpResponse.getEntity());
        Gson gson = new Gson();
        UploadSoundWrapper response = gson.fromJson(result, UploadSoundWrapper.class);
        // A response whose success flag is false raises NullPointerException; otherwise the sound
        // value from the response is returned.
        if (!response.isSuccess()) {
            throw new NullPointerException();
        }
        return response.getSound();
    }


    /**
     * Posts a new question with content, sound, position and pictures, each sent only when
     * non-empty. Returns the response's success flag.
     */
    public static boolean submitPostTopic(String content, String soundId, String location, String picIds, String at_type) throws Exception {
        String url = Config.POST_QUESTION_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(content)) params.put("content", content);
        if (!TextUtils.isEmpty(soundId)) params.put("sound", soundId);
        if (!TextUtils.isEmpty(location)) params.put("pos", location);
        if (!TextUtils.isEmpty(picIds)) params.put("pictures", picIds);
        // An at_type containing "2#" carries mentioned user ids: "2#17" sends at_type "2" and
        // atUids "17". "2#17#18" splits into three parts, so at_type "2" goes out without atUids.
        // Any other value, including an empty string, is sent unchanged.
        if (!TextUtils.isEmpty(at_type) && at_type.contains("2#")) {
            params.put("at_type", "2");
            String uids[] = at_type.split("#");
            if (uids.length == 2) {
                params.put("atUids", uids[1]);
            }
        } else {
            params.put("at_type", at_type);
        }
        String result = HttpRequest.sendPostRequest(url, params, "2.96");
        Gson gson = new Gson();
        EntityWrapper response = gson.fromJson(result, EntityWrapper.class);
        if (!response.isSuccess()) return false;
        return true;
    }


    /**
     * Builds the home screen. On a first load it gathers classifications, overseas newsflash,
     * banner, ad, current location and a major list, each in its own try; then on every call it
     * loads a page of ten organizations for the city.
     */
    public static MainEntity getMainEntity(String page, String cid, boolean isFirstLoad, int loadType) throws Exception {
        MainEntity mainEntity = new MainEntity();
        if (isFirstLoad) {
            try {
                // Only a ConnectTimeoutException from this step is rethrown, so a connect timeout
                // aborts the load while any other failure just leaves mainClassifications null.
                ArrayList<MainClassification> mainClassifications = getMainClassifications();
                if (mainClassifications == null || mainClassifications.isEmpty()) {
                } else {
                    List<MainClassification> tmpMainClassification = new ArrayList<>();
                    Iterator<MainClassification> classificationIterator = mainClassifications.iterator();
                    // Moves up to two special entries out of the list: special_type "1" goes to
                    // the front of tmpMainClassification and "2" to position 1, or 0 when it is
                    // found first. Either arrival order yields ["1" entry, "2" entry]; two "1"
                    // entries a then b yield [b, a].
                    while (classificationIterator.hasNext()) {
                        MainClassification mainClassification = classificationIterator.next();
                        if ("1".equals(mainClassification.special_type)) {
                            if (tmpMainClassification.isEmpty()) {
                                tmpMainClassification.add(mainClassification);
                            } else {
                                tmpMainClassification.add(0, mainClassification);
                            }
                            // Iterator.remove drops the element during iteration without a
                            // ConcurrentModificationException.
                            classificationIterator.remove();
                        } else if ("2".equals(mainClassification.special_type)) {
                            if (tmpMainClassification.isEmpty()) {
                                tmpMainClassification.add(mainClassification);
                            } else {
                                tmpMainClassification.add(1, mainClassification);
                            }
                            classificationIterator.remove();
                        }
                        // The loop stops as soon as two entries are collected, so any later
                        // special entries stay in place.
                        if (tmpMainClassification.size() == 2) break;
                    }
                    // The pulled entries are re-inserted after the eighth remaining item when more
                    // than eight remain: with ten remaining they land at positions 8 and 9 of 12;
                    // with six they are appended at 6 and 7.
                    int size = mainClassifications.size();
                    if (size > 8) {
                        mainClassifications.addAll(8, tmpMainClassification);
                    } else {
                        mainClassifications.addAll(tmpMainClassification);
                    }
                    mainEntity.mainClassifications = mainClassifications;
                }
            } catch (Exception e) {
                if (e instanceof ConnectTimeoutException) {
                    throw e;
                }
            }

            try {
                mainEntity.hot_overseas_newsflash_list = getOverseasNewList();
            } catch (Exception e) {

            }
            try {
                MainBanner mainBanner = getMainBanners(Config.MAIN_BANNER);
                mainEntity.mainBanner = mainBanner;
            } catch (Exception e) {
            }
            try {
                MainBanner mainAd = getMainBanners(Config.MAIN_AD);
                mainEntity.mainAd = mainAd;
            } catch (Exception e) {
            }

            try {
                String currentLocation = getCurrentLocation();
                mainEntity.locationCity = currentLocation;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fixed default city is used whenever the location lookup failed or returned
            // nothing; it also becomes cid for the organization list below, overriding the
            // argument.
            if (TextUtils.isEmpty(mainEntity.locationCity)) {
                mainEntity.locationCity = "武汉";
            }
            mainEntity.cutCity = mainEntity.locationCity;
            mainEntity.currentLocation = mainEntity.locationCity;
            cid = mainEntity.currentLocation;

            // Loads majors with is_hot "0" for the freehand section and parses them as
            // MainClassification items; only a non-empty result is cached.
            try {
                StringBuffer g_freehandurl = new StringBuffer(Config.GET_ORG_HOTMAJOR);
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("is_hot", "0");
                // The hash of the one-entry map stands in for the filter in the key, the same
                // scheme the organization list below uses.
                g_freehandurl.append("/").append(params.hashCode());
                boolean isInsert_freehand = false;
                String result = DataBaseManager.getCacheData(g_freehandurl.toString(), 24 * 60 * 60 * 1000);
                if (result == null) {
                    result = HttpRequest.sendPostRequest(Config.GET_ORG_HOTMAJOR, params);
                    isInsert_freehand = true;
                }
                JSONObject jsonObject = new JSONObject(result);
                String list = jsonObject.optString("list");
                Gson gson = new Gson();
                ArrayList<MainClassification> hotMajorItems = gson.fromJson(list, new TypeToken<ArrayList<MainClassification>>() {
                }.getType());
                if (isInsert_freehand && hotMajorItems != null && !hotMajorItems.isEmpty())
                    DataBaseManager.addCacheData(g_freehandurl.toString(), result);
                mainEntity.orgFreehandMajorList = hotMajorItems;
            } catch (Exception e) {
            }
        }
        // The organization list key is ORG_LIST + "/" + hash of {city, count, version} + "/" +
        // page; page is put into params only after hashing, and only on a cache miss.
        String orgUrl = Config.ORG_LIST;
        StringBuffer g_url = new StringBuffer(orgUrl);
        g_url.append("/");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(cid)) {
            params.put("city", cid);
        }
        params.put("count", "10");
        params.put("version", "3.02");
        g_url.append(params.hashCode());
        // A refresh deletes the page-less key before the page segment is appended.
        if (loadType == 0) {
            DataBaseManager.deleteCacheData(g_url.toString());
        }
        g_url.append("/").append(page);
        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        // A miss here is null or empty; the GET then goes out with page added.
        if (TextUtils.isEmpty(result)) {
            params.put("page", page);
            result = HttpRequest.sendGetRequest(orgUrl, params);
            isInsert = true;
        }
        JSONObject jsonObject = new JSONObject(result);
        String list = jsonObject.optString("list");
        Gson gson = new Gson();
        ArrayList<OrgItem> orgItems = gson.fromJson(list, new TypeToken<ArrayList<OrgItem>>() {
        }.getType());
        mainEntity.orgList = orgItems;
        if (isInsert && orgItems != null && !orgItems.isEmpty())
            DataBaseManager.addCacheData(g_url.toString(), result);
        return mainEntity;
    }

    /**
     * Home classifications from MAIN_CLASSIFICATIONS, cached one day and stored only when
     * non-empty.
     */
    public static ArrayList<MainClassification> getMainClassifications() throws Exception {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        StringBuilder url = new StringBuilder(Config.MAIN_CLASSIFICATIONS);
        String result = DataBaseManager.getCacheData(url.toString(), 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            result = HttpRequest.sendGetRequest(url.toString(), params);
            isInsert = true;
        }
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.optString("data");
        Gson gson = new Gson();
        ArrayList<MainClassification> mainClassifications = gson.fromJson(data, new TypeToken<ArrayList<MainClassification>>() {
        }.getType());
        if (isInsert && mainClassifications != null && !mainClassifications.isEmpty())
            DataBaseManager.addCacheData(url.toString(), result);
        return mainClassifications;
    }

    /**
     * Banner or ad data for the given URL, which is also the cache key, so MAIN_BANNER and MAIN_AD
     * are cached separately. A body is cached when its data list is non-null, even if empty.
     */
    public static MainBanner getMainBanners(String url) throws Exception {
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (result == null) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            result = HttpRequest.sendGetRequest(url, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        MainBanner mainBanner = gson.fromJson(result, new TypeToken<MainBanner>() {
        }.getType());
        if (isInsert && mainBanner != null && mainBanner.getData() != null)
            DataBaseManager.addCacheData(url, result);
        return mainBanner;
    }

    /**
     * Organizations for a major type near the user, ten per page. type_id "0" means all types and
     * is left out. An empty city sends longitude and latitude instead of city. Empty results
     * return null.
     */
    public static ArrayList<OrgItem> getMajorOrgList(String type_id, String page, String longitude, String latitude, String is_prelisten, String has_coupon, String city) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!"0".equals(type_id)) {
            params.put("type_id", type_id);
        }
        params.put("page", page);
        if (TextUtils.isEmpty(city)) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        } else {
            params.put("city", city);
        }
        params.put("count", "10");
        params.put("is_prelisten", is_prelisten);
        params.put("has_coupon", has_coupon);
        params.put("version", "3.02");
        String result = HttpRequest.sendGetRequest(Config.MAJOR_ORGLIST, params);
        Gson gson = new Gson();
        OrgListWrapper orgListWrapper = gson.fromJson(result, new TypeToken<OrgListWrapper>() {
        }.getType());
        ArrayList<OrgItem> orgItems = orgListWrapper.data;
        if (orgItems == null || orgItems.isEmpty()) orgItems = null;
        return orgItems;
    }

    /**
     * Same as getMajorOrgList against MAJOR_FREEHAND_ORGLSIT, except that "-1" is the type_id
     * value that is left out.
     */
    public static ArrayList<OrgItem> getFreehandMajorOrgList(String type_id, String page, String longitude, String latitude, String is_prelisten, String has_coupon, String city) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!"-1".equals(type_id)) {
            params.put("type_id", type_id);
        }
        params.put("page", page);
        if (TextUtils.isEmpty(city)) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        } else {
            params.put("city", city);
        }
        params.put("count", "10");
        params.put("is_prelisten", is_prelisten);
        params.put("has_coupon", has_coupon);
        params.put("version", "3.02");
        String result = HttpRequest.sendGetRequest(Config.MAJOR_FREEHAND_ORGLSIT, params);
        Gson gson = new Gson();
        OrgListWrapper orgListWrapper = gson.fromJson(result, new TypeToken<OrgListWrapper>() {
        }.getType());
        ArrayList<OrgItem> orgItems = orgListWrapper.data;
        if (orgItems == null || orgItems.isEmpty()) orgItems = null;
        return orgItems;
    }

    /**
     * Reads a count from HELP_FIND_ORG_NUM through FavouriteWrapper's total_count field.
     */
    public static int getHelpFindOrg() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String result = HttpRequest.sendGetRequest(Config.HELP_FIND_ORG_NUM, params);
        Gson gson = new Gson();
        FavouriteWrapper favouriteWrapper = gson.fromJson(result, new TypeToken<FavouriteWrapper>() {
        }.getType());
        return favouriteWrapper.getTotal_count();
    }

    /**
     * City picker data: current location, hot cities and all cities, each loaded independently.
     * Only an exception from getCurrentLocation brings in the fixed default city; a null return
     * leaves currentLocation null. Failed city lists stay null.
     */
    public static MainEntity getChoiceCities() throws Exception {
        MainEntity mainEntity = new MainEntity();
        try {
            String currentLocation = getCurrentLocation();
            mainEntity.currentLocation = currentLocation;
        } catch (Exception e) {
            e.printStackTrace();
            mainEntity.currentLocation = "武汉";
        }

        try {
            ArrayList<HotCityItem> hotCityItems = getOrgHotCityList();
            mainEntity.hotCityItems = hotCityItems;
        } catch (Exception e) {
        }
        try {
            ArrayList<CityItem> cityItems = getOrgCityList();
            mainEntity.cityItems = cityItems;
        } catch (Exception e) {
        }
        return mainEntity;
    }

    /**
     * Order detail from /v1/order/detail/{oid}, parsed from the whole body.
     */
    public static OrderDetail getOrderDetail(String oid) throws Exception {
        String urls = API.host + "/v1/order/detail/" + oid;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String result = HttpRequest.sendGetRequestForPhthon(urls, params);
        Gson gson = new Gson();
        OrderDetail orderDetail = gson.fromJson(result, new TypeToken<OrderDetail>() {
        }.getType());
        if (orderDetail == null) orderDetail = null;
        return orderDetail;
    }

    /**
     * Chat groups by type. "user" reads the logged-in user's groups at /v1/im/user/c{uid}/groups,
     * cached one day; "org" reads 15 groups per page of organization row_id; any other type reads
     * /v1/im/groups, 15 per page. Only the user branch uses the cache, and every branch returns
     * null for an empty list.
     */
    public static ArrayList<UserGroup> getGroupList(String type, String page, String row_id) throws Exception {
        ArrayList<UserGroup> tmpGroups = new ArrayList<>();
        Gson gson;
        if ("user".equals(type)) {
            StringBuffer g_url = new StringBuffer(API.host);
            g_url.append("/v1/im/user/");
            g_url.append("c");
            g_url.append(UserApi.getUid());
            g_url.append("/groups");
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            boolean isInsert = false;
            String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
            if (result == null) {
                result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
                isInsert = true;
            }
            gson = new Gson();
            UserGroupList userGroupList = gson.fromJson(result, new TypeToken<UserGroupList>() {
            }.getType());
            List<UserGroup> groups = userGroupList.data;
            // The early return skips both the copy and the cache write, so an empty group list is
            // never stored.
            if (groups == null || groups.isEmpty()) return null;
            tmpGroups.addAll(groups);
            if (isInsert) DataBaseManager.addCacheData(g_url.toString(), result);
        } else if ("org".equals(type)) {
            StringBuffer g_url = new StringBuffer(API.host);
            g_url.append("/v1/im/org/");
            g_url.append(row_id);
            g_url.append("/groups");
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("page", page);
            params.put("per_page", "15");
            String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
            gson = new Gson();
            UserGroupList userGroupList = gson.fromJson(result, new TypeToken<UserGroupList>() {
            }.getType());
            List<UserGroup> groups = userGroupList.data;
            if (groups == null || groups.isEmpty()) return null;
            tmpGroups.addAll(groups);
        } else {
            StringBuffer g_url = new StringBuffer(API.host);
            g_url.append("/v1/im/groups");
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("page", page);
            params.put("per_page", "15");
            String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
            gson = new Gson();
            UserGroupList userGroupList = gson.fromJson(result, new TypeToken<UserGroupList>() {
            }.getType());
            List<UserGroup> groups = userGroupList.data;
            if (groups == null || groups.isEmpty()) return null;
            tmpGroups.addAll(groups);
        }
        return tmpGroups;
    }

    /**
     * Directory categories from /v1/link/yellow_pages, parsed from "data" and uncached.
     */
    public static ArrayList<DesignYPCat> getYellowPages() throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/link/yellow_pages");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<DesignYPCat> designYPCats = gson.fromJson(data, new TypeToken<ArrayList<DesignYPCat>>() {
        }.getType());
        return designYPCats;
    }

    /**
     * Orders of the current user, 15 per page; an empty page becomes null.
     */
    public static ArrayList<Order> getOrderList(String page) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/order/list");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("per_page", "15");
        String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<Order> orders = gson.fromJson(data, new TypeToken<ArrayList<Order>>() {
        }.getType());
        if (orders == null || orders.isEmpty()) orders = null;
        return orders;
    }

    /**
     * Creates an order. sendPostRequestForPhthon returns a pair: element 0 is compared with "201"
     * as the success status and element 1 is the body.
     */
    public static Order createOrder(String mobile, String courses_id, String rebate_id, String num) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("courses_id", courses_id);
        params.put("rebate_id", rebate_id);
        params.put("num", num);
        String url = API.host + "/v1/order/create";
        String[] result = null;
        result = HttpRequest.sendPostRequestForPhthon(url, params, null);
        String data = result[1];
        // On any other status a message is chosen from the body's "code": 5000, 10001 and 10004
        // each map to their own text, and other codes keep the default. The CodeException carries
        // that message to the caller.
        if (!"201".equals(result[0])) {
            String msg = "创建订单失败";
            JSONObject object = new JSONObject(data);
            if (object.has("code")) {
                String code = object.getString("code");
                if ("5000".equals(code)) {
                    msg = "未找到对应机构";
                } else if ("10001".equals(code)) {
                    msg = "创建订单失败";
                } else if ("10004".equals(code)) {
                    msg = "抵扣券已过期";
                }
            }
            throw new CodeException(msg);
        }
        // On success the same body is parsed as the new Order.
        Gson gson = new Gson();
        Order order = gson.fromJson(data, new TypeToken<Order>() {
        }.getType());
        return order;
    }


    /**
     * Coupons of the current user of one type, 15 per page, through /v1/user/{uid}/rebate/{type};
     * an empty page becomes null.
     */
    public static ArrayList<Rebate> getRebateList(String type, String page) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/user/");
        g_url.append(UserApi.getUid());
        g_url.append("/rebate/");
        g_url.append(type);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("per_page", "15");
        String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<Rebate> rebate = gson.fromJson(data, new TypeToken<ArrayList<Rebate>>() {
        }.getType());
        if (rebate == null || rebate.isEmpty()) rebate = null;
        return rebate;
    }

    /**
     * Rebate info of a teaching course, read from data.rebate_info; getJSONObject throws if "data"
     * is not an object.
     */
    public static TeachingCourseRebate getTeachingCourseRebate(String teaching_course_id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("teaching_course_id", teaching_course_id);
        String result = HttpRequest.sendGetRequest(Config.TEACHING_COURSE_REVATE, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getJSONObject("data").getString("rebate_info");
        Gson gson = new Gson();
        TeachingCourseRebate teachingCourseRebate = gson.fromJson(data, new TypeToken<TeachingCourseRebate>() {
        }.getType());
        return teachingCourseRebate;
    }

    /**
     * Requests payment parameters at /v1/pay/create/pay/{order_sn}/{type}. For type "1" the "data"
     * field is unwrapped when present; other types return the raw body.
     */
    public static String submitPayOrder(String order_sn, String type) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        StringBuilder stringBuilder = new StringBuilder(API.host);
        stringBuilder.append("/v1/pay/create/pay");
        stringBuilder.append("/");
        stringBuilder.append(order_sn);
        stringBuilder.append("/");
        stringBuilder.append(type);
        String result = HttpRequest.sendGetRequestForPhthon(stringBuilder.toString(), params, null);
        if ("1".equals(type)) {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                result = jsonObject.getString("data");
            }
        }
        return result;
    }

    /**
     * Submits an organization or course evaluation. Every field, including the logged-in uid and
     * the order id, is sent only when non-empty. Returns the parsed EntityWrapper for the caller
     * to check.
     */
    public static EntityWrapper submitEvaluate(String organization_id, String teaching_course_id, String comprehensiveScore, String content, String pic_id_list, String choose_reason, String teachers_group, String teaching_env, String employ_service, String teaching_quality, String pid, String first_level_id, String orderId) throws Exception {
        String urls = Config.SUNMIT_ORG_COMMENT;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(organization_id)) {
            params.put("organization_id", organization_id);
        }
        if (!TextUtils.isEmpty(teaching_course_id)) {
            params.put("teaching_course_id", teaching_course_id);
        }
        if (!TextUtils.isEmpty(UserApi.getUid())) {
            params.put("uid", UserApi.getUid());
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(comprehensiveScore)) {
            params.put("comprehensiveScore", comprehensiveScore);
        }
        if (!TextUtils.isEmpty(teaching_quality)) {
            params.put("teaching_quality", teaching_quality);
        }
        if (!TextUtils.isEmpty(pic_id_list)) {
            // The picture list argument is sent under the key pic_url_list.
            params.put("pic_url_list", pic_id_list);
        }
        if (!TextUtils.isEmpty(choose_reason)) {
            params.put("choose_reason", choose_reason);
        }
        if (!TextUtils.isEmpty(teachers_group)) {
            params.put("teachers_group", teachers_group);
        }
        if (!TextUtils.isEmpty(teaching_env)) {
            params.put("teaching_env", teaching_env);
        }
        if (!TextUtils.isEmpty(employ_service)) {
            params.put("employ_service", employ_service);
        }
        if (!TextUtils.isEmpty(pid)) {
            params.put("pid", pid);
        }
        if (!TextUtils.isEmpty(first_level_id)) {
            params.put("first_level_id", first_level_id);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put("order_id", orderId);
        }
        String result = HttpRequest.sendPostRequest(urls, params, "3.1");
        Gson gson = new Gson();
        return gson.fromJson(result, EntityWrapper.class);
    }

    /**
     * Teaching course detail from /v1/org/teaching_course/{cid}, parsed from the whole body.
     */
    public static CourseDetail getOrgCourseDetail(String cid) throws Exception {
        StringBuffer g_url = new StringBuffer(API.host);
        g_url.append("/v1/org/teaching_course/");
        g_url.append(cid);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String result = HttpRequest.sendGetRequestForPhthon(g_url.toString(), params, "3.1");
        Gson gson = new Gson();
        CourseDetail courseDetail = gson.fromJson(result, new TypeToken<CourseDetail>() {
        }.getType());
        return courseDetail;
    }


    /**
     * Loads one evaluation by its comment id, parsed from "data".
     */
    public static OrgEvaluate getEvaluateDetail(String evaluateId) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("comment_id", evaluateId);
        String result = HttpRequest.sendPostRequest(Config.EVALUATE_DETAIL, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        OrgEvaluate orgEvaluate = gson.fromJson(data, new TypeToken<OrgEvaluate>() {
        }.getType());
        // isExistTag becomes true when any of the five tag fields (choose_reason, teachers_group,
        // teaching_quality, teaching_env, employ_service) is non-empty; with all five empty it
        // keeps its default.
        if (TextUtils.isEmpty(orgEvaluate.choose_reason)
                && TextUtils.isEmpty(orgEvaluate.teachers_group)
                && TextUtils.isEmpty(orgEvaluate.teaching_quality)
                && TextUtils.isEmpty(orgEvaluate.teaching_env)
                && TextUtils.isEmpty(orgEvaluate.employ_service)) {

        } else {
            orgEvaluate.isExistTag = true;
        }
        return orgEvaluate;
    }

    /**
     * Replies to an evaluation, 15 per page; an empty page becomes null.
     */
    public static ArrayList<OrgEvaluate> getCommentList(String evaluateId, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("comment_id", evaluateId);
        params.put("page", page);
        params.put("count", "15");
        String result = HttpRequest.sendPostRequest(Config.COMMENT_LIST, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<OrgEvaluate> orgEvaluate = gson.fromJson(data, new TypeToken<ArrayList<OrgEvaluate>>() {
        }.getType());
        if (orgEvaluate == null || orgEvaluate.isEmpty()) orgEvaluate = null;
        return orgEvaluate;
    }

    /**
     * Question list, requested with no parameters; an empty list becomes null.
     */
    public static ArrayList<Question> getQuestionList() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String result = HttpRequest.sendPostRequest(Config.QUESTION_LIST, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<Question> question = gson.fromJson(data, new TypeToken<ArrayList<Question>>() {
        }.getType());
        if (question == null || question.isEmpty()) question = null;
        return question;
    }

    /**
     * Course outline for one course, sent as teacher_course_id; an empty outline becomes null.
     */
    public static ArrayList<CourseOutline> getCourseOutLine(String courseId) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("teacher_course_id", courseId);
        String result = HttpRequest.sendPostRequest(Config.OUTLINE_LIST, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<CourseOutline> courseOutline = gson.fromJson(data, new TypeToken<ArrayList<CourseOutline>>() {
        }.getType());
        if (courseOutline == null || courseOutline.isEmpty()) courseOutline = null;
        return courseOutline;
    }

    /**
     * Competition detail parsed from "data".
     */
    public static CompetitionDetail getCompetitionDetail(String competition_id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("competition_id", competition_id);
        String result = HttpRequest.sendPostRequest(Config.COMPETITION_DETAIL, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        CompetitionDetail competitionDetail = gson.fromJson(data, new TypeToken<CompetitionDetail>() {
        }.getType());
        return competitionDetail;
    }


    /**
     * Works entered in a competition, ten per page; an empty page becomes null.
     */
    public static final ArrayList<MatchWork> getMatchWorkList(String competition_id, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("competition_id", competition_id);
        params.put("page", page);
        params.put("count", "10");
        String result = HttpRequest.sendPostRequest(Config.MATCH_WORK_LIST, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<MatchWork> matchWorkList = gson.fromJson(data, new TypeToken<ArrayList<MatchWork>>() {
        }.getType());
        if (matchWorkList == null || matchWorkList.isEmpty()) matchWorkList = null;
        return matchWorkList;
    }

    /**
     * Top-level encyclopedia categories, cached one day and stored only when non-empty; an empty
     * list becomes null.
     */
    public static final ArrayList<Encyclopedia> getEncyclopediaFirstCategory() throws Exception {
        String url = Config.ENCYCLOPEDIA_FIRST_CATEGORY;
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<Encyclopedia> encyclopedias = gson.fromJson(data, new TypeToken<ArrayList<Encyclopedia>>() {
        }.getType());
        if (encyclopedias == null || encyclopedias.isEmpty()) encyclopedias = null;
        else if (isInsert) DataBaseManager.addCacheData(url, result);
        return encyclopedias;
    }

    /**
     * Second-level encyclopedia categories; an empty id leaves the parameter out.
     */
    public static final ArrayList<Encyclopedia> getEncyclopediaSecondCategory(String id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        String result = HttpRequest.sendPostRequest(Config.ENCYCLOPEDIA_SECOND_CATEGORY, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<Encyclopedia> encyclopedias = gson.fromJson(data, new TypeToken<ArrayList<Encyclopedia>>() {
        }.getType());
        if (encyclopedias == null || encyclopedias.isEmpty()) encyclopedias = null;
        return encyclopedias;
    }

    /**
     * Entries of a category, ten per page. The key is ENCYCLOPEDIA_BY_ENTRY + "/" + hash of
     * {catagory_id, count} + "/" + page, with page put into params only on a miss; loadType 0
     * deletes the page-less key first.
     */
    public static final ArrayList<EncyclopediaEntry> getEncyclopediaEntryList(String catagory_id, String page, int loadType) throws Exception {
        String orgUrl = Config.ENCYCLOPEDIA_BY_ENTRY;
        StringBuffer g_url = new StringBuffer(orgUrl);
        g_url.append("/");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("catagory_id", catagory_id);
        params.put("count", "10");
        g_url.append(params.hashCode());
        if (loadType == 0) {
            DataBaseManager.deleteCacheData(g_url.toString());
        }
        g_url.append("/").append(page);
        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(g_url.toString(), 24 * 60 * 60 * 1000);
        if (TextUtils.isEmpty(result)) {
            params.put("page", page);
            result = HttpRequest.sendPostRequest(Config.ENCYCLOPEDIA_BY_ENTRY, params);
            isInsert = true;
        }
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<EncyclopediaEntry> encyclopediaEntries = gson.fromJson(data, new TypeToken<ArrayList<EncyclopediaEntry>>() {
        }.getType());
        if (encyclopediaEntries == null || encyclopediaEntries.isEmpty()) encyclopediaEntries = null;
        else {
            if (isInsert) DataBaseManager.addCacheData(g_url.toString(), result);
        }
        return encyclopediaEntries;
    }

    /**
     * Encyclopedia search by name; no matches become null.
     */
    public static final ArrayList<EncyclopediaSearch> getEncyclopediaSearchList(String content) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("name", content);
        String result = HttpRequest.sendPostRequest(Config.ENCYCLOPEDIA_SEARCH_ENTRY, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<EncyclopediaSearch> encyclopediaSearches = gson.fromJson(data, new TypeToken<ArrayList<EncyclopediaSearch>>() {
        }.getType());
        if (encyclopediaSearches == null || encyclopediaSearches.isEmpty())
            encyclopediaSearches = null;
        return encyclopediaSearches;
    }


    /**
     * Further search results within one category, ten per page; an empty page becomes null.
     */
    public static ArrayList<EncyclopediaEntry> getEncyclopediaSearchMore(String content, String category_id, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("name", content);
        params.put("category_id", category_id);
        params.put("page", page);
        params.put("count", "10");
        String result = HttpRequest.sendPostRequest(Config.ENCYCLOPEDIA_SEARCH_ENTRY_MORE, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<EncyclopediaEntry> encyclopediaEntries = gson.fromJson(data, new TypeToken<ArrayList<EncyclopediaEntry>>() {
        }.getType());
        if (encyclopediaEntries == null || encyclopediaEntries.isEmpty()) encyclopediaEntries = null;
        return encyclopediaEntries;
    }

    /**
     * Recruit banner, first five items. Each raw item is mapped by hand: img to pic_url,
     * content_url to url, share_url to shareUrl and title to title, with jump_type fixed at "1".
     */
    public static MainBanner getRecruitBanner() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", "1");
        params.put("count", "5");
        String result = HttpRequest.sendPostRequest(Config.COMPANY_BANNER, params);
        JSONObject o = new JSONObject(result);
        JSONArray array = o.getJSONArray("data");
        int len = array.length();
        List<MainBannerItem> mainBannerItems = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // getString throws if any of these keys is missing, which fails the whole banner
            // rather than skipping one item.
            JSONObject item = array.getJSONObject(i);
            MainBannerItem mainBannerItem = new MainBannerItem();
            mainBannerItem.pic_url = item.getString("img");
            mainBannerItem.url = item.getString("content_url");
            mainBannerItem.shareUrl = item.getString("share_url");
            mainBannerItem.title = item.getString("title");
            mainBannerItem.jump_type = "1";
            mainBannerItems.add(mainBannerItem);
        }
        MainBanner mainHead = new MainBanner();
        mainHead.setData(mainBannerItems);
        return mainHead;
    }

    /**
     * Job list, 15 per page, with each filter sent only when non-empty. An empty result becomes
     * null.
     */
    public static ArrayList<RecruitJobItem> getRecruitJobList(String page, String keyword, String city, String job_name, String education, String type_of_job, String work_experience, String salary, String industry, String scale) throws Exception {
        String url = Config.RECRUIT_JOB_LIST_URL;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "15");
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        // A job_name equal to the same catch-all literal that getVideoTabCourseType inserts is not
        // sent, so choosing all jobs means no job filter.
        if (!TextUtils.isEmpty(job_name) && !"全部".equals(job_name)) {
            params.put("job", job_name);
        }
        if (!TextUtils.isEmpty(education)) {
            params.put("education", education);
        }
        if (!TextUtils.isEmpty(type_of_job)) {
            params.put("type_of_job", type_of_job);
        }
        if (!TextUtils.isEmpty(work_experience)) {
            params.put("work_experience", work_experience);
        }
        if (!TextUtils.isEmpty(salary)) {
            params.put("salary", salary);
        }
        if (!TextUtils.isEmpty(industry)) {
            params.put("industry", industry);
        }
        if (!TextUtils.isEmpty(scale)) {
            params.put("scale", scale);
        }
        // A non-empty keyword switches to RECRUIT_SEARCH_URL with type "1"; getMainSearch uses "1"
        // for jobs and "2" for companies on that endpoint.
        if (!TextUtils.isEmpty(keyword)) {
            params.put("key_word", keyword);
            params.put("type", "1");
            url = Config.RECRUIT_SEARCH_URL;
        }
        String result = HttpRequest.sendPostRequest(url, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<RecruitJobItem> recruitJobItems = gson.fromJson(data, new TypeToken<ArrayList<RecruitJobItem>>() {
        }.getType());
        if (recruitJobItems == null || recruitJobItems.isEmpty()) recruitJobItems = null;
        return recruitJobItems;
    }

    /**
     * Companies, 15 per page. With a keyword it searches RECRUIT_SEARCH_URL with type "2" and
     * bypasses the cache. Without one it reads a two-day cache under
     * RECRUIT_COMPANY_LIST_URL/{page}; loadType 0 skips that read so the page is fetched fresh,
     * and a non-empty fetched result is stored again.
     */
    public static ArrayList<RecruitCompany> getRecruitCompanyList(int loadType, String page, String key_word) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "15");
        String url = Config.RECRUIT_COMPANY_LIST_URL;

        if (!TextUtils.isEmpty(key_word)) {
            url = Config.RECRUIT_SEARCH_URL;
            params.put("type", "2");
            params.put("key_word", key_word);
            String result = HttpRequest.sendPostRequest(url, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            Gson gson = new Gson();
            ArrayList<RecruitCompany> recruitCompanies = gson.fromJson(data, new TypeToken<ArrayList<RecruitCompany>>() {
            }.getType());
            if (recruitCompanies == null || recruitCompanies.isEmpty()) return null;
            return recruitCompanies;
        } else {
            StringBuilder g_url = new StringBuilder(url);
            g_url.append("/").append(page);
            String result = null;
            if (loadType == 0) {
                DataBaseManager.deleteCacheData(url);
            } else {
                result = DataBaseManager.getCacheData(g_url.toString(), 2 * 24 * 60 * 60 * 1000);
            }
            boolean isInsert = false;
            if (TextUtils.isEmpty(result)) {
                result = HttpRequest.sendPostRequest(url, params);
                isInsert = true;
            }
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            Gson gson = new Gson();
            ArrayList<RecruitCompany> recruitCompanies = gson.fromJson(data, new TypeToken<ArrayList<RecruitCompany>>() {
            }.getType());
            if (recruitCompanies == null || recruitCompanies.isEmpty()) {
                return null;
            } else {
                if (isInsert) DataBaseManager.addCacheData(g_url.toString(), result);
            }
            return recruitCompanies;
        }
    }

    /**
     * Job category lists, cached 12 hours; a fetched body is stored only when top_title_list or
     * visual_design_list is non-empty.
     */
    public static JobList getJobList() throws Exception {
        boolean isInsert = false;
        String result = DataBaseManager.getCacheData(Config.GET_JOB_LIST, 12 * 60 * 60 * 1000);
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            result = HttpRequest.sendPostRequest(Config.GET_JOB_LIST, params);
            isInsert = true;
        }
        Gson gson = new Gson();
        JobList jobList = gson.fromJson(result, new TypeToken<JobList>() {
        }.getType());
        if (isInsert) {
            if (jobList != null)
                if (((jobList.top_title_list != null && !jobList.top_title_list.isEmpty()) || (jobList.visual_design_list != null && !jobList.visual_design_list.isEmpty())))
                    DataBaseManager.addCacheData(Config.GET_JOB_LIST, result);
        }
        return jobList;
    }

    /**
     * Encyclopedia entry by id, parsed from "data".
     */
    public static EncyclopediaEntry getEncyclopediaEntryUrlById(String id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("entry_id", id);
        String result = HttpRequest.sendPostRequest(Config.ENCYCLOPEDIA_BY_ENTRY_URL, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        EncyclopediaEntry encyclopediaEntry = gson.fromJson(data, new TypeToken<EncyclopediaEntry>() {
        }.getType());
        return encyclopediaEntry;
    }

    /**
     * Hot search words for jobs and companies, cached one hour (60 × 60 × 1000 = 3,600,000 ms).
     * getJSONObject throws if "data" is not an object.
     */
    public static RecruitHotSearch getRecruitHotSearch() throws Exception {
        String url = Config.RECRUIT_HOT_SEARCH_URL;
        String result = DataBaseManager.getCacheData(url, 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            result = HttpRequest.sendPostRequest(url, params);
            isInsert = true;
        }
        RecruitHotSearch recruitHotSearch = null;
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject(result);
        JSONObject jsonData = jsonObject.getJSONObject("data");
        if (jsonData.has("job_hot_words")) {
            String job_hot_words = jsonData.getString("job_hot_words");
            // Each list is parsed only when its text is longer than four characters, so "[]" is
            // skipped.
            if (!TextUtils.isEmpty(job_hot_words) && job_hot_words.length() > 4) {
                ArrayList<RecruitHotSearch.HotSearchValue> jobHotSearches = gson.fromJson(job_hot_words, new TypeToken<ArrayList<RecruitHotSearch.HotSearchValue>>() {
                }.getType());
                if (jobHotSearches != null && !jobHotSearches.isEmpty()) {
                    recruitHotSearch = new RecruitHotSearch();
                    recruitHotSearch.jobs = jobHotSearches;
                }
            }
        }
        if (jsonData.has("company_hot_words")) {
            String company_hot_item = jsonData.getString("company_hot_words");
            if (!TextUtils.isEmpty(company_hot_item) && company_hot_item.length() > 4) {
                ArrayList<RecruitHotSearch.HotSearchValue> companyHotSearches = gson.fromJson(company_hot_item, new TypeToken<ArrayList<RecruitHotSearch.HotSearchValue>>() {
                }.getType());
                if (companyHotSearches != null && !companyHotSearches.isEmpty()) {
                    // The result object is created by whichever list is non-empty first; when both
                    // are empty it stays null and nothing is cached.
                    if (recruitHotSearch == null) recruitHotSearch = new RecruitHotSearch();
                    recruitHotSearch.companies = companyHotSearches;
                }
            }
        }
        if (isInsert && recruitHotSearch != null)
            DataBaseManager.addCacheData(url, result);
        return recruitHotSearch;
    }

    /**
     * Job detail; the uid is added only when AccountApi reports a login.
     */
    public static JobDetail getJobDetail(String id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        if (AccountApi.isLogin()) params.put("uid", UserApi.getUid());
        String result = HttpRequest.sendPostRequest(Config.GET_COMPANY_JOBDETAIL, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        JobDetail jobDetail = gson.fromJson(data, new TypeToken<JobDetail>() {
        }.getType());
        return jobDetail;
    }

    /**
     * Company page. Page "1" loads company info plus the first pages of hot topics and hot jobs;
     * later pages load only the list named by type, "hotjob" or "hottopic", and any other type
     * returns an empty CompanyDetail. Each load has its own try, so a failure leaves its field
     * null.
     */
    public static CompanyDetail getCompanyDetail(String id, String page, String type) throws Exception {
        CompanyDetail companyDetail = new CompanyDetail();
        if ("1".equals(page)) {
            try {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                // An empty id returns null from inside the try, ending the whole method before any
                // list is loaded.
                if (TextUtils.isEmpty(id)) return null;
                params.put("id", id);
                if (AccountApi.isLogin()) params.put("uid", UserApi.getUid());
                String result = HttpRequest.sendPostRequest(Config.LOAD_COMPANY_DETIAL, params);
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");
                Gson gson = new Gson();
                CompanyInfo companyInfo = gson.fromJson(data, new TypeToken<CompanyInfo>() {
                }.getType());
                if (companyInfo != null) companyDetail.companyInfo = companyInfo;
            } catch (Exception e) {
            }

            try {
                ArrayList<ForumItem> hotTopic = getCompanyHotTopicList(id, page);
                companyDetail.hotTopic = hotTopic;
            } catch (Exception e) {
            }

            try {
                ArrayList<RecruitJobItem> hotJob = getCompanyHotJobList(id, page);
                companyDetail.hotJob = hotJob;
            } catch (Exception e) {
            }
        } else if ("hotjob".equals(type)) {
            try {
                ArrayList<RecruitJobItem> hotJob = getCompanyHotJobList(id, page);
                companyDetail.hotJob = hotJob;
            } catch (Exception e) {
            }
        } else if ("hottopic".equals(type)) {
            try {
                ArrayList<ForumItem> hotTopic = getCompanyHotTopicList(id, page);
                companyDetail.hotTopic = hotTopic;
            } catch (Exception e) {
            }
        }
        return companyDetail;
    }

    /**
     * Hot topics of a company, ten per page, read from "forumList"; the session id is sent only
     * when logged in. An empty page becomes null.
     */
    public static ArrayList<ForumItem> getCompanyHotTopicList(String id, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("count", "10");
        if (AccountApi.isLogin()) params.put("session_id", UserApi.getSessionId());
        String result = HttpRequest.sendPostRequest(Config.COMPANY_HOT_TOPIC, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("forumList");
        Gson gson = new Gson();
        ArrayList<ForumItem> forumItems = gson.fromJson(data, new TypeToken<ArrayList<ForumItem>>() {
        }.getType());
        if (forumItems == null || forumItems.isEmpty()) forumItems = null;
        return forumItems;
    }

    /**
     * Hot jobs of a company, ten per page; an empty page becomes null.
     */
    public static ArrayList<RecruitJobItem> getCompanyHotJobList(String id, String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("page", page);
        params.put("count", "10");
        String result = HttpRequest.sendPostRequest(Config.GET_COMPANY_HOT_JOB, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<RecruitJobItem> recruitJobItem = gson.fromJson(data, new TypeToken<ArrayList<RecruitJobItem>>() {
        }.getType());
        if (recruitJobItem == null || recruitJobItem.isEmpty()) recruitJobItem = null;
        return recruitJobItem;
    }

    /**
     * Global search, dispatched by type. Each branch queries its own endpoint, fills only the
     * matching list on a new MainSearch and returns it, or returns null when that list is empty;
     * an unknown type also returns null. Most branches send name with page and count "10"; Job and
     * Company use RECRUIT_SEARCH_URL with key_word and type "1" or "2", and Video sends key_words.
     */
    public static MainSearch getMainSearch(String type, String page, String name) throws Exception {
        MainSearch mainSearch = new MainSearch();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "10");
        Gson gson = new Gson();
        if ("University".equals(type)) {
            params.put("name", name);
            String result = HttpRequest.sendPostRequest(Config.GET_UNIVERSITY_LIST, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("university_list");
            ArrayList<University> universities = gson.fromJson(data, new TypeToken<ArrayList<University>>() {
            }.getType());
            if (universities == null || universities.isEmpty()) return null;
            mainSearch.universityList = universities;
            return mainSearch;
        } else if ("Course".equals(type)) {
            params.put("name", name);
            String result = HttpRequest.sendPostRequest(Config.GET_COURSE_LIST, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            ArrayList<OrgHotCourseItem> courseItems = gson.fromJson(data, new TypeToken<ArrayList<OrgHotCourseItem>>() {
            }.getType());
            if (courseItems == null || courseItems.isEmpty()) return null;
            mainSearch.courseList = courseItems;
            return mainSearch;
        } else if ("Competition".equals(type)) {
            params.put("name", name);
            String result = HttpRequest.sendPostRequest(Config.GET_EVENT_LIST, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            ArrayList<Match> matchItems = gson.fromJson(data, new TypeToken<ArrayList<Match>>() {
            }.getType());
            if (matchItems == null || matchItems.isEmpty()) return null;
            mainSearch.matchList = matchItems;
            return mainSearch;
        } else if ("Org".equals(type)) {
            params.put("name", name);
            String result = HttpRequest.sendPostRequest(Config.GET_ORG_LIST, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("list");
            ArrayList<OrgItem> orgItems = gson.fromJson(data, new TypeToken<ArrayList<OrgItem>>() {
            }.getType());
            if (orgItems == null || orgItems.isEmpty()) return null;
            mainSearch.orgList = orgItems;
            return mainSearch;
        } else if ("Encyclopedia".equals(type)) {
            params.put("name", name);
            String result = HttpRequest.sendPostRequest(Config.GET_ENCYCLOPEDIA_LIST, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            ArrayList<EncyclopediaEntry> encyclopediaItems = gson.fromJson(data, new TypeToken<ArrayList<EncyclopediaEntry>>() {
            }.getType());
            if (encyclopediaItems == null || encyclopediaItems.isEmpty()) return null;
            mainSearch.encyclopediaList = encyclopediaItems;
            return mainSearch;
        } else if ("Job".equals(type)) {
            params.put("key_word", name);
            params.put("type","1");
            String result = HttpRequest.sendPostRequest(Config.RECRUIT_SEARCH_URL, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            ArrayList<RecruitJobItem> recruitJobItems = gson.fromJson(data, new TypeToken<ArrayList<RecruitJobItem>>() {
            }.getType());
            if (recruitJobItems == null || recruitJobItems.isEmpty()) return null;
            mainSearch.recruitJobList = recruitJobItems;
            return mainSearch;
        } else if ("Company".equals(type)) {
            params.put("key_word", name);
            params.put("type","2");

            String result = HttpRequest.sendPostRequest(Config.RECRUIT_SEARCH_URL, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            ArrayList<RecruitCompany> recruitCompanyItems = gson.fromJson(data, new TypeToken<ArrayList<RecruitCompany>>() {
            }.getType());
            if (recruitCompanyItems == null || recruitCompanyItems.isEmpty()) return null;
            mainSearch.recruitCompanyList = recruitCompanyItems;
            return mainSearch;
        } else if ("Article".equals(type)) {
            // Article search builds its own GET URL and ignores the shared params map: the keyword
            // is URL-encoded as UTF-8, so "a b" becomes "a+b", and the page size is fixed at 50.
            LinkedHashMap<String, String> tParams = new LinkedHashMap<>();
            String encode = URLEncoder.encode(name, "utf-8");
            String result = HttpRequest.sendGetRequestForPhthon(API.host + "/v1/information_flow/search?keywords=" + encode + "&page=" + page + "&per_page=50", tParams);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            ArrayList<TopLineItem> toplineItems = gson.fromJson(data, new TypeToken<ArrayList<TopLineItem>>() {
            }.getType());
            if (toplineItems == null || toplineItems.isEmpty()) return null;
            mainSearch.toplineList = toplineItems;
            return mainSearch;
        } else if ("Video".equals(type)) {
            params.put("key_words", name);
            String result = HttpRequest.sendPostRequest(Config.MAIN_VIDEO_LIST, params);
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("coursesList");
            ArrayList<CourseItem> videoItems = gson.fromJson(data, new TypeToken<ArrayList<CourseItem>>() {
            }.getType());
            if (videoItems == null || videoItems.isEmpty()) return null;
            mainSearch.videoList = videoItems;
            return mainSearch;
        }
        return null;
    }

    /**
     * Home index data, cached one day. Any non-null parsed result is cached.
     */
    public static MainHome getMainIndex(boolean isReFresh) throws Exception {

        String url = Config.MAIN_INDEX;
        // The stored value from getCacheDate is read before any refresh delete, so it is still
        // available to send as last_view_time.
        String cacheDate = DataBaseManager.getCacheDate(url);
        if (isReFresh) {
            DataBaseManager.deleteCacheData(url);
        }
        String result = DataBaseManager.getCacheData(url, 24 * 60 * 60 * 1000);
        boolean isInsert = false;
        if (TextUtils.isEmpty(result)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            try {
                // The stored value is divided by 1000, so "86400000" becomes "86400"; a missing or
                // non-numeric value makes parseLong throw, which is swallowed, and the field is
                // left out.
                params.put("last_view_time", String.valueOf(Long.parseLong(cacheDate)/1000));
            } catch (Exception e) {
            }
            result = HttpRequest.sendPostRequest(Config.MAIN_INDEX, params);
            isInsert = true;
        }
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        MainHome mainHome = gson.fromJson(data, new TypeToken<MainHome>() {
        }.getType());
        if (isInsert && mainHome != null)
            DataBaseManager.addCacheData(url, result);
        return mainHome;
    }

    /**
     * Classroom courses, ten per page, parsed from "list"; an empty page becomes null.
     */
    public static ArrayList<WeChatCourse> getWeChatClassrommList(String page) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        params.put("count", "10");
        String result = HttpRequest.sendPostRequest(Config.GET_WECHAT_COURSE, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("list");
        Gson gson = new Gson();
        ArrayList<WeChatCourse> weChatCourses = gson.fromJson(data, new TypeToken<ArrayList<WeChatCourse>>() {
        }.getType());
        if (weChatCourses == null || weChatCourses.isEmpty()) weChatCourses = null;
        return weChatCourses;
    }

    /**
     * Combined search over organizations, universities and courses, 20 per page, with an optional
     * type. The result is null only when all three lists are empty; otherwise the whole
     * OrgSearchList is returned, including any empty lists.
     */
    public static OrgSearchList getOrgSearchList(String page, String type, String content) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", page);
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        params.put("count", "20");
        params.put("name", content);
        String result = HttpRequest.sendPostRequest(Config.ORG_SEARCH_LIST, params, "3.4");
        Gson gson = new Gson();
        OrgSearchList orgSearchList = gson.fromJson(result, new TypeToken<OrgSearchList>() {
        }.getType());
        ArrayList<OrgItem> org_list = orgSearchList.org_list;
        ArrayList<University> university_list = orgSearchList.university_list;
        ArrayList<OrgHotCourseItem> course_list = orgSearchList.course_list;
        if ((org_list == null || org_list.isEmpty()) &&
                (university_list == null || university_list.isEmpty()) &&
                (course_list == null || course_list.isEmpty())) {
            orgSearchList = null;
        }
        return orgSearchList;
    }

    /**
     * Overseas newsflash items for the home screen, uncached; an empty list becomes null.
     * getMainEntity calls this inside its own try.
     */
    public static ArrayList<OverseasNewsflash> getOverseasNewList() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String result = HttpRequest.sendPostRequest(Config.GET_OVERSEAS_NEWSFLASH, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        ArrayList<OverseasNewsflash> overseasNewsflashs = gson.fromJson(data, new TypeToken<ArrayList<OverseasNewsflash>>() {
        }.getType());
        if (overseasNewsflashs == null || overseasNewsflashs.isEmpty()) overseasNewsflashs = null;
        return overseasNewsflashs;
    }

    /**
     * One classroom course by id, parsed from "data".
     */
    public static WeChatCourse getWeChatCourse(String id) throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        String result = HttpRequest.sendPostRequest(Config.GET_WECHAT_ROOM, params);
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        Gson gson = new Gson();
        WeChatCourse weChatCourse = gson.fromJson(data, new TypeToken<WeChatCourse>() {
        }.getType());
        if (weChatCourse == null) weChatCourse = null;
        return weChatCourse;
    }

}
