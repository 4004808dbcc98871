/*
 * A post category with a numeric id and a title; the two-argument constructor builds entries in
 * code, while the empty one leaves both unset.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 帖子分类，本地默认的几项用负数id
 */
public class ForumTypeItem {

	private int id;
	private String title;

	public ForumTypeItem() {
	}

	public ForumTypeItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
