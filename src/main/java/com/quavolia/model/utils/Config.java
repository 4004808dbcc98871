/*
 * Collects the server addresses and build switches the app reads. Most entries join BASE_API_URL
 * with a path. Because that base is a non-final static, each join runs once when the class
 * initializes, and reassigning BASE_API_URL later leaves the joined strings unchanged. A few
 * entries are bare paths with no host, a few are full addresses on other hosts, and the rest are
 * literal flags. The only fields open to reassignment are the three non-final base strings.
 */
package com.quavolia.model.utils;

public class Config {
    /**
     * A literal String, so it is a compile-time constant that the compiler copies into each class
     * reading it; it is a bare path and not a full URL on its own.
     */
    public static final String CREATE_ORDER = "/v1/order/create";

    /**
     * Fixed absolute directory string used exactly as written; nothing here checks that it exists
     * or derives it from storage APIs.
     */
    public static final String CROP_IMAGE_PATH = "/sdcard/appdata/Cropped";

    /**
     * Compile-time constant flag: a reader's if (Config.ENABLE_LOGGER) is settled when that reader
     * is compiled, so flipping it needs those readers rebuilt too.
     */
    public static final boolean ENABLE_LOGGER = true;

    /**
     * Constant false, so a branch guarded only by this flag is unreachable in readers and the
     * compiler may drop it.
     */
    public static final boolean IS_SHOW_GUIDE_PAGE = false;

    /**
     * Bare path in the same /v1 form as API.java's endpoints; a host has to be prepended before it
     * can be requested.
     */
    public static final String ORDER_LIST = "/v1/order/list";

    /**
     * A complete address on a host and port of its own, not tied to any base here; it ends in '?',
     * so a query is appended directly, e.g. + "ch=a" gives ...recordChannel?ch=a.
     */
    public static final String RECORD_CHANNEL = "http://203.0.113.10:8080/app/recordChannel?";

    /**
     * Also a compile-time constant; readers compiled against true keep that value until they are
     * recompiled.
     */
    public static final boolean RELEASE = true;

    /**
     * Bare /v1 path like CREATE_ORDER and ORDER_LIST, unrelated to BASE_API_URL's ?s= routing.
     */
    public static final String STUDY_ABROAD_HOME_COUNTRY_LIST = "/v1/overseas_study/country";

    /**
     * Another bare path; unlike the BASE_API_URL entries, its host is not fixed by this class.
     */
    public static final String SUBMIT_PAY_ORDER = "/v1/pay/create/pay";

    /**
     * Last of the bare paths; every field from here on carries a scheme and host, either directly
     * or through BASE_API_URL.
     */
    public static final String SUBMIT_UNIVERSITY_DETAIL_RESERVE = "/v1/overseas_study/university/enroll";
    
    /**
     * Public and non-final, so any class may reassign it, yet no field in this class is built from
     * it; reassigning it affects only code that reads BASE_URL directly.
     */
    static public String BASE_URL = "http://app.example/";// 正式环境

    static public String BASE_API_URL = "https://app.example/api.php?s=";// base api url

    /**
     * Non-final base on a separate stats host; like BASE_URL it feeds no other field here.
     */
    public static String COLLECTION_DATA_URL = "https://stats.app.example/bootstrap";// 数据统计 base url

    /**
     * The leading slash gives ...?s=/Hiworks/category. HIWORK_COURSE_CATEGORY_URL joins a similar
     * path without the slash and in lower case, so the two strings are not equal.
     */
    static public final String HIWORKS_URL = BASE_API_URL + "/Hiworks/category";// 获取题库

    /**
     * Equal in value to ORG_GETCOUSES and GET_ORG_COURSES, which are also BASE_API_URL +
     * /Organization/appGetCoursesList. Each is concatenated at run time, so they are distinct
     * String objects; compare them with equals, not ==.
     */
    static public final String COURSES_LIST_URL = BASE_API_URL + "/Organization/appGetCoursesList";// 获取课程列表

