/*
 * EntityWrapper subclass carrying the list of course categories; the list has no setter.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

/**
 * 画酷秀课程分类
 */
public class HiWorkCourseWrapper extends EntityWrapper {

	private List<Category> category;

	public List<Category> getCategory() {
		return category;
	}
}
