/*
 * Collects one user's account data on top of EntityWrapper: ids, session id, profile text, avatar
 * URLs, counts, a CheckInfo, a timestamp and a group number. Four fields are public with no
 * accessors, while the rest are private behind getters and setters, so both styles are used to
 * read it.
 */
package com.quavolia.model.entity;

/**
 *         登录返回信息包装类
 */
public class LoginWrapper extends EntityWrapper
{
	/**
	 * is_new and the three count fields below it are public and have no getters or setters.
	 */
	public boolean is_new;

	/**
	 * These counts are Strings, not ints, so arithmetic needs parsing first.
	 */
	public String my_post_count;

	public String my_reply_count;
	
	public String my_picture_count;
	
	private String uid;

	/**
	 * A plain String with no expiry or validation in this class.
	 */
	private String session_id;

	private String mobile;

	private String name;

	private String avatar_url;

	private String avatar128_url;

	private String signature;

	/**
	 * A String, so any numeric use needs parsing.
	 */
	private String tox_money;

	private String title;

	/**
	 * Despite the name, ischeck holds a CheckInfo object with two counters, not a boolean.
	 */
	private CheckInfo ischeck;

	/**
	 * A long with no unit fixed here; it reads 0 if never set.
	 */
	private long timestamp;

	/**
	 * An int with no range check; it is 0 until set.
	 */
	private int group;

	private String follow_me_count;

	private String my_follow_count;

	private String my_favorite_count;

	public LoginWrapper()
	{
	}

	public String getMy_favorite_count()
	{
		return my_favorite_count;
	}

	public void setMy_favorite_count(String my_favorite_count)
	{
		this.my_favorite_count = my_favorite_count;
	}

	public String getMy_follow_count()
	{
		return my_follow_count;
	}

	public void setMy_follow_count(String my_follow_count)
	{
		this.my_follow_count = my_follow_count;
	}

	public String getFollow_me_count()
	{
		return follow_me_count;
	}

	public void setFollow_me_count(String follow_me_count)
	{
		this.follow_me_count = follow_me_count;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public int getGroup()
	{
		return group;
	}

	public void setGroup(int group)
	{
		this.group = group;
	}

	public String getSession_id()
	{
		return session_id;
	}

	public void setSession_id(String session_id)
	{
		this.session_id = session_id;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAvatar_url()
	{
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url)
	{
		this.avatar_url = avatar_url;
	}

	public String getAvatar128_url()
	{
		return avatar128_url;
	}

	public void setAvatar128_url(String avatar128_url)
	{
		this.avatar128_url = avatar128_url;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public String getTox_money()
	{
		return tox_money;
	}

	public void setTox_money(String tox_money)
	{
		this.tox_money = tox_money;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public CheckInfo getIscheck()
	{
		return ischeck;
	}

	public void setIscheck(CheckInfo ischeck)
	{
		this.ischeck = ischeck;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

}
