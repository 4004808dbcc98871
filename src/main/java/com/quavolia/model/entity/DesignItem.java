/*
 * Read-only website entry of the design directory: name, address, logo and an optional icon, all
 * strings.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：设计黄页中的网站
 */
public class DesignItem implements Serializable
{
	private String site_name;

	private String site_url;

	private String site_logo;

	/** 名称旁的说明图标，可为空 */
	private String icon;

	public String getSite_name()
	{
		return site_name;
	}

	public String getSite_url()
	{
		return site_url;
	}

	public String getSite_logo()
	{
		return site_logo;
	}

	public String getIcon()
	{
		return icon;
	}
}
