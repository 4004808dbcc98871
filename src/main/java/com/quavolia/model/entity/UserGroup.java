/*
 * One group with an int id, a name and an avatar address; id is 0 when never set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：群组
 */
public class UserGroup implements Serializable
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
