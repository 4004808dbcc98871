/*
 * A course subcategory: a numeric id and its title, both read-only.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 课程的子分类
 */
public class CoursesCTypes {

	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