    static public final String GET_COURSE_URL = BASE_API_URL + "/Organization/getVideoUrl";// 获取课程

    static public final String COURSE_TYPE_URL = BASE_API_URL + "/Course/courseType";// 获取所有课程的科目

    static public final String COURSE_SUGGEST_URL = BASE_API_URL + "/public/suggest";// 提交意见

    static public final String USER_FIND_URL = BASE_API_URL + "/user/find";// 发现找人

    /**
     * One half of a do/undo pair with FORUM_UNDO_SUPPORT; the same split recurs for TOPLINE_THUME,
     * ORG_DOSUPPORT and the favorite entries, each with its own path.
     */
    static public final String FORUM_DO_SUPPORT = BASE_API_URL + "/Forum/doSupport";// 点赞

    static public final String FORUM_UNDO_SUPPORT = BASE_API_URL + "/Forum/undoSupport";// 取消点赞

    /**
     * Following and unfollowing a user are two separate routes, like the support pair above.
     */
    static public final String USER_FOLLOW_USER = BASE_API_URL + "/user/followuser";// 关注Ta

    static public final String USER_UNFOLLOW_USER = BASE_API_URL + "/user/unfollowuser";// 取消关注Ta

    static public final String SCAN = BASE_API_URL + "/Qrscan/scan";// 二维码扫描

    /**
     * Login, logout and register sit under /user/ and join with a leading slash, e.g.
     * ...?s=/user/registerByMobile.
     */
    static public final String LOGIN_URL = BASE_API_URL + "/user/login";// 登录

    static public final String LOGOUT_URL = BASE_API_URL + "/user/logout";// 登出

    static public final String REGISTER_URL = BASE_API_URL + "/user/registerByMobile";// 注册

    /**
     * Ends in '/mobile/', so appending a number n yields .../isMobileRegExist/mobile/n with n as
     * the final segment.
     */
    static public final String VERFIY_NUMBER_URL = BASE_API_URL + "/user/isMobileRegExist/mobile/";// 验证手机号是否已被占用

    static public final String CHECK_IN_URL = BASE_API_URL + "/user/checkin";// 签到

    static public final String SEND_VERIFY_URL = BASE_API_URL + "/user/sendVerify";// 发送验证码接口 get

    static public final String GET_PROFILE_URL = BASE_API_URL + "/user/getProfile";// 获取用户信息

    static public final String SET_PROFILE_URL = BASE_API_URL + "/user/setProfile";// 更新用户信息

    static public final String MSG_CENTER_URL = BASE_API_URL + "/user/getMessageList";// 获取消息中心列表

    static public final String FAV_LIST_URL = BASE_API_URL + "/user/listFavorite";// 获取收藏列表

    static public final String FAV_DELETE_URL = BASE_API_URL + "/user/deleteFavorite";// 删除收藏

    static public final String FANS_LIST_URL = BASE_API_URL + "/user/fans";// 获取Ta的粉丝

    static public final String FOLLOW_LIST_URL = BASE_API_URL + "/user/following";// 获取Ta关注的人

    static public final String PUBLIC_STATINFO = BASE_API_URL + "/public/statinfo";// 获取平台信息

    /**
     * Ends in a slash, as CHANGE_PASSWORD_URL below does, so appended text forms a new path
     * segment rather than extending resetPasswordByMobile.
     */
    static public final String RESET_PASSWORD_URL = BASE_API_URL + "/user/resetPasswordByMobile/";// 重置密码

    static public final String CHANGE_PASSWORD_URL = BASE_API_URL + "/user/changePassword/";// 修改新密码

    static public final String FORUM_filter_URL = BASE_API_URL + "/forum/forumfilter";// 分类筛选帖子列表url

    static public final String FORUM_USER_POST_LIST_URL = BASE_API_URL + "/Forum/userForumList";// 用户的帖子列表url

    static public final String FORUM_SUBMIT_VOICE = BASE_API_URL + "/Forum/uploadsound";// 提交语音到服务器

    static public final String POST_QUESTION_URL = BASE_API_URL + "/Forum/dopost";// 发表问题url

