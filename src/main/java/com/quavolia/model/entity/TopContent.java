/*
 * Full content of one headline: title, image, content and share addresses, comment and support
 * counts, and favorite and support flags. The flags are "0"/"1" strings with setters, while the
 * counts are ints without setters, so toggling a flag does not change supportCount.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：头条详情内容
 */
public class TopContent implements Serializable
{
	private String title;

	private String img;

	private String content_url;

	private String share_url;

	private int comment_count;

	private int supportCount;

	/** "0" 未收藏，"1" 已收藏 */
	private String isFavorited;

	/** "0" 未点赞，"1" 已点赞 */
	private String isSupportd;

	public String getTitle()
	{
		return title;
	}

	public String getImg()
	{
		return img;
	}

	public String getContent_url()
	{
		return content_url;
	}

	public String getShare_url()
	{
		return share_url;
	}

	public int getComment_count()
	{
		return comment_count;
	}

	public int getSupportCount()
	{
		return supportCount;
	}

	public String getIsFavorited()
	{
		return isFavorited;
	}

	public void setIsFavorited(String isFavorited)
	{
		this.isFavorited = isFavorited;
	}

	public String getIsSupportd()
	{
		return isSupportd;
	}

	/**
	 * Any string is stored as is; readers expect "0" or "1".
	 */
	public void setIsSupportd(String isSupportd)
	{
		this.isSupportd = isSupportd;
	}
}
