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

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
}