    static public final String QUESTION_DETAIL_URL = BASE_API_URL + "/forum/getPostDetail";// 问题详情url

    static public final String REPLY_QUESTION_URL = BASE_API_URL + "/Forum/doReply";// 回复问题url

    static public final String TEACHER_ANSWER_URL = BASE_API_URL + "/forum/teacherReplyList";// 老师回答url

    static public final String QUESTION_DISCUSS_URL = BASE_API_URL + "/forum/studentReplyList";// 同学讨论url

    static public final String REPLY_SEND_URL = BASE_API_URL + "/Forum/doSendLZLReply";// 回复层主回复url

    static public final String COMPETITION_LIST_URL = BASE_API_URL + "/event/competitionList";// 大赛列表url;

    static public final String HIWORK_LIST_URL = BASE_API_URL + "/Hiworks/topDownload";// 题库列表url;

    static public final String HotKey_LIST_URL = BASE_API_URL + "/HotKeys/sort";// 题库设置列表url;

    /**
     * PROVINCE_LIST_URL and SCHOOL_LIST_URL end in '/', so an appended id becomes the last
     * segment, e.g. + 5 gives ...?s=/school/school/5.
     */
    static public final String PROVINCE_LIST_URL = BASE_API_URL + "/school/province/";// 获取省份列表

    static public final String SCHOOL_LIST_URL = BASE_API_URL + "/school/school/";// 获取学校列表

    /**
     * Same label as SCHOOL_LIST_URL, but a different path, /school/hot_school, with no trailing
     * slash.
     */
    static public final String HOT_SCHOOL_LIST_URL = BASE_API_URL + "/school/hot_school";// 获取学校列表

    /**
     * No leading slash, so the path follows s= directly as ...?s=hiworks/category.
     */
    static public final String HIWORK_COURSE_CATEGORY_URL = BASE_API_URL + "hiworks/category  ";// 题库科目分类列表

    static public final String HIWORK_ADD_COURSE_URL = BASE_API_URL + "/Course/userFeedBack";// 题库科目问题反馈

    static public final String THIRD_PLATFORM_URL = BASE_API_URL + "/User/loginByThirdPartyOpenPlatform";// 第三方登录

    /**
     * Ends in '/type/', so an appended type value becomes the last segment, like
     * ADD_SHORTCUT_KEY's '/clickHotKeys/'.
     */
    static public final String SHORTCUTKEYS_URL = BASE_API_URL + "/HotKeys/share/type/";// 快捷通道

    static public final String HEADLINE = BASE_API_URL + "/forum/forumTopPost";// 头条帖子

    static public final String HEADLINE_DETAIL = BASE_API_URL + "/forum/pushTopPostInfo";// 头条帖子详情

    /**
     * Same 点赞 label as FORUM_DO_SUPPORT and ORG_DOSUPPORT, but a third path, /Document/doSupport;
     * the label alone does not say which one to use.
     */
    static public final String TOPLINE_THUME = BASE_API_URL + "/Document/doSupport";// 点赞

    static public final String TOPLINE_UNTHUME = BASE_API_URL + "/Document/unDoSupport";// 取消点赞

    /**
     * The uncollect route is declared before its counterpart; TOPLINE_COLLECT below is the
     * doFavorite side.
     */
    static public final String TOPLINE_UNCOLLECT = BASE_API_URL + "/Document/deleteFavorite";// 取消收藏

    static public final String TOPLINE_COLLECT = BASE_API_URL + "/Document/doFavorite";// 收藏

    static public final String TOPLINE_DETAIL = BASE_API_URL + "/public/topContent";// 文章收藏和点赞接口

    /**
     * No leading slash, giving ...?s=user/registerUserPushID; LOGOUT_JPUSH below is built the same
     * way.
     */
    static public final String REGISTER_JPUSH = BASE_API_URL + "user/registerUserPushID";// 注册极光推送

    static public final String LOGOUT_JPUSH = BASE_API_URL + "user/unRegisterDevicePushID";// 登出时注销极光推送

