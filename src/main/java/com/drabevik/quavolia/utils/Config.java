/*
 * Gathers the app's fixed values in one place: server addresses, endpoint URLs, string keys, forum
 * filter codes and a few timing values. Every endpoint except RECORD_CHANNEL is built by appending
 * a route to BASE_API_URL, and each URL is a compile-time constant that is inlined wherever it is
 * used. The routes map to named server actions under the "?s=" query parameter. When these URLs go
 * through ApiUtils, the request tag is the final URL. Two constants with the same value, such as
 * HOME_TOP_IMAGE_LIST and DESIGN_TOPLINES (both "/public/topList"), therefore cancel each other's
 * pending requests. The verify-code countdown is 61 and the carousel interval is 4 * 1000 = 4000.
 */
package com.drabevik.quavolia.utils;

/**
 * Holds only static final members, so it is used directly through the class name and never needs
 * an instance.
 */
public class Config {
	/**
	 * An absolute path with no trailing separator, so joining a file name needs a "/" in between:
	 * CROP_IMAGE_PATH + "/" + "a.jpg" gives "/sdcard/quavolia/Cropped/a.jpg".
	 */
	public static final String					CROP_IMAGE_PATH		= "/sdcard/quavolia/Cropped";
	/**
	 * Each of these three string keys has a value equal to its own name, so they are distinct from
	 * one another and from VIDEO_PLAY_HISTORY.
	 */
	public static final String					HISTORY_TITLE		= "HISTORY_TITLE";
	/**
	 * A plain string with no path or URL meaning; what it identifies is decided by the code that
	 * reads and writes it.
	 */
	public static final String					HISTORY_ID			= "HISTORY_ID";
	/**
	 * Follows the same naming pattern as HISTORY_TITLE and HISTORY_ID, so a renamed value here
	 * must not collide with either of them.
	 */
	public static final String					HISTORY_POSITION	= "HISTORY_POSITION";
	/**
	 * No other constant here is derived from BASE_URL. Changing it moves neither the API
	 * endpoints, which come from BASE_API_URL, nor RECORD_CHANNEL.
	 */
	public static final String					BASE_URL			= "https://www.edu-app.example/";
	public static final String					BASE_API_URL		= "https://www.edu-app.example/api.php?s=";

	//是否打印log
	public static final boolean					ENABLE_LOGGER		= true;
	//公司列表
	public static final String					COMPANY_LIST		= BASE_API_URL + "/company/alllist";
	//亮点列表
	public static final String					LIGHT_LIST			= BASE_API_URL + "/company/highlightsList";
	//亮点详情
	public static final String					COMPANY_INFO		= BASE_API_URL + "/company/info";
	//可申职位列表
	public static final String					COMPANY_RECRUITS			= BASE_API_URL + "/company/recruits";
	//判断个人信息是否完整
	public static final String PROFILE_COMPLETE			= BASE_API_URL + "/company/isUserInfoComplete";
	//获取软件技能
	public static final String					PROFILE_SOFTWARE	= BASE_API_URL + "/company/softwareSkillsList";

	public static final String					COMPANY_FILTRATE	= BASE_API_URL + "/company/companyFiltrateList";
	/**
	 * The route starts with "/User", with a capital U, and it differs from USER_PRODUCTS
	 * ("/user/userProfileWorks"). The two constants therefore reach different server routes.
	 */
	public static final String					USER_WORK	= BASE_API_URL + "/User/works";
	//检测手机号是否存在
	public static final String					VERFIY_NUMBER_URL	= BASE_API_URL + "/user/isMobileRegExist/mobile/";
	//第三方平台登录
	public static final String					THIRD_PLATFORM_URL	= BASE_API_URL + "/User/loginByThirdPartyOpenPlatform";
	//function:修改密码
	public static final String					CHANGE_PASSWORD_URL	= BASE_API_URL + "/user/changePassword/";
	//注册
	public static final String					REGISTER_URL		= BASE_API_URL + "/user/registerByMobile";
	//重置密码
	public static final String					RESET_PASSWORD_URL	= BASE_API_URL + "/user/resetPasswordByMobile/";

	//登录
	public static final String					LOGIN_URL			= BASE_API_URL + "/user/login";

