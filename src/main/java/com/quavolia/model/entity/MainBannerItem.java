/*
 * One banner: image, target and share addresses, title and jump_type, all public fields; only
 * pic_url and url have getters.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：banner 项
 */
public class MainBannerItem implements Serializable
{
	public String pic_url;

	public String url;

	public String shareUrl;

	public String title;

	public String jump_type;

	public String getPic_url()
	{
		return pic_url;
	}

	public String getUrl()
	{
		return url;
	}
}
