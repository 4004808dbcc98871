/*
 * One message-center item: a type string, creation time as text, and a DetailInfo object carrying
 * the content.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：消息中心的消息
 */
public class Message implements Serializable
{
	private String type;

	private String creat_time;

	private DetailInfo detailInfo;

	public String getType()
	{
		return type;
	}

	public String getCreat_time()
	{
		return creat_time;
	}

	public DetailInfo getDetailInfo()
	{
		return detailInfo;
	}
}
