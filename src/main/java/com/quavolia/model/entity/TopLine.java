/*
 * One headline list entry: id, title, image, read count, content page, logo and creation time, all
 * strings and read-only. The read count is text, e.g. "1024", so parse it before comparing
 * numerically.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：头条
 */
public class TopLine implements Serializable
{
	private String id;

	private String title;

	private String img;

	/** 阅读数 */
	private String view;

	private String content_url;

	private String logo_pic;

	private String create_time;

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

	public String getView()
	{
		return view;
	}

	public String getContent_url()
	{
		return content_url;
	}

	public String getLogo_pic()
	{
		return logo_pic;
	}

	public String getCreate_time()
	{
		return create_time;
	}
}
