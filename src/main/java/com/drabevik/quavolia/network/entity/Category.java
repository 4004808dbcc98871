/*
 * Holds one course category's id, title and icon; only the title has a setter, and the other two
 * are read-only here.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 画酷秀课程分类中的一项
 */
public class Category {

	private String id;
	private String title;
	private String icon;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}
}
