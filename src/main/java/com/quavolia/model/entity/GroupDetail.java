/*
 * Holds a membership flag and a nested Data object that pairs a GroupInfo with a list of
 * GroupMemberInfo.
 */
package com.quavolia.model.entity;

import java.util.List;

/**
 * 描述：群
 */
public class GroupDetail
{
	/**
	 * Non-static inner class, so creating one needs an enclosing GroupDetail, as in detail.new
	 * Data().
	 */
	public class Data
	{
		private GroupInfo group_info;

		private List<GroupMemberInfo> group_member_info;

		public GroupInfo getGroup_info()
		{
			return group_info;
		}

		public void setGroup_info(GroupInfo group_info)
		{
			this.group_info = group_info;
		}

		public List<GroupMemberInfo> getGroup_member_info()
		{
			return group_member_info;
		}

		public void setGroup_member_info(List<GroupMemberInfo> group_member_info)
		{
			this.group_member_info = group_member_info;
		}

	}

	private boolean is_exist_in_group;
	
	

	/**
	 * The accessor is named is_exist_in_group() after the field, not isIs_exist_in_group().
	 */
	public boolean is_exist_in_group()
	{
		return is_exist_in_group;
	}

	public void setIs_exist_in_group(boolean is_exist_in_group)
	{
		this.is_exist_in_group = is_exist_in_group;
	}

	public void setData(Data data)
	{
		this.data = data;
	}

	public Data getData()
	{
		return this.data;
	}

	/**
	 * Declared after its accessors; null until setData runs.
	 */
	private Data data;

}
