/*
 * Serializable post list entry that also carries adverts: the type string decides which fields
 * matter, pic and content_url for an advert, and the text, media, author and counters for a normal
 * post. Most fields are read through getters. The like state, like count and reply count have
 * setters so they can be changed in place, and tab and isShowAttention are set locally.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：帖子列表项
 */
public class ForumItem implements Serializable
{
	private String post_id;

	/** "advertisment" 为广告 */
	private String type;

	private String title;

	public String content;

	/** 广告图片 */
	private String pic;

	/** 广告链接 */
	private String content_url;

	private String create_time;

	/**
	 * A number, while create_time is a string.
	 */
	private long last_reply_time;

	/** 发帖位置 */
	private String pos;

	private String community;

	private Sound sound;

	private ArrayList<Img> img;

	private UserInfo userInfo;

	public TopicInfo topic_info;

	/** 0 未点赞，1 已点赞 */
	private int isSupportd;

	private int supportCount;

	public int reply_count;

	/**
	 * Counts for the teacher-answer and student-discussion lists, public fields with no accessors.
	 */
	public int teacherReplyTotalCount;

	public int studentReplyTotalCount;

	public String shareUrl;

	private String forum_id;

	private String forumTitle;

	/** 最新评论 */
	public Comment newly_comment;

	/** 所在的tab，本地设置 */
	public int tab;

	/** 本地设置 */
	public boolean isShowAttention;

	public String getPost_id()
	{
		return post_id;
	}

	public String getType()
	{
		return type;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getPic()
	{
		return pic;
	}

	public String getContent_url()
	{
		return content_url;
	}

	public String getCreate_time()
	{
		return create_time;
	}

	public long getLast_reply_time()
	{
		return last_reply_time;
	}

	public String getPos()
	{
		return pos;
	}

	public String getCommunity()
	{
		return community;
	}

	public Sound getSound()
	{
		return sound;
	}

	public ArrayList<Img> getImg()
	{
		return img;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public int getIsSupportd()
	{
		return isSupportd;
	}

	/**
	 * Not tied to supportCount; a caller that changes the like state must adjust the count itself
	 * with setSupportCount.
	 */
	public void setIsSupportd(int isSupportd)
	{
		this.isSupportd = isSupportd;
	}

	public int getSupportCount()
	{
		return supportCount;
	}

	public void setSupportCount(int supportCount)
	{
		this.supportCount = supportCount;
	}

	public int getReply_count()
	{
		return reply_count;
	}

	public void setReply_count(int reply_count)
	{
		this.reply_count = reply_count;
	}

	public String getForum_id()
	{
		return forum_id;
	}

	public String getForumTitle()
	{
		return forumTitle;
	}

	/** 最新评论 */
	public static class Comment implements Serializable
	{
		/**
		 * The newest comments, in the order received.
		 */
		public List<CommentItem> data;
	}

	/** 评论 */
	public static class CommentItem implements Serializable
	{
		public UserInfo userInfo;

		public UserInfo toUserInfo;

		public Sound sound;

		public String content;
	}
}
