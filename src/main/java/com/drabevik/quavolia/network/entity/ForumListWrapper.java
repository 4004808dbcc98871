/*
 * Response wrapper for a forum list. It holds an int total_count, a list of ForumItem, and
 * forumList_top.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class ForumListWrapper extends EntityWrapper {

	private int total_count;
	/**
	 * forumList_top is a single String, not a list.
	 */
	private String forumList_top;
	private List<ForumItem> forumList;

	public int getTotal_count() {
		return total_count;
	}

	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

	public String getForumList_top() {
		return forumList_top;
	}

	public void setForumList_top(String forumList_top) {
		this.forumList_top = forumList_top;
	}

	public List<ForumItem> getForumList() {
		return forumList;
	}

	public void setForumList(List<ForumItem> forumList) {
		this.forumList = forumList;
	}

}
