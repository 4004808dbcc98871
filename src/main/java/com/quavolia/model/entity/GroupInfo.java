/*
 * A plain record of one group's settings: level, name, description, creation time, conversation
 * id, numeric id, organization id and avatar, each with a getter and setter.
 */
package com.quavolia.model.entity;

public class GroupInfo
{
	/**
	 * level is an int with no range check; it reads 0 if never set.
	 */
	private int level;

	private String group_name;

	private String description;

	/**
	 * A long with no unit fixed here; it reads 0 if never set.
	 */
	private long create_time;

	/**
	 * A String, unlike the int id below; the two identifiers are stored separately and never
	 * cross-checked.
	 */
	private String conversation_id;

	private int id;

	/**
	 * Kept as an int here, whereas CouponDetail keeps organization_id as a String, so values moved
	 * between them need conversion.
	 */
	private int organization_id;

	private String group_avatar;

	public GroupInfo()
	{

	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setGroup_name(String group_name)
	{
		this.group_name = group_name;
	}

	public String getGroup_name()
	{
		return this.group_name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

	public long getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(long create_time)
	{
		this.create_time = create_time;
	}

	public void setConversation_id(String conversation_id)
	{
		this.conversation_id = conversation_id;
	}

	public String getConversation_id()
	{
		return this.conversation_id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return this.id;
	}

	public void setGroup_avatar(String group_avatar)
	{
		this.group_avatar = group_avatar;
	}

	public String getGroup_avatar()
	{
		return this.group_avatar;
	}

	public void setOrganization_id(int organization_id)
	{
		this.organization_id = organization_id;
	}

	public int getOrganization_id()
	{
		return this.organization_id;
	}
}
