/*
 * Collects the app's fixed settings as public static final constants: request addresses for the
 * server's user, public, forum, hiworks and course actions, plus key strings, forum sort and
 * status codes, a verification countdown, a crop-image directory and a carousel interval. Most
 * addresses start with the BASE_API_URL prefix and pick an action through the s parameter. Those
 * that end in a slash expect the caller to append a path-style value. Every field is a
 * compile-time constant, so Java copies its value into each class that reads it, and changing one
 * means recompiling those callers, not just this class.
 */
package com.drabevik.quavolia;

public class Config {

    /**
     * Because this is a constant, a check such as if (Config.ENABLE_LOGGER) is resolved at compile
     * time, and setting it to false lets the compiler drop the guarded code entirely.
     */
    public static final boolean ENABLE_LOGGER = true;
    /**
     * user
     */
    public static final String FAV_LIST_URL = "https://www.app.example/api.php?s=/user/listFavorite";
    /**
     * HISTORY_TITLE, HISTORY_ID and HISTORY_POSITION are keys, not addresses. Each value is just
     * its own name, so each one must stay distinct from every other key stored next to it.
     */
    public static final String HISTORY_TITLE = "HISTORY_TITLE";
    public static final String HISTORY_ID = "HISTORY_ID";
    public static final String HISTORY_POSITION = "HISTORY_POSITION";
    public static final String FAV_DELETE_URL = "https://www.app.example/api.php?s=/user/deleteFavorite";
    public static final String SEND_VERIFY_URL = "https://www.app.example/api.php?s=/user/sendVerify";
    public static final String SET_PROFILE_URL = "https://www.app.example/api.php?s=/user/setProfile";
    public static final String GET_PROFILE_URL = "https://www.app.example/api.php?s=/user/getProfile";
    public static final String LOGOUT_URL = "https://www.app.example/api.php?s=/user/logout";
    public static final String LOGOUT_JPUSH = "https://www.app.example/api.php?s=user/unRegisterDevicePushID";
    public static final String REGISTER_JPUSH = "https://www.app.example/api.php?s=user/registerUserPushID";
    /**
     * The trailing slash lets the caller append path-style parameters straight after the action
     * name. CHANGE_PASSWORD_URL below ends the same way.
     */
    public static final String RESET_PASSWORD_URL = "https://www.app.example/api.php?s=/user/resetPasswordByMobile/";
    public static final String REGISTER_URL = "https://www.app.example/api.php?s=/user/registerByMobile";
    /**
     * The caller appends the mobile number right after the trailing mobile/ segment, which forms a
     * key/value pair inside the path.
     */
    public static final String VERFIY_NUMBER_URL = "https://www.app.example/api.php?s=/user/isMobileRegExist/mobile/";
    public static final String UPLOAD_AVATAR_URL = "https://www.app.example/api.php?s=/user/uploadAvatar";
    public static final String USER_FIND_URL = "https://www.app.example/api.php?s=/user/find";
    public static final String USER_FOLLOW_USER = "https://www.app.example/api.php?s=/user/followuser";
    public static final String USER_UNFOLLOW_USER = "https://www.app.example/api.php?s=/user/unfollowuser";
    public static final String CHANGE_PASSWORD_URL = "https://www.app.example/api.php?s=/user/changePassword/";
    public static final String LOGIN_URL = "https://www.app.example/api.php?s=/user/login";
    public static final String THIRD_PLATFORM_URL = "https://www.app.example/api.php?s=/User/loginByThirdPartyOpenPlatform ";
    public static final String GET_UNREAD_MESSAGE_COUNT_URL = "https://www.app.example/api.php?s=/user/getUnReadMessageCount";
    public static final String CHECK_IN_URL = "https://www.app.example/api.php?s=/user/checkin";
    public static final String MSG_CENTER_URL = "https://www.app.example/api.php?s=/user/getMessageList";
    public static final String READ_MESSAGE_URL = "https://www.app.example/api.php?s=/user/readMessage";
    public static final String FANS_LIST_URL = "https://www.app.example/api.php?s=/user/fans";
    public static final String FOLLOW_LIST_URL = "https://www.app.example/api.php?s=/user/following";


