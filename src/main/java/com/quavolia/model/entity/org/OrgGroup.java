/*
 * One group of an organization: a numeric id, a name and an avatar address, all read-only once
 * built.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

/**
 * 描述：机构群组
 */
public class OrgGroup implements Serializable
{
	private int id;

	private String group_name;

	private String group_avatar;

	public int getId()
	{
		return id;
	}

	public String getGroup_name()
	{
		return group_name;
	}

	public String getGroup_avatar()
	{
		return group_avatar;
	}
}