    /**
     * USER_WORK, USER_PRODUCTS and USER_UPLOAD_PRODUCT share the 用户的作品 label yet point at three
     * different paths; the path, not the label, decides the call.
     */
    static public final String USER_WORK = BASE_API_URL + "/User/works";// 用户的作品

    static public final String ADD_SHORTCUT_KEY = BASE_API_URL + "/HotKeys/clickHotKeys/";// 添加快捷通道

    /**
     * One of several banner routes, separate from GET_FORUM_BANNER and MAIN_BANNER.
     */
    static public final String COMPANY_BANNER = BASE_API_URL + "/public/bannerlist";

    /**
     * Saving, getting and deleting work experience are three distinct /user/ routes.
     */
    static public final String SAVEWORK_EXPERIENCE = BASE_API_URL + "/user/saveWorkExperience";

    static public final String GETWORK_EXPERIENCE = BASE_API_URL + "/user/getWorkExperience";

    static public final String DELETE_EXPERIENCE = BASE_API_URL + "/user/deleteWorkExperience";

    /**
     * Company hot topics sit under /forum/, not under /company/ like the entries that follow.
     */
    static public final String COMPANY_HOT_TOPIC = BASE_API_URL + "/forum/companyHotTopics";

    static public final String LIGHT_LIST = BASE_API_URL + "/company/highlightsList";// 亮点列表

    static public final String USER_PRODUCTS = BASE_API_URL + "/user/userProfileWorks";// 用户的作品

    static public final String USER_UPLOAD_PRODUCT = BASE_API_URL + "/user/uploadUserWorks";// 用户的作品

    static public final String USER_DELETE_PRODUCT = BASE_API_URL + "/user/deleteUserWorks";// 删除用户作品

    static public final String PROFILE_COMPLETE = BASE_API_URL + "/company/isUserInfoComplete";// 判断个人信息的完整度

    static public final String PREVIEW_RESUME = BASE_API_URL + "/user/preview_resume_h5";// 预览简历

    static public final String PROFILE_SOFTWARE = BASE_API_URL + "/company/softwareSkillsList";// 精通的软件list

    static public final String PROFILE_JOBNAMELIST = BASE_API_URL + "/company/jobnamelist";// 职位类型list

    /**
     * The inspiration block shares one /inspiration/ prefix; favorite and undoFavorite are again
     * split into two routes.
     */
    static public final String INSPIRATION_CATEGORY = BASE_API_URL + "/inspiration/inspirationCategoryList";// 灵感分享一级分类

    static public final String INSPIRATION_TAG = BASE_API_URL + "/inspiration/fileterTagList";// 灵感分享标签列表

    static public final String INSPIRATION_FAVORITE = BASE_API_URL + "/inspiration/doFavorite";// 收藏作品

    static public final String INSPIRATION_IMGLIST = BASE_API_URL + "/inspiration/inspirationImgList";// 作品列表

    static public final String INSPIRATION_DETAIL = BASE_API_URL + "/inspiration/inspirationDetail";// 作品详情

    static public final String INSPIRATION_UNDOFAVORITE = BASE_API_URL + "/inspiration/undoFavorite";// 取消收藏

    /**
     * Support list under /forum/, separate from the do/undo support routes above.
     */
    static public final String SUPPORT_LIST = BASE_API_URL + "/forum/getSupportDetailList";// 发现点赞列表

    /**
     * 获取城市列表
     */
    public static final String ORG_CITY_LIST = BASE_API_URL + "/Organization/getCityList";

    /**
     * 根据定位获取当前所定位的城市
     */
    public static final String ORG_CITY_LOCATION = BASE_API_URL + "/Organization/location";

    /**
     * 获取本地机构列表
     */
    public static final String ORG_LIST = BASE_API_URL + "/Organization/localOrganizationList";

    /**
     * 关注机构
     */
    public static final String ORG_FOLLOW = BASE_API_URL + "/Organization/followOrganization ";

