/*
 * Holds a recommend id, an int count and a list of ForumRecommendItem users; it does not extend
 * EntityWrapper.
 */
package com.quavolia.model.entity;

import java.util.List;

/**
 * 描述： 论坛推荐用户列表
 */
public class ForumRecommendList
{
	/**
	 * count is independent of users.size(); the class never compares them.
	 */
	private int count;

	private String recommend_id;

	private List<ForumRecommendItem> users;

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public String getRecommend_id()
	{
		return recommend_id;
	}

	public void setRecommend_id(String recommend_id)
	{
		this.recommend_id = recommend_id;
	}

	public List<ForumRecommendItem> getUsers()
	{
		return users;
	}

	public void setUsers(List<ForumRecommendItem> users)
	{
		this.users = users;
	}
}
