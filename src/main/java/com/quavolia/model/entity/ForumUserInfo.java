/*
 * Author data attached to a reply: id, nickname, a 128 avatar address and a relationship code. The
 * relationship code is the only field with a setter, so it is the part that changes on a loaded
 * object.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：回复中的用户信息
 */
public class ForumUserInfo implements Serializable
{
	public String uid;

	public String nickname;

	private String avatar128;

	/** 取值同 User.STATUS_* */
	public int relationship;

	public String getUid()
	{
		return uid;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getAvatar128()
	{
		return avatar128;
	}

	public int getRelationship()
	{
		return relationship;
	}

	/**
	 * The public field can also be written directly; both paths change the same value.
	 */
	public void setRelationship(int relationship)
	{
		this.relationship = relationship;
	}
}