    /**
     * 取消关注机构
     */
    public static final String ORG_UNFOLLOW = BASE_API_URL + "/Organization/unFollowOrganization";

    /**
     * 获取热门城市列表
     */
    public static final String ORG_CITYH_HOT = BASE_API_URL + "/Organization/getHotCityList";

    /**
     * 获取报名列表接口
     */
    public static final String ORG_ENROLL_LIST = BASE_API_URL + "/Organization/enrollList";

    /**
     * 平均分统计接口 -- 机构详情
     */
    public static final String ORG_FRACTIONAL_STATISTICS = BASE_API_URL + "/Organization/fractionalStatistics";

    /**
     * 点评评分列表接口 -- 历史点评
     */
    public static final String ORG_COMMENTSCORE_LIST = BASE_API_URL + "/Organization/getCommentScoreList";

    /**
     * 评论列表 -- 机构详情
     */
    public static final String ORG_COMMENT_LIST = BASE_API_URL + "/Organization/commentList";

    /**
     * 机构基本信息接口 -- 机构详情
     */
    public static final String ORG_BASE_INFO = BASE_API_URL + "/Organization/appGetBaseInfo";

    /**
     * 机构老师列表接口
     */
    public static final String ORG_TEACHER_LIST = BASE_API_URL + "/organization/appGetTeacherList";
    /**
     * 机构学员作品接口
     */
    public static final String ORG_STUDENTWORK = BASE_API_URL + "/Organization/appGetStudentWorks";
    /**
     * 机构课程接口
     */
    public static final String ORG_GETCOUSES = BASE_API_URL + "/Organization/appGetCoursesList";
    /**
     * 机构环境banner获取接口
     */
    public static final String ORG_ENVIRONMENT_LIST = BASE_API_URL + "/Organization/appGetOrganizationEnvironment";

    /**
     * 提交评论接口
     */
    public static final String ORG_DOCOMMENT = BASE_API_URL + "/Organization/doComment";

    /**
     * One route covers the three uses named in its note, yet favoriting and following an
     * organization also have their own fields, ORG_DETAIL_COLLECT_ORG and ORG_FOLLOW.
     */
    static public final String ORG_PREACH_VIDEO = BASE_API_URL + "/organization/getPropagandaVideo";// 宣讲视频、收藏机构、关注机构

    /**
     * Lower-case /organization/ here, so the results differ in case from the /Organization/
     * entries above; ORG_DOCOMMENT and SUNMIT_ORG_COMMENT, for instance, differ only in that
     * letter.
     */
    static public final String ORG_DOFAVORITE = BASE_API_URL + "/organization/doFavoriteCourses";// 收藏课程

    /**
     * No leading slash, so this yields ...?s=organization/undoFavoriteCourses, while
     * ORG_DOFAVORITE yields ...?s=/organization/doFavoriteCourses.
     */
    static public final String ORG_UNDOFAVORITE = BASE_API_URL + "organization/undoFavoriteCourses";// 取消收藏课程

    /**
     * The course support pair, distinct from FORUM_DO_SUPPORT and TOPLINE_THUME despite the shared
     * label.
     */
    static public final String ORG_DOSUPPORT = BASE_API_URL + "/organization/doSupportCourses";// 点赞

    static public final String ORG_UNDOSUPPORT = BASE_API_URL + "/organization/undoSupportCourses";// 取消点赞

    static public final String ORG_GETCOURSEDETAIL = BASE_API_URL + "/organization/getCourseDetail";// 获取课程详情

    /**
     * 获取更多课程列表
     */
    public static final String GET_ORG_COURSES = BASE_API_URL + "/Organization/appGetCoursesList";

