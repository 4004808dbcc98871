/*
 * One headline entry: a type string and a title, both read-only.
 */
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

	public String getTitle() {
		return title;
	}
}
