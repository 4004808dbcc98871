/*
 * Response for the launch screen: image address, target address and title, each null when never
 * set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：启动页
 */
public class SplashScreenWrapper extends EntityWrapper implements Serializable
{
	private String pic_url;

	private String url;

	private String title;

	public String getPic_url()
	{
		return pic_url;
	}

	public String getUrl()
	{
		return url;
	}

	public String getTitle()
	{
		return title;
	}
}
