/*
 * A reply as shown inside a message: its text and the replying user's UserInfo.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：消息中的回复
 */
public class ReplyInfo implements Serializable
{
	private String content;

	private UserInfo userInfo;

	public String getContent()
	{
		return content;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}
}
