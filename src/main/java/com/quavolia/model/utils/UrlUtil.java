/*
 * Returns the given URL unchanged; no host check or rewrite happens.
 */
package com.quavolia.model.utils;

public class UrlUtil {

    public static String checkHostEnvironment(String url) {

        return url;
    }
}
