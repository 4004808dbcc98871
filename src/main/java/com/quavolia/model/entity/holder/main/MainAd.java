/*
 * An advertisement placed in the feed: title, picture address and content page address, all
 * read-only.
 */
package com.quavolia.model.entity.holder.main;

import java.io.Serializable;

/**
 * 描述：信息流中的广告
 */
public class MainAd implements Serializable
{
	private String title;

	private String pic;

	private String content_url;

	public String getTitle()
	{
		return title;
	}

	public String getPic()
	{
		return pic;
	}

	public String getContent_url()
	{
		return content_url;
	}
}
