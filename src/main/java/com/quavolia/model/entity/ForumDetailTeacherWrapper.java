/*
 * Reply list answer for a post: the common result fields plus the returned replies and the total
 * reply count.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：帖子的老师回答 / 同学讨论列表
 */
public class ForumDetailTeacherWrapper extends EntityWrapper implements Serializable
{
	private List<ReplyItem> replyList;

	private int replyTotalCount;

	public List<ReplyItem> getReplyList()
	{
		return replyList;
	}

	public int getReplyTotalCount()
	{
		return replyTotalCount;
	}
}
