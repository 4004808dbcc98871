/*
 * One user suggested for following in the forum, with id, nickname, avatar path and a public fan
 * count read directly.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：社区推荐关注的用户
 */
public class ForumRecommendItem implements Serializable
{
	private String uid;

	private String nickname;

	/** 头像地址 */
	private String path;

	public int fans_count;

	public String getUid()
	{
		return uid;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getPath()
	{
		return path;
	}
}
