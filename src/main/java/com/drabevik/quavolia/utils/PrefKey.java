/*
 * Holds the string keys under which account login details are stored in preferences, grouped in a
 * nested user class.
 */
package com.drabevik.quavolia.utils;

public class PrefKey {
    public static final class user{
        public static final String token = "token";
        public static final String accountType = "accountType";
        public static final String openId = "openId";
        public static final String account = "account";
        public static final String password = "password";
    }
}
