/*
 * One contest with id, title, picture, start and end times, content page, view count and type.
 * Times are seconds held as strings, so for millisecond APIs multiply by 1000: "1500" becomes
 * 1500000.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：赛事
 */
public class Match implements Serializable
{
	private String id;

	public String title;

	public String pic_path;

	/** 开始时间，单位秒 */
	private String sTime;

	/** 结束时间，单位秒 */
	private String eTime;

	private String content_url;

	private String view_count;

	public String type_id;

	/** 1 为首页显示 */
	public int from;

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPic_path()
	{
		return pic_path;
	}

	public String getsTime()
	{
		return sTime;
	}

	public String geteTime()
	{
		return eTime;
	}

	public String getContent_url()
	{
		return content_url;
	}

	public String getView_count()
	{
		return view_count;
	}
}