    /**
     * 获取通讯录联系人和给其打电话的学员数
     */
    public static final String GET_CONTACT_STATISTICS = BASE_API_URL + "/user/getAddressBookStatistics";
    /**
     * 获取帮您找机构总人数接口
     */
    public static final String GET_HEIP_NUM = BASE_API_URL + "/organization/getHelpUsersToFindOrganizationTotalCount";
    /**
     * 获取开屏接口
     */
    public static final String GET_SPLASSCREEN = BASE_API_URL + "/public/indexAdv";
    /**
     * 获取客服热线电话
     */
    public static final String GET_SERVICE_PHONE = BASE_API_URL + "/organization/getServicePhoneNum";
    /**
     * 获取轮播图
     */
    public static final String GET_FORUM_BANNER = BASE_API_URL + "/forum/getBannerList";
    /**
     * 获取诚信机构
     */
    public static final String GET_INTEGRITY_ORG = BASE_API_URL + "/organization/getIntegrityOrganization";
    /**
     * 获取软件设计相关课程下的value明星课程
     */
    public static final String GET_ORG_HOTCOURSE = BASE_API_URL + "/organization/getLocationSoftwareHotTeachingCourse";
    /**
     * 获取机构教育下的热门专业
     */
    public static final String GET_ORG_HOTMAJOR = BASE_API_URL + "/organization/getOrganizationMajor";

    /**
     * 获取热门专业相关课程机构
     */
    public static final String GET_HOTMAJOR_ORGLIST = BASE_API_URL + "/organization/getOrganizationByMajor";
    /**
     * 获取搜索机构和学校列表
     */
    public static final String ORG_SEARCH_LIST = BASE_API_URL + "/organization/searchOrgAndUniversity";
    /**
     * 获取学校内的学校机构列表
     */
    public static final String UNIVERSITY_ORGANIZATION_LIST = BASE_API_URL + "/organization/getOrganizationByUniversity";
    /**
     * 话题帖子列表
     */
    public static final String TOPIC_FORUM_LIST = BASE_API_URL + "/forum/forumFilterByTopic";
    /**
     * 首页视频列表
     */
    public static final String MAIN_VIDEO_LIST = BASE_API_URL + "/organization/courseSearch";
    /**
     * 头条评论
     */
    public static final String TOPLINE_COMMENT = BASE_API_URL + "/document/doCommentOnTopContent";
    /**
     * 课程收藏
     */
    public static final String ORG_COURSE_COLLECT = BASE_API_URL + "/organization/doFavoriteTeachingCourses";
    /**
     * Undo counterpart of ORG_COURSE_COLLECT; the two paths differ only by the undo prefix.
     */
    public static final String ORG_COURSE_UNCOLLECT = BASE_API_URL + "/organization/undoFavoriteTeachingCourses";

    /**
     * 机构详情 收藏
     */
    public static final String ORG_DETAIL_COLLECT_ORG = BASE_API_URL + "/organization/doFavoriteOrganization";
    /**
     * Undo counterpart of ORG_DETAIL_COLLECT_ORG, following the same pattern as
     * ORG_COURSE_UNCOLLECT.
     */
    public static final String ORG_DETAIL_CANCEL_COLLECT_ORG = BASE_API_URL + "/organization/undoFavoriteOrganization";
    /**
     * 学校详情 收藏
     */
    public static final String UNIVERSITY_DETAIL_COLLECT_UNIVERSITY = BASE_API_URL
            + "/organization/doFavoriteUniversity";
    /**
     * Undo counterpart for universities; it is split over two lines but is still one concatenation
     * evaluated at class initialization.
     */
    public static final String UNIVERSITY_DETAIL_CANCEL_COLLECT_UNIVERSITY = BASE_API_URL
            + "/organization/undoFavoriteUniversity";
    /**
     * 机构详情 预约
     */
    public static final String ORG_APPOINTMENT = BASE_API_URL + "/organization/yuyue";
    /**
     * 学校详情 预约
     */
    public static final String UNIVERSITY_APPOINTMENT = BASE_API_URL + "/organization/baokao";
    /**
     * 找素材
     */
    public static final String FIND_MATERIAL = BASE_API_URL + "/hiworks/hiworksPreViewList";
    /**
     * 获取分享链接
     */
    public static final String ORG_GET_SHARE_URL = BASE_API_URL + "/Organization/shareOrganization";

