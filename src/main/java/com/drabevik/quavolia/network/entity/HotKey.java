/*
 * A hot search term: display text that can be set, plus an icon that is read-only.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 热门搜索词
 */
public class HotKey {

	private String text;
	private String icon;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}
}
