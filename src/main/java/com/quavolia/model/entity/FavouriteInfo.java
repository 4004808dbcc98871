/*
 * Read-only, serializable details of a favourited object, with a getter for every field and no
 * setters.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：收藏对象的内容
 */
public class FavouriteInfo implements Serializable
{
	private String id;

	private String title;

	private String img;

	private String type;

	private String logo_pic;

	/** 单位秒 */
	private long update_time;

	private String lecturer_name;

	/** 单位秒，可为空 */
	private Long duration;

	private int viewCount;

	private String lecturer;

	private int supportCount;

	private int favoriteCount;

	private int replyCount;

	/**
	 * A string field kept apart from the int viewCount.
	 */
	private String view;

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

	public String getLogo_pic()
	{
		return logo_pic;
	}

	public long getUpdate_time()
	{
		return update_time;
	}

	public String getLecturer_name()
	{
		return lecturer_name;
	}

	/**
	 * Returns the boxed value; unboxing it into a long throws NullPointerException when the
	 * duration is absent.
	 */
	public Long getDuration()
	{
		return duration;
	}

	public int getViewCount()
	{
		return viewCount;
	}

	public String getLecturer()
	{
		return lecturer;
	}

	public int getSupportCount()
	{
		return supportCount;
	}

	public int getFavoriteCount()
	{
		return favoriteCount;
	}

	public int getReplyCount()
	{
		return replyCount;
	}

	public String getView()
	{
		return view;
	}
}
