/*
 * A Serializable record of one group member: client id, nickname, avatar and an int admin marker.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable
{
	/**
	 * A String, matching the String form of the member ids carried by AddGroupMember.
	 */
	private String client_id;

	private String nickname;

	/**
	 * An int rather than a boolean, so callers compare it with a number; it defaults to 0.
	 */
	private int is_admin;

	private String avatar;

	public GroupMemberInfo()
	{

	}

	public void setClient_id(String client_id)
	{
		this.client_id = client_id;
	}

	public String getClient_id()
	{
		return this.client_id;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getNickname()
	{
		return this.nickname;
	}

	public void setIs_admin(int is_admin)
	{
		this.is_admin = is_admin;
	}

	public int getIs_admin()
	{
		return this.is_admin;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public String getAvatar()
	{
		return this.avatar;
	}
}