    /**
     * 首页课程分类
     */
    public static final String MAIN_CLASSIFICATIONS = BASE_API_URL + "/teaching_course_type/data";
    /**
     * 首页Banner
     */
    public static final String MAIN_BANNER = BASE_API_URL + "/banner/index";
    /**
     * 首页广告
     */
    public static final String MAIN_AD = BASE_API_URL + "/banner/adv";
    /**
     * 专业机构
     */
    public static final String MAJOR_ORGLIST = BASE_API_URL + "/teaching_course/data";
    /**
     * 零基础机构
     */
    public static final String MAJOR_FREEHAND_ORGLSIT = BASE_API_URL + "/teaching_course/shouhui";

    /**
     * 帮您找机构总人数
     */
    public static final String HELP_FIND_ORG_NUM = BASE_API_URL + "/organization/getHelpUsersToFindOrganizationTotalCount";
    /**
     * 提交我要找机构信息
     */
    public static final String HELP_FIND_ORG = BASE_API_URL + "/organization/findOrganizationRequest";

    /**
     * 获取教学课程返点,标签的接口
     */
    public static final String TEACHING_COURSE_REVATE = BASE_API_URL + "teaching_course/rebateAndTagInfo";

    /**
     * 提交机构评论
     */
    public static final String SUNMIT_ORG_COMMENT = BASE_API_URL + "/organization/doComment";

    /**
     * 课程评价列表
     */
    public static final String COURSE_DETAIL_EVALUATE = BASE_API_URL + "/organization/teachingCourseCommentList";

    /**
     * 获取评论详情接口
     */
    public static final String EVALUATE_DETAIL = BASE_API_URL + "/organization/commentDetail";
    /**
     * 评论列表
     */
    public static final String COMMENT_LIST = BASE_API_URL + "/organization/getChildCommentList";

    /**
     * 老师问答列表
     */
    public static final String QUESTION_LIST = BASE_API_URL + "/question/getQuestions";

    /**
     * 课程大纲
     */
    public static final String OUTLINE_LIST = BASE_API_URL + "teacher/getCourseOutline";

    /**
     * 课程学员作品
     */
    public static final String COURSE_STUDENT_WORK = BASE_API_URL + "/teacher/getCourseStudentWorkList";
    /**
     * 老师学员作品
     */
    public static final String TEACHER_STUDENT_WORK = BASE_API_URL + "/teacher/getTeacherStudentWorkList";

   /**
    * 获取大赛详情
    */
    public static final String COMPETITION_DETAIL = BASE_API_URL + "/event/competitionDetail";
    /**
     * 获取大赛作品列表
     */
    public static final String MATCH_WORK_LIST = BASE_API_URL + "/event/worksList";

    /**
     * 参赛报名
     */
    public static final String MATCH_APPLY = BASE_API_URL + "/event/enroll";

    /**
     * 获取百科一级分类列表
     */
    public static final String ENCYCLOPEDIA_FIRST_CATEGORY = BASE_API_URL + "Encyclopedia/getFirstLevelCategory";

    /**
     * 获取百科二级分类列表
     */
    public static final String ENCYCLOPEDIA_SECOND_CATEGORY = BASE_API_URL + "Encyclopedia/getSecondLevelCategory";

    /**
     * 通过分类获取词条信息
     */
    public static final String ENCYCLOPEDIA_BY_ENTRY = BASE_API_URL + "Encyclopedia/getEntryByCatagory";

    /**
     * 关键词搜索
     */
    public static final String ENCYCLOPEDIA_SEARCH_ENTRY = BASE_API_URL + "Encyclopedia/searchEntry";

    /**
     * 获取百科信息
     */
    public static final String ENCYCLOPEDIA_SEARCH_ENTRY_MORE = BASE_API_URL + "Encyclopedia/searchEntryMore";

    /**
     * From here the company entries join without a leading slash, e.g. ...?s=company/jobList, as
     * the Encyclopedia entries just above do.
     */
    static public final String RECRUIT_JOB_LIST_URL = BASE_API_URL + "company/jobList";// 岗位列表url

