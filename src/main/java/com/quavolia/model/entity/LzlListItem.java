/*
 * One nested reply inside a reply thread: its own id, the id of the reply it hangs under, text, a
 * Sound clip, and the author and the addressed user as two separate ForumUserInfo objects.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：楼中楼回复
 */
public class LzlListItem implements Serializable
{
	private String lzl_id;

	private String to_f_reply_id;

	public String content;

	private Sound sound;

	private ForumUserInfo userInfo;

	private ForumUserInfo toUserInfo;

	public String getLzl_id()
	{
		return lzl_id;
	}

	public String getTo_f_reply_id()
	{
		return to_f_reply_id;
	}

	public String getContent()
	{
		return content;
	}

	public Sound getSound()
	{
		return sound;
	}

	public ForumUserInfo getUserInfo()
	{
		return userInfo;
	}

	public ForumUserInfo getToUserInfo()
	{
		return toUserInfo;
	}
}