    /**
     * public
     */
    public static final String PROVINCE_LIST_URL = "https://www.app.example/api.php?s=/school/province/";
    public static final String COURSE_TYPE_URL = "https://www.app.example/api.php?s=/Course/courseType";
    public static final String COURSE_SUGGEST_URL = "https://www.app.example/api.php?s=/public/suggest";
    public static final String FORUM_TYPE_URL = "https://www.app.example/api.php?s=/Forum/forumType";
    public static final String PUBLIC_STATINFO = "https://www.app.example/api.php?s=/public/statinfo";
    /**
     * HOME_TOP_IMAGE_LIST and DESIGN_TOPLINES hold the same address, so both reach the same
     * top-list action. They are separate constants, so editing one leaves the other unchanged.
     */
    public static final String HOME_TOP_IMAGE_LIST = "https://www.app.example/api.php?s=/public/topList";
    /**
     * This ends in type/, so the caller appends the share type as the last path segment.
     */
    public static final String SHORTCUTKEYS_URL = "https://www.app.example/api.php?s=/HotKeys/share/type/";
    public static final String TOPLINE_DETAIL = "https://www.app.example/api.php?s=/public/topContent";
    public static final String DESIGN_TOPLINES = "https://www.app.example/api.php?s=/public/topList";
    /**
     * TOPLINE_THUME, UNTHUME, COLLECT and UNCOLLECT call the Document module's doSupport,
     * unDoSupport, doFavorite and deleteFavorite actions. The Forum and Course groups use the same
     * action names under their own modules.
     */
    public static final String TOPLINE_THUME = "https://www.app.example/api.php?s=/Document/doSupport";
    public static final String TOPLINE_UNTHUME = "https://www.app.example/api.php?s=/Document/unDoSupport";
    public static final String TOPLINE_COLLECT = "https://www.app.example/api.php?s=/Document/doFavorite";
    public static final String TOPLINE_UNCOLLECT = "https://www.app.example/api.php?s=/Document/deleteFavorite";

    /**
     * forum
     */
    public static final String FORUM_LIST_URL = "https://www.app.example/api.php?s=/Forum/forum";
    public static final String FORUM_filter_URL = "https://www.app.example/api.php?s=/forum/forumfilter";
    public static final String POST_QUESTION_URL = "https://www.app.example/api.php?s=/Forum/dopost";
    public static final String QUESTION_DETAIL_URL = "https://www.app.example/api.php?s=/Forum/detail";
    public static final String REPLY_QUESTION_URL = "https://www.app.example/api.php?s=/Forum/doReply";
    public static final String REPLY_SEND_URL = "https://www.app.example/api.php?s=/Forum/doSendLZLReply";
    public static final String FORUM_SUBMIT_IMAGE = "https://www.app.example/api.php?s=/Forum/uploadpicture";
    public static final String FORUM_SUBMIT_VOICE = "https://www.app.example/api.php?s=/Forum/uploadsound";
    /**
     * FORUM_DO_SUPPORT and FORUM_UNDO_SUPPORT are the forum versions of the support and
     * undo-support pair, spelled undoSupport here.
     */
    public static final String FORUM_DO_SUPPORT = "https://www.app.example/api.php?s=/Forum/doSupport";
    public static final String FORUM_UNDO_SUPPORT = "https://www.app.example/api.php?s=/Forum/undoSupport";
    public static final String FORUM_USER_POST_LIST_URL = "https://www.app.example/api.php?s=/Forum/userForumList";

    /**
     * hiworks
     */
    public static final String HIWORKS_URL = "https://www.app.example/api.php?s=/Hiworks/category";
    public static final String COMPANY_INFO = "https://www.app.example/api.php?s=/company/info";
    public static final String DELIVERY_RESUME = "https://www.app.example/api.php?s=/company/sendResume";
    /**
     * Unlike the rest, this address uses plain HTTP on a separate host and port, and it ends with
     * ?, so callers append a query string instead of path segments.
     */
    public static final String RECORD_CHANNEL = "http://203.0.113.10:8080/app/recordChannel?";
    public static final String SCAN = "https://www.app.example/api.php?s=/Qrscan/scan";  //扫描二维码登录网站


