package com.drabevik.quavolia.utils;

/**
 * Matching for the index bar: does a text contain a keyword, ignoring case.
 */
public class StringMatcher {

    /**
     * True when keyword occurs in value, letters compared without case; for example ("p", "P") and
     * ("photoshop", "shop") match. Null or empty input never matches.
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null || keyword.length() == 0) {
            return false;
        }
        return value.toLowerCase().contains(keyword.toLowerCase());
    }
}
