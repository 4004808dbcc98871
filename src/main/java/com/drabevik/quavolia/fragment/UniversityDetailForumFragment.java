/*
 * Declares an empty public class with no fields or methods.
 */
package com.drabevik.quavolia.fragment;

public class UniversityDetailForumFragment {}
