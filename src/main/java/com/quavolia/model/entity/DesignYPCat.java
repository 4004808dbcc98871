/*
 * Directory category with a name and an icon; its sites are in the public data list, which can be
 * read or replaced directly.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：设计黄页分类
 */
public class DesignYPCat implements Serializable
{
	private String category_name;

	private String category_icon;

	public ArrayList<DesignItem> data;

	public String getCategory_name()
	{
		return category_name;
	}

	public String getCategory_icon()
	{
		return category_icon;
	}
}