	//注销
	public static final String					LOGOUT_URL			= BASE_API_URL + "/user/logout";

	//注册极光推送
	public static final String					REGISTER_JPUSH		= BASE_API_URL + "user/registerUserPushID";

	//注销极光推送
	public static final String					LOGOUT_JPUSH		= BASE_API_URL + "user/unRegisterDevicePushID";

	//获取验证码
	public static final String					SEND_VERIFY_URL		= BASE_API_URL + "/user/sendVerify";

	//修改头像
	public static final String					UPLOAD_AVATAR_URL	= BASE_API_URL + "/user/uploadAvatar";

	//获取个人资料
	public static final String					GET_PROFILE_URL		= BASE_API_URL + "/user/getProfile";
	//设置个人资料
	public static final String					SET_PROFILE_URL		= BASE_API_URL + "/user/setProfile";

	//收藏列表
	public static final String					FAV_LIST_URL		= BASE_API_URL + "/user/listFavorite";

	//删除收藏课程
	public static final String					FAV_DELETE_URL		= BASE_API_URL + "/user/deleteFavorite";

	//用户主页
	public static final String					USER_FIND_URL		= BASE_API_URL + "/user/find";

	//我的关注
	public static final String					FOLLOW_LIST_URL		= BASE_API_URL + "/user/following";
	//关注用户
	public static final String					USER_FOLLOW_USER	= BASE_API_URL + "/user/followuser";
	//取消用户关注
	public static final String					USER_UNFOLLOW_USER	= BASE_API_URL + "/user/unfollowuser";
	//粉丝
	public static final String					FANS_LIST_URL		= BASE_API_URL + "/user/fans";

	//用户作品
	public static final String					USER_PRODUCTS		= BASE_API_URL + "/user/userProfileWorks";

	//删除用户作品
	public static final String					USER_DELETE_PRODUCT	= BASE_API_URL + "/user/deleteUserWorks";

	//增加用户作品
	public static final String					USER_UPLOAD_PRODUCT	= BASE_API_URL + "/user/uploadUserWorks";

	//按应用领域筛选课程
	public static final String					COURSE_TYPE_URL		= BASE_API_URL + "/Course/courseType";

	//筛选课程
	public static final String					COURSES_LIST_URL	= BASE_API_URL + "/Course/listCourses";

	//课程详情
	public static final String					COURSES_DETAIL_URL	= BASE_API_URL + "/Course/courseDetail";

	//获取课程信息
	public static final String					GET_COURSE_URL	= BASE_API_URL + "/Course/courseVideoUrl";

	//收藏课程
	public static final String					COURSE_DOFAVORITE_URL	= BASE_API_URL + "/Course/doFavorite";

	//取消收藏课程
	public static final String					COURSE_DELFAVORITE_URL	= BASE_API_URL + "/Course/deleteFavorite";

	//课程评论列表
	public static final String					COURSE_COMMENT_LIST_URL	= BASE_API_URL + "/Course/commentList";

	//发表讨论
	public static final String					COURSE_DOCOMMENT_URL	= BASE_API_URL + "/Course/doComment";

	//点赞
	public static final String					COURSES_DOSUPPORT	= BASE_API_URL + "/Course/doSupport";
	//取消点赞
	public static final String					COURSES_UNDOSUPPORT	= BASE_API_URL + "/Course/undoSupport";

	//点赞用户列表
	public static final String					SUPPORT_LIST		= BASE_API_URL + "/forum/getSupportDetailList";
	//课程建议
	public static final String					COURSE_SUGGEST_URL	= BASE_API_URL + "/public/suggest";

	//获取首页广告数据
	public static final String					HOME_TOP_IMAGE_LIST	= BASE_API_URL + "/public/topList";

	//受欢迎的课程
	public static final String					HOME_RRCOMMEND_LIST_URL	= BASE_API_URL + "/Course/recommendcourses";

	//猜你喜欢的课程
	public static final String					HOME_GUESSULIKE_LIST_URL	= BASE_API_URL + "/Course/guessULikeCourses";

	//论坛版块
	public static final String					FORUM_TYPE_URL		= BASE_API_URL + "/Forum/forumType";