    /**
     * courses
     */
    public static final String HOME_RRCOMMEND_LIST_URL = "https://www.app.example/api.php?s=/Course/recommendcourses";
    public static final String HOME_GUESSULIKE_LIST_URL = "https://www.app.example/api.php?s=/Course/guessULikeCourses";
    public static final String COURSES_DOSUPPORT = "https://www.app.example/api.php?s=/Course/doSupport";
    public static final String COURSES_UNDOSUPPORT = "https://www.app.example/api.php?s=/Course/undoSupport";
    public static final String COURSES_LIST_URL = "https://www.app.example/api.php?s=/Course/listCourses";
    public static final String COURSES_DETAIL_URL = "https://www.app.example/api.php?s=/Course/courseDetail";
    public static final String COURSE_COMMENT_LIST_URL = "https://www.app.example/api.php?s=/Course/commentList";
    public static final String COURSE_DOCOMMENT_URL = "https://www.app.example/api.php?s=/Course/doComment";
    public static final String COURSE_DOFAVORITE_URL = "https://www.app.example/api.php?s=/Course/doFavorite";
    public static final String COURSE_DELFAVORITE_URL = "https://www.app.example/api.php?s=/Course/deleteFavorite";
    public static final String GET_COURSE_URL = "https://www.app.example/api.php?s=/Course/courseVideoUrl";

    /**
     * base url
     */
    public static final String BASE_URL = "https://www.app.example/";
    /**
     * BASE_API_URL stops just after s=, so appending a path rebuilds a full address. For example,
     * BASE_API_URL + "/user/login" equals LOGIN_URL exactly.
     */
    public static final String BASE_API_URL = "https://www.app.example/api.php?s=";
    public static final String HEADLINE = "https://www.app.example/api.php?s=/forum/forumTopPost";

    /**
     * constants
     */
    public static final int GET_VERIFY_CODE_COUNT_DOWN = 61;
    /**
     * This is a fixed absolute directory on shared storage, written out literally rather than
     * looked up at run time.
     */
    public static final String CROP_IMAGE_PATH = "/sdcard/quavolia/Cropped";
    public static final int CYCLE_PLAY_SPACE = 4000;    // 顶部轮播间隔
    /**
     * Like the HISTORY_ keys, this is a key whose value is its own name, not an address.
     */
    public static final String VIDEO_PLAY_HISTORY = "VIDEO_PLAY_HISTORY";



    public static final String HIWORK_LIST_URL = "https://www.app.example/api.php?s=/Hiworks/topDownload";
    public static final String HIWORK_COURSE_CATEGORY_URL = "https://www.app.example/api.php?s=hiworks/category  ";
    public static final String HIWORK_ADD_COURSE_URL = "https://www.app.example/api.php?s=/Course/userFeedBack";
    public static final String COMPETITION_LIST_URL = "https://www.app.example/api.php?s=/event/competitionList";


    // 用户作品列表
    public static final String USER_WORK = "https://www.app.example/api.php?s=/User/works";

    /**
     * These sort keys are plain strings. Any code that compares or sends them depends on the exact
     * values ctime and reply, not on the constant names.
     */
    public static final String FORUM_ORDER_RULE_CTIME = "ctime";             // 按照发表时间排序
    public static final String FORUM_ORDER_RULE_REPLY = "reply";             // 按照回答排序
    /**
     * -1 means every status, so it sits outside the 0 and 1 that each mark a single post state. A
     * test such as status >= 0 tells a filtered request from an unfiltered one.
     */
    public static final int FORUM_STATUS_NO_REPLY = 0;        // 待回答
    public static final int FORUM_STATUS_REPLIED = 1;        // 已回答
    public static final int FORUM_STATUS_ALL = -1;            // 所有


    public static final String COMPANY_BANNER = "https://www.app.example/api.php?s=/public/bannerlist";
    public static final String COMPANY_HOT_TOPIC = "https://www.app.example/api.php?s=/forum/companyHotTopics";
    public static final String COMPANY_LIST = "https://www.app.example/api.php?s=/company/alllist";
    public static final String TEACHER_LIST_URL = "https://www.app.example/api.php?s=/user/honorusers";


    /**
     * This ends in provinceid/, so the caller appends a province id as the last path segment.
     * PROVINCE_LIST_URL also ends in a slash for an appended value.
     */
    public static final String SCHOOL_LIST_URL = "https://www.app.example/api.php?s=/school/school/provinceid/";
}
