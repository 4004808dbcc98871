/*
 * Course category or home section that can nest child categories; id and title are public and also
 * have accessors.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：课程类别 / 首页栏目
 */
public class CourseTypeItem implements Serializable
{
	public int id;

	public String title;

	/** 子分类 */
	private List<CourseTypeItem> ctypes;

	public CourseTypeItem()
	{
	}

	/**
	 * Builds an item without children; ctypes stays null.
	 */
	public CourseTypeItem(int id, String title)
	{
		this.id = id;
		this.title = title;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setCtypes(List<CourseTypeItem> ctypes)
	{
		this.ctypes = ctypes;
	}
}
