/*
 * Groups the string keys used for stored app data, with nested classes per topic: account login
 * data, user profile, job intention, result info, chat users and push registration. Only the
 * string values matter for stored data. A field can be renamed freely, but changing a value leaves
 * anything saved under the old string unread.
 */
package com.quavolia.model.utils;

public class PrefKey {
    public static final String splashScreen = "splashScreen"; // 启动页文件
    public static final String openApptime = "openApptime"; // 启动次数
    public static final String cityList = "cityList";
    public static final String watchHistoy = "watchHistoy"; // 视频浏览记录
    /**
     * Field name and stored key differ in case here; the key is "UploadCollectionDate".
     */
    public static final String UPLOAD_COLLECTION_DATE = "UploadCollectionDate";

    // 账号信息
    public static final class account {
        /**
         * Login credentials and session data; the inner field account shares its class's name, so
         * it is reached as account.account.
         */
        public static final String account = "account";
        public static final String password = "password";
        public static final String accountType = "accountType";
        public static final String openId = "openId";
        public static final String sessionId = "sessionId";
        public static final String loginTime = "loginTime";
        public static final String token = "token";
        public static final String uId = "uId";
        public static final String access_token = "access_token";
    }

    // 用户信息数据
    public static final class userInfo {
        /**
         * Profile fields whose keys use snake_case, e.g. avatar128_url, unlike the camelCase keys
         * in account.
         */
        public static final String session_id = "session_id";
        public static final String mobile = "mobile";
        public static final String uid = "uid";
        public static final String is_check_con_num = "is_check_con_num";
        public static final String tox_money = "tox_money";
        public static final String is_check_total_num = "is_check_total_num";
        public static final String name = "name";
        public static final String signature = "signature";
        public static final String collect = "collect";
        public static final String fans = "fans";
        public static final String attention = "attention";
        public static final String avatar_url = "avatar_url";
        public static final String avatar128_url = "avatar128_url";
        public static final String title = "title";
        public static final String is_new = "is_new";
        public static final String group = "group";
    }

    // 求职意向数据
    public static final class JobIntention {
        /**
         * Every job intention key carries the "JobIntention_" prefix, so these keys stay distinct
         * from the other groups' keys.
         */
        public static final String JOB_INTENTION_IS_EXISTED = "JobIntention_Is_Existed";
        public static final String JOB_INTENTION_CITY = "JobIntention_City";
        public static final String JOB_INTENTION_TYPE_OF_JOB = "JobIntention_TypeOfJob";
        public static final String JOB_INTENTION_JOB = "JobIntention_Job";
        public static final String JOB_INTENTION_SALARY = "JobIntention_Salary";
        public static final String JOB_INTENTION_EDUCATION = "JobIntention_Education";
        public static final String JOB_INTENTION_WORK_EXPERIENCE = "JobIntention_WorkExperience";
        public static final String JOB_INTENTION_INDUSTRY = "JobIntention_Industry";
        public static final String JOB_INTENTION_SCALE = "JobIntention_Scale";
    }

    /**
     * resultinfo
     */
    public static final class ResultInfo {
        /**
         * Keys here all start with "resultinfo_", which keeps them apart from similar userInfo
         * fields.
         */
        public static final String RESULTINFO_IS_RESULT = "resultinfo_is_result";
        public static final String RESULTINFO_SEX = "resultinfo_sex";
        public static final String RESULTINFO_COLLEGE = "resultinfo_college";
        public static final String RESULTINFO_MAJOR = "resultinfo_major";
    }

    // 乐讯用户数据
    public static final class leansns {
        // 乐讯群用户数据
        public static final String leanChartUsers = "leanChartUsers";
    }

    // 推送数据
    public static final class push {
        // 推送注册ID
        public static final String regId = "regId";
    }
}
