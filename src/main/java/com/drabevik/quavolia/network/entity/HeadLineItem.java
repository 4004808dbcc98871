package com.drabevik.quavolia.network.entity;

/**
 * 头条列表中的一项
 */
public class HeadLineItem {

	private String type;
	private String title;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
