/*
 * One post of an organization: a title and the address it links to.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

/**
 * 描述：机构动态
 */
public class OrgTopPost implements Serializable
{
	private String title;

	private String url;

	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
		return url;
	}
}
