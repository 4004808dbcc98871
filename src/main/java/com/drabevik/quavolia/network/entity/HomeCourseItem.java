/*
 * One home carousel course: an id, a title and an optional content URL, all read-only.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 首页轮播的课程，有content_url时打开网页
 */
public class HomeCourseItem {

	private String id;
	private String title;
	private String content_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent_url() {
		return content_url;
	}
}
