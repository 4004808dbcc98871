/*
 * Follow or follower list answer: the common result fields plus the returned users and their total
 * count.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：关注 / 粉丝列表
 */
public class FollowListWrapper extends EntityWrapper implements Serializable
{
	private List<User> userList;

	private int totalCount;

	public List<User> getUserList()
	{
		return userList;
	}

	public int getTotalCount()
	{
		return totalCount;
	}
}
