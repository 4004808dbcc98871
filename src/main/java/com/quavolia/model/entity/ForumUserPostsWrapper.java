/*
 * Response holding one page of a user's posts as ForumItem objects, plus a separate total_count
 * that need not equal the list's size.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：用户发的帖子
 */
public class ForumUserPostsWrapper extends EntityWrapper implements Serializable
{
	private List<ForumItem> forumList;

	private int total_count;

	public List<ForumItem> getForumList()
	{
		return forumList;
	}

	public int getTotal_count()
	{
		return total_count;
	}
}
