/*
 * Endpoint URLs on one host. Each final joins host with a path once, at class initialization, so
 * reassigning host later leaves them unchanged.
 */
package com.quavolia.model.utils;

/**
 * 维护所有数据请求 API.
 */
public class API {
    /**
     * 网址
     */
    public static String host = "https://api.app.example";


    /**
     * 获取用户token
     */
    public static final String getToken = host + "/v1/token";

    /**
     * 获取用户token 信息
     */
    public static final String getTokenInfo = host + "/v1/token/info";

    /**
     * 积分墙请求
     */
    public static final String duiba = host + "/v1/mall/duiba/index";

    public static final String getLeanUsers = host + "/v1/org/student/";

}
