/*
 * One user who liked something: uid, relationship code and an Info holding avatar, nickname and
 * extra info. Every top-level field has a setter, while inside Info only avatar128 does.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：点赞的用户
 */
public class ThumbList implements Serializable
{
	private String uid;

	private int relationship;

	private Info info;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getRelationship()
	{
		return relationship;
	}

	public void setRelationship(int relationship)
	{
		this.relationship = relationship;
	}

	public Info getInfo()
	{
		return info;
	}

	public void setInfo(Info info)
	{
		this.info = info;
	}

	/**
	 * Profile part of a liking user; a separate type from OrgCourseDetail.Info despite the same
	 * name.
	 */
	public static class Info implements Serializable
	{
		private String avatar128;

		private String nickname;

		private List<ExtInfo> extinfo;

		public String getAvatar128()
		{
			return avatar128;
		}

		public void setAvatar128(String avatar128)
		{
			this.avatar128 = avatar128;
		}

		public String getNickname()
		{
			return nickname;
		}

		public List<ExtInfo> getExtinfo()
		{
			return extinfo;
		}
	}
}
