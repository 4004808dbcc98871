package com.drabevik.quavolia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL helpers for requests that carry their parameters in the query string.
 */
public class HttpUtils {

    /**
     * Appends params to url as URL-encoded key=value pairs, after "?" or "&" as the url needs.
     * For example ("https://h/api.php?s=/user/x", {a=1}) gives "https://h/api.php?s=/user/x&a=1".
     */
    public static String mergeUrlParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