	//论坛排名规则  ctime:最新        reply:最赞
	public static final String					FORUM_ORDER_RULE_CTIME	= "ctime";
	/**
	 * The two ordering values are plain lowercase strings. A value compared against or sent in
	 * their place has to match these exact spellings.
	 */
	public static final String					FORUM_ORDER_RULE_REPLY	= "reply";

	//论坛状态    -1:全部         0:未解答         1:已解答
	public static final int						FORUM_STATUS_ALL	= -1;
	/**
	 * FORUM_STATUS_ALL is -1, outside the 0/1 range of the two real states. Code that treats the
	 * status as an index or a yes/no flag has to handle -1 before doing so.
	 */
	public static final int						FORUM_STATUS_NO_REPLY	= 0;
	/**
	 * With ALL = -1, NO_REPLY = 0 and REPLIED = 1, the three codes are distinct and ordered, so a
	 * status read back maps to exactly one of them.
	 */
	public static final int						FORUM_STATUS_REPLIED	= 1;

	//论坛列表筛选
	public static final String					FORUM_LIST_URL		= BASE_API_URL + "/Forum/forum";

	//论坛筛选
	public static final String					FORUM_filter_URL	= BASE_API_URL + "/forum/forumfilter";

	//提交文字+图片+音频
	public static final String					POST_QUESTION_URL	= BASE_API_URL + "/Forum/dopost";

	//回帖（多图）
	public static final String					REPLY_QUESTION_URL	= BASE_API_URL + "/Forum/doReply";

	//提交图片
	public static final String					FORUM_SUBMIT_IMAGE	= BASE_API_URL + "/Forum/uploadpicture";

	//提交语音
	public static final String					FORUM_SUBMIT_VOICE	= BASE_API_URL + "/Forum/uploadsound";

	//论坛详情
	public static final String					QUESTION_DETAIL_URL	= BASE_API_URL + "/forum/getPostDetail";

	//老师回答数据
	public static final String					TEACHER_ANSWER_URL	= BASE_API_URL + "/forum/teacherReplyList";

	//同学答疑
	public static final String					QUESTION_DISCUSS_URL	= BASE_API_URL + "/forum/studentReplyList";

	//论坛点赞
	public static final String					FORUM_DO_SUPPORT		= BASE_API_URL + "/Forum/doSupport";
	//取消论坛点赞
	public static final String					FORUM_UNDO_SUPPORT		= BASE_API_URL + "/Forum/undoSupport";

	//论坛用户的发帖列表
	public static final String					FORUM_USER_POST_LIST_URL= BASE_API_URL + "/Forum/userForumList";

	//论坛LZL发送消息
	public static final String					REPLY_SEND_URL		= BASE_API_URL + "/Forum/doSendLZLReply";
	//搜索热搜关键字
	public static final String					HotKey_LIST_URL		= BASE_API_URL + "/HotKeys/sort";

	//预览简历
	public static final String					PREVIEW_RESUME		= BASE_API_URL + "/user/preview_resume_h5";
	//投简历
	public static final String					DELIVERY_RESUME		= BASE_API_URL + "/company/sendResume";


	//获取H-Works顶部category
	public static final String					HIWORKS_URL			= BASE_API_URL + "/Hiworks/category";
	//获取H-Works顶部category中的课程分类
	public static final String					HIWORK_COURSE_CATEGORY_URL			= BASE_API_URL + "hiworks/category";

	//用户反馈添加课程
	public static final String					HIWORK_ADD_COURSE_URL	= BASE_API_URL + "/Course/userFeedBack";

	//获取H-Works列表
	public static final String					HIWORK_LIST_URL		= BASE_API_URL + "/Hiworks/topDownload";

	//签到领取活跃值
	public static final String					CHECK_IN_URL		= BASE_API_URL + "/user/checkin";

	//获取未读消息数
	public static final String					GET_UNREAD_MESSAGE_COUNT_URL		= BASE_API_URL + "/user/getUnReadMessageCount";

	//获取消息列表
	public static final String					MSG_CENTER_URL		= BASE_API_URL + "/user/getMessageList";
	//阅读消息
	public static final String					READ_MESSAGE_URL		= BASE_API_URL + "/user/readMessage";
	//记录渠道
	public static final String					RECORD_CHANNEL		= "http://203.0.113.10:8080/app/recordChannel?";

