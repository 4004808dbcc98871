/*
 * A post subcategory that carries only a title, with no setter.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 帖子的子分类
 */
public class ForumTypeSubItem {

	private String title;

	public String getTitle() {
		return title;
	}
}
