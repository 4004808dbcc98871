/*
 * A user's profile: id, nickname, two avatar sizes, group code, relationship, sex, birthday,
 * signature, follower and following counts as text, reply count, organization id and extra info.
 * Only uid, nickname and avatar256 have setters; the public fields can be written directly.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：用户资料
 */
public class UserInfo implements Serializable
{
	public String uid;

	private String nickname;

	private String avatar128;

	private String avatar256;

	/** 5、6 为认证用户 */
	private int group;

	/** 取值同 User.STATUS_* */
	public int relationship;

	/** m 男，f 女 */
	public String sex;

	public String birthday;

	public String signature;

	public String fans;

	public String following;

	private String replycount;

	/** 所属机构id，0 为无 */
	private int organization_id;

	private List<ExtInfo> extinfo;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getAvatar128()
	{
		return avatar128;
	}

	public String getAvatar256()
	{
		return avatar256;
	}

	public void setAvatar256(String avatar256)
	{
		this.avatar256 = avatar256;
	}

	public int getGroup()
	{
		return group;
	}

	public String getSignature()
	{
		return signature;
	}

	/**
	 * Counts are strings like "120"; parse them before arithmetic, and expect
	 * NumberFormatException on null.
	 */
	public String getFans()
	{
		return fans;
	}

	public String getFollowing()
	{
		return following;
	}

	public String getReplycount()
	{
		return replycount;
	}

	public int getOrganization_id()
	{
		return organization_id;
	}

	public List<ExtInfo> getExtinfo()
	{
		return extinfo;
	}
}