    static public final String RECRUIT_COMPANY_LIST_URL = BASE_API_URL + "company/companyList";// company公司列表

    static public final String GET_JOB_LIST = BASE_API_URL + "company/getJobTitleList";// company职位列表   

    /**
     * Distinct from ENCYCLOPEDIA_BY_ENTRY despite the similar name: this path is getEntryUrl, and
     * that one is getEntryByCatagory.
     */
    static public final String ENCYCLOPEDIA_BY_ENTRY_URL = BASE_API_URL + "Encyclopedia/getEntryUrl";// 分享url

    static public final String RECRUIT_SEARCH_URL = BASE_API_URL + "company/search";// 搜索

    static public final String RECRUIT_HOT_SEARCH_URL = BASE_API_URL + "company/getHotSearch";// 热搜关键字接口

    static public final String GET_COMPANY_JOBDETAIL = BASE_API_URL + "company/jobDetail";// 岗位详情

    /**
     * Resume delivery goes to company/, while PREVIEW_RESUME sits under /user/.
     */
    static public final String LOAD_SEND_RESUME = BASE_API_URL + "company/sendResume";// 投递简历

    /**
     * Despite the job wording it sits under user/, not company/, giving
     * ...?s=user/addJobIntension.
     */
    static public final String JOB_INTENTION = BASE_API_URL + "user/addJobIntension";// 职位相关的描述

    static public final String LOAD_COMPANY_DETIAL = BASE_API_URL + "company/companyDetail";// company公司详情

    static public final String GET_COMPANY_HOT_JOB = BASE_API_URL + "company/recruits";// 企业里面发送的热门职位

    /**
     * GET_UNIVERSITY_LIST, GET_COURSE_LIST and GET_EVENT_LIST end in '/search/', so appended terms
     * form a new segment; GET_ORG_LIST and GET_ENCYCLOPEDIA_LIST do not.
     */
    public static final String GET_UNIVERSITY_LIST = BASE_API_URL + "/university/search/";

    public static final String GET_COURSE_LIST = BASE_API_URL + "/teaching_course/search/";

    public static final String GET_EVENT_LIST = BASE_API_URL + "/event/search/";

    public static final String GET_ORG_LIST = BASE_API_URL + "/organization/searchOrganization";

    public static final String GET_ENCYCLOPEDIA_LIST = BASE_API_URL + "/Encyclopedia/search";
    // 此处尾部地址末尾需要加上/,因为请求参数将拼接到"/"之后
    public static final String MAIN_INDEX = BASE_API_URL + "/home/index/";

    /**
     * Trailing slash like MAIN_INDEX, so the rule in that note applies here too.
     */
    public static final String GET_WECHAT_COURSE = BASE_API_URL + "/FamousTeacher/all_list/";

    /**
     * Unlike the surrounding /home/ entries it has no trailing slash, so anything appended joins
     * the community_newsflash segment itself rather than starting a new one.
     */
    public static final String MAIN_INDEX_COMMUNITY_NEWS = BASE_API_URL + "/home/community_newsflash";

    /**
     * The three change_* routes end in '/', each taking an appended segment, e.g. + 2 gives
     * ...?s=/home/change_job_list/2.
     */
    public static final String MAIN_CHANGE_HOT_JOB = BASE_API_URL + "/home/change_job_list/";

    public static final String MAIN_CHANGE_ONLINE_VIDEO = BASE_API_URL + "/home/change_video_list/";

    public static final String MAIN_CHANGE_HOT_COURSE = BASE_API_URL + "/home/change_course_list/";

    /**
     * No leading slash but a trailing one: ...?s=overseas/newsflash/ followed by any appended
     * segment.
     */
    public static final String GET_OVERSEAS_NEWSFLASH = BASE_API_URL + "overseas/newsflash/";

    /**
     * Ends in '/', like GET_WECHAT_COURSE, so an appended value becomes the final segment.
     */
    public static final String GET_WECHAT_ROOM = BASE_API_URL + "/famous_teacher/getOneCourse/";
}
