/*
 * Pairs an int group id with member client ids held as a single String; how several ids are packed
 * into that String is not handled here.
 */
package com.quavolia.model.entity;

public class AddGroupMember
{
	private int group_id;
	private String member_client_ids;

	public int getGroup_id()
	{
		return group_id;
	}

	public void setGroup_id(int group_id)
	{
		this.group_id = group_id;
	}

	public String getMember_client_ids()
	{
		return member_client_ids;
	}

	public void setMember_client_ids(String member_client_ids)
	{
		this.member_client_ids = member_client_ids;
	}

}
