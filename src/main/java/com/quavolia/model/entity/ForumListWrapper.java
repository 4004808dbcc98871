/*
 * Holds a list of ForumItem, a separate forumList_top String, an int total_count and a public int
 * is_recommend.
 */
package com.quavolia.model.entity;

import java.util.List;

/**
 * 描述：帖子列表
 */
public class ForumListWrapper extends EntityWrapper
{

	private List<ForumItem> forumList;

	/**
	 * A String, not a list; this class does not parse it.
	 */
	private String forumList_top;
	
	private int total_count;
	
	/**
	 * Public with no accessors, defaulting to 0.
	 */
	public int is_recommend;

	public ForumListWrapper()
	{

	}

	public int getTotal_count()
	{
		return total_count;
	}

	public void setTotal_count(int total_count)
	{
		this.total_count = total_count;
	}

	public String getForumList_top()
	{
		return forumList_top;
	}

	public void setForumList_top(String forumList_top)
	{
		this.forumList_top = forumList_top;
	}

	public List<ForumItem> getForumList()
	{
		return forumList;
	}

	public void setForumList(List<ForumItem> forumList)
	{
		this.forumList = forumList;
	}

}
