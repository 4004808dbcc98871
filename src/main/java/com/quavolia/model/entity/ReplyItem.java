/*
 * One reply to a post: ids, text, time, a sound clip, author and addressee, support state and
 * count, nested replies with their count, and pos. Support state and count are the only private
 * fields with setters, so they are what changes on a loaded reply.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：帖子回复
 */
public class ReplyItem implements Serializable
{
	private String reply_id;

	private String post_id;

	public String content;

	private String create_time;

	private Sound sound;

	private ForumUserInfo userInfo;

	public ForumUserInfo toUserInfo;

	private int isSupportd;

	private int support_count;

	/**
	 * lzlList holds nested replies while lzl_count is a separate string, so the list size need not
	 * match it.
	 */
	private List<LzlListItem> lzlList;

	/** 楼中楼数量 */
	private String lzl_count;

	private String pos;

	/** 1 老师回答，2 同学讨论 */
	public int commentType;

	public String getReply_id()
	{
		return reply_id;
	}

	public String getPost_id()
	{
		return post_id;
	}

	public String getContent()
	{
		return content;
	}

	public String getCreate_time()
	{
		return create_time;
	}

	public Sound getSound()
	{
		return sound;
	}

	public ForumUserInfo getUserInfo()
	{
		return userInfo;
	}

	public int getIsSupportd()
	{
		return isSupportd;
	}

	public void setIsSupportd(int isSupportd)
	{
		this.isSupportd = isSupportd;
	}

	public int getSupport_count()
	{
		return support_count;
	}

	public void setSupport_count(int support_count)
	{
		this.support_count = support_count;
	}

	public List<LzlListItem> getLzlList()
	{
		return lzlList;
	}

	public String getLzl_count()
	{
		return lzl_count;
	}

	public String getPos()
	{
		return pos;
	}

	/**
	 * Alias of getSupport_count: both getter pairs read and write the single support_count field,
	 * so a change through setSupportCount shows in getSupport_count and the reverse.
	 */
	public int getSupportCount()
	{
		return support_count;
	}

	public void setSupportCount(int supportCount)
	{
		this.support_count = supportCount;
	}
}
