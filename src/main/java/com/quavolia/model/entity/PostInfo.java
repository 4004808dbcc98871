/*
 * A post as shown inside a message: id, text and a UserInfo, all read-only.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：消息中的帖子
 */
public class PostInfo implements Serializable
{
	private String post_id;

	private String content;

	private UserInfo userInfo;

	public String getPost_id()
	{
		return post_id;
	}

	public String getContent()
	{
		return content;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}
}