	//首页大拿榜列表
	public static final String					COMPETITION_LIST_URL		= BASE_API_URL + "/event/competitionList";

	//大拿榜顶部标语
	public static final String					PUBLIC_STATINFO		= BASE_API_URL + "/public/statinfo";

	//删除学校经历
	public static final String					DELETE_EXPERIENCE		= BASE_API_URL + "/user/deleteWorkExperience";
	//获取学校经历列表
	public static final String					GETWORK_EXPERIENCE		= BASE_API_URL + "/user/getWorkExperience";
	//保存学校经历
	public static final String					SAVEWORK_EXPERIENCE		= BASE_API_URL + "/user/saveWorkExperience";

	//推荐导师
	public static final String					TEACHER_LIST_URL	= BASE_API_URL + "/user/honorusers";

	//获取全部省份列表
	public static final String					PROVINCE_LIST_URL	= BASE_API_URL + "/school/province/";

	//获取根据全部省份列表的ID，获取学校列表
	public static final String					SCHOOL_LIST_URL		= BASE_API_URL + "/school/school/provinceid/";

	//获取验证码倒数秒数
	public static final int						GET_VERIFY_CODE_COUNT_DOWN	= 61;

	//首页轮播图片切换频率，下面为4秒切换
	public static final int						CYCLE_PLAY_SPACE	= 4 * 1000;

	//扫码登录
	public static final String					SCAN				= BASE_API_URL + "/Qrscan/scan";
	//职位名称
	public static final String					PROFILE_JOBNAMELIST				= BASE_API_URL + "/company/jobnamelist";
	//热门公司
	public static final String					COMPANY_HOT_TOPIC				= BASE_API_URL + "/forum/companyHotTopics";

	//首页-设计头条
	public static final String					DESIGN_TOPLINES			= BASE_API_URL + "/public/topList";
	//头条详情
	public static final String					TOPLINE_DETAIL			= BASE_API_URL + "/public/topContent";
	//头条点赞
	public static final String					TOPLINE_THUME				= BASE_API_URL + "/Document/doSupport";
	//头条取消点赞
	public static final String					TOPLINE_UNTHUME				= BASE_API_URL + "/Document/unDoSupport";
	//头条收藏
	public static final String					TOPLINE_COLLECT				= BASE_API_URL + "/Document/doFavorite";
	//头条取消收藏
	public static final String					TOPLINE_UNCOLLECT				= BASE_API_URL + "/Document/deleteFavorite";
	//话题banner图
	public static final String					COMPANY_BANNER			= BASE_API_URL + "/public/bannerlist";

	//热门话题
	public static final String					HEADLINE			= BASE_API_URL + "/forum/forumTopPost";

	//灵感列表灵感图列表
	public static final String					INSPIRATION_CATEGORY			= BASE_API_URL + "/inspiration/inspirationCategoryList";
	/**
	 * Shares the category comment above, and all three inspiration list constants sit under the
	 * "/inspiration/" route. This one resolves to ".../api.php?s=/inspiration/inspirationImgList".
	 */
	public static final String					INSPIRATION_IMGLIST			= BASE_API_URL + "/inspiration/inspirationImgList";
	/**
	 * Resolves to ".../api.php?s=/inspiration/inspirationDetail". The favorite constants below it
	 * use the same "/inspiration/" prefix.
	 */
	public static final String					INSPIRATION_DETAIL			= BASE_API_URL + "/inspiration/inspirationDetail";
	//收藏灵感
	public static final String					INSPIRATION_FAVORITE			= BASE_API_URL + "/inspiration/doFavorite";
	//取消收藏灵感
	public static final String					INSPIRATION_UNDOFAVORITE			= BASE_API_URL + "/inspiration/undoFavorite";
	//查看是否该灵感收藏
	public static final String					INSPIRATION_ISFAVORITE			= BASE_API_URL + "/inspiration/isFavorite";
	//灵感标签
	public static final String					INSPIRATION_TAG			= BASE_API_URL + "/inspiration/fileterTagList";

	//播放课程历史记录
	public static final String					VIDEO_PLAY_HISTORY			= "VIDEO_PLAY_HISTORY";

}
