/*
 * One inspiration image: id, description, a full picture and a thumbnail as Picture objects, each
 * with an address and a pixel Size, a main colour, and favorite and view counts kept as strings.
 * Only id, the two counts and the favorite flag have setters, so those are the fields that can
 * change on a loaded item.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：灵感图片
 */
public class InspirationImgItem implements Serializable
{
	private String id;

	public String description;

	public Picture picture;

	private Picture thumb;

	/** 主色，如 "#e0e0e0" */
	private String color;

	private String favorite_count;

	private String view_count;

	private boolean isFavorite;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDescription()
	{
		return description;
	}

	public Picture getPicture()
	{
		return picture;
	}

	public Picture getThumb()
	{
		return thumb;
	}

	public String getColor()
	{
		return color;
	}

	public String getFavorite_count()
	{
		return favorite_count;
	}

	/**
	 * Counts are strings, so an increment means parsing and re-formatting, e.g. "12" becomes "13";
	 * Integer.parseInt throws on null or non-numeric text.
	 */
	public void setFavorite_count(String favorite_count)
	{
		this.favorite_count = favorite_count;
	}

	public String getView_count()
	{
		return view_count;
	}

	public void setView_count(String view_count)
	{
		this.view_count = view_count;
	}

	public boolean isFavorite()
	{
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite)
	{
		this.isFavorite = isFavorite;
	}

	public static class Picture implements Serializable
	{
		private String url;

		private Size size;

		public String getUrl()
		{
			return url;
		}

		public Size getSize()
		{
			return size;
		}
	}

	/** 图片尺寸 */
	public static class Size implements Serializable
	{
		private int width;

		private int height;

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}
	}
}
