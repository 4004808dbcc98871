/*
 * Read-only, serializable course list entry holding display data for one video course and its
 * organization; there are no setters.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：视频课程列表项
 */
public class CourseItem implements Serializable
{
	private String id;

	private String title;

	private String img;

	/** 课程类别名 */
	private String type;

	/**
	 * The view count is held as a string, not as a number.
	 */
	private String viewCount;

	/** 视频时长，单位秒 */
	private long duration;

	private String organization_name;

	private String organization_logo;

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getImg()
	{
		return img;
	}

	public String getType()
	{
		return type;
	}

	public String getViewCount()
	{
		return viewCount;
	}

	public long getDuration()
	{
		return duration;
	}

	public String getOrganization_name()
	{
		return organization_name;
	}

	public String getOrganization_logo()
	{
		return organization_logo;
	}
}
