/*
 * One category with id, title, icon address and a file count; the count is a string, so parse it
 * before arithmetic.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：画酷秀分类
 */
public class WorkItem implements Serializable
{
	private String id;

	private String title;

	private String icon;

	/** 文件数 */
	private String files;

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getFiles()
	{
		return files;
	}
}
