/*
 * A Serializable record of one forum post's detail: text fields, a Sound, lists of Img and Adv,
 * the author's UserInfo, support and reply counts, a share URL and a public TopicInfo. Fields and
 * accessors are interleaved, so some fields are declared partway through the class. Most values,
 * counts included, are Strings; only reply_count and the teacher and student reply totals are
 * ints.
 */
package com.quavolia.model.entity;

import com.quavolia.model.Adv;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：论坛详细列表项
 */
public class ForumDetailItem implements Serializable
{

	/**
	 * pos is a String with no format fixed by this class.
	 */
	private String pos;

	/**
	 * Sound, Img, Adv and UserInfo objects held here must be Serializable at run time, or writing
	 * this object throws NotSerializableException; TopicInfo already implements Serializable.
	 */
	private Sound sound;

	private List<Img> img;

	/**
	 * Adv comes from com.quavolia.model rather than this package.
	 */
	private List<Adv> post_detail_adv;

	private String content;

	private String create_time;

	private String forum_id;

	private String title;

	private String last_reply_time;

	private String type;

	/**
	 * view_count is a String while reply_count is an int, so callers parse the first and read the
	 * second directly.
	 */
	private String view_count;

	private String post_id;

	private int reply_count;

	/**
	 * Public with no accessors; read and assign it directly.
	 */
	public TopicInfo topic_info;

	public String getPos()
	{
		return pos;
	}

	public void setPos(String pos)
	{
		this.pos = pos;
	}

	public Sound getSound()
	{
		return sound;
	}

	public void setSound(Sound sound)
	{
		this.sound = sound;
	}

	public List<Img> getImg()
	{
		return img;
	}

	public void setImg(List<Img> img)
	{
		this.img = img;
	}

	public List<Adv> getPost_detail_adv()
	{
		return post_detail_adv;
	}

	public void setPost_detail_adv(List<Adv> post_detail_adv)
	{
		this.post_detail_adv = post_detail_adv;
	}

	/**
	 * Declared after the first accessors, but still ordinary instance fields that start null or 0.
	 */
	private UserInfo userInfo;
	private String forumTitle;
	private String supportCount;

	/**
	 * A String, not a boolean, so its meaning depends on the text stored; the spelling isSupportd
	 * carries into both accessors.
	 */
	private String isSupportd;

	/**
	 * The teacher and student reply totals are separate ints, and no code here sums them into
	 * reply_count.
	 */
	private int teacherReplyTotalCount;

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return this.content;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public String getCreate_time()
	{
		return this.create_time;
	}

	public void setForum_id(String forum_id)
	{
		this.forum_id = forum_id;
	}

	public String getForum_id()
	{
		return this.forum_id;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setLast_reply_time(String last_reply_time)
	{
		this.last_reply_time = last_reply_time;
	}

	public String getLast_reply_time()
	{
		return this.last_reply_time;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return this.type;
	}

	public void setView_count(String view_count)
	{
		this.view_count = view_count;
	}

	public String getView_count()
	{
		return this.view_count;
	}

	public void setPost_id(String post_id)
	{
		this.post_id = post_id;
	}

	public String getPost_id()
	{
		return this.post_id;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo()
	{
		return this.userInfo;
	}

	public void setForumTitle(String forumTitle)
	{
		this.forumTitle = forumTitle;
	}

	public String getForumTitle()
	{
		return this.forumTitle;
	}

	public void setSupportCount(String supportCount)
	{
		this.supportCount = supportCount;
	}

	public String getSupportCount()
	{
		return this.supportCount;
	}

	public void setIsSupportd(String isSupportd)
	{
		this.isSupportd = isSupportd;
	}

	public String getIsSupportd()
	{
		return this.isSupportd;
	}

	public void setTeacherReplyTotalCount(int teacherReplyTotalCount)
	{
		this.teacherReplyTotalCount = teacherReplyTotalCount;
	}

	public int getTeacherReplyTotalCount()
	{
		return this.teacherReplyTotalCount;
	}

	private int studentReplyTotalCount;

	public void setStudentReplyTotalCount(int studentReplyTotalCount)
	{
		this.studentReplyTotalCount = studentReplyTotalCount;
	}

	public int getStudentReplyTotalCount()
	{
		return this.studentReplyTotalCount;
	}

	/**
	 * Declared just above its accessors; null until setShareUrl runs.
	 */
	private String shareUrl;

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public int getReply_count()
	{
		return reply_count;
	}

	public void setReply_count(int reply_count)
	{
		this.reply_count = reply_count;
	}

}
