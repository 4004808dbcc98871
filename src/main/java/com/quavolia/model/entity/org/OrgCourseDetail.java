/*
 * Detail of an organization's course, nesting the lecturer with a profile, the owning
 * organization, and the list of videos. The relationship codes on Lecturer and Organization, and
 * isSupportd on the course, are the only fields with setters. Follow and support state can
 * therefore be updated in place, while everything else stays as loaded.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：机构课程详情
 */
public class OrgCourseDetail implements Serializable
{
	private String id;

	private String title;

	private String type;

	/** 封面 */
	private String img;

	private String content;

	/** 单位秒 */
	private long update_time;

	private String view_count;

	private int supportCount;

	/**
	 * isSupportd is an int flag beside the int supportCount; setIsSupportd alone leaves the count
	 * unchanged, so a caller toggling support must adjust any displayed count itself.
	 */
	private int isSupportd;

	private Lecturer lecturer;

	private Organization organization;

	private List<Video_list> video_list;

	public String getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getType()
	{
		return type;
	}

	public String getImg()
	{
		return img;
	}

	public String getContent()
	{
		return content;
	}

	public long getUpdate_time()
	{
		return update_time;
	}

	public String getView_count()
	{
		return view_count;
	}

	public int getSupportCount()
	{
		return supportCount;
	}

	public int getIsSupportd()
	{
		return isSupportd;
	}

	public void setIsSupportd(int isSupportd)
	{
		this.isSupportd = isSupportd;
	}

	public Lecturer getLecturer()
	{
		return lecturer;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public List<Video_list> getVideo_list()
	{
		return video_list;
	}

	/** 讲师 */
	public static class Lecturer implements Serializable
	{
		private String uid;

		private int relationship;

		/**
		 * This Info is OrgCourseDetail.Info, a separate type from ThumbList.Info.
		 */
		private Info info;

		public String getUid()
		{
			return uid;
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
	}

	/** 讲师资料 */
	public static class Info implements Serializable
	{
		private String nickname;

		private String avatar256;

		private String institution;

		public String getNickname()
		{
			return nickname;
		}

		public String getAvatar256()
		{
			return avatar256;
		}

		public String getInstitution()
		{
			return institution;
		}
	}

	/** 所属机构 */
	public static class Organization implements Serializable
	{
		private int id;

		private String name;

		private String logo;

		private String introduce;

		private int view_count;

		private int enrollCount;

		/**
		 * view_count, enrollCount and followCount are ints, 0 when never set; followCount does not
		 * move when setRelationship changes.
		 */
		private int followCount;

		/** 0 未关注，1 已关注 */
		private int relationship;

		/**
		 * Entries reuse OrgItem.OrgInfo, so that type's fields decide what this list holds.
		 */
		private List<OrgItem.OrgInfo> authentication;

		public int getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}

		public String getLogo()
		{
			return logo;
		}

		public String getIntroduce()
		{
			return introduce;
		}

		public int getView_count()
		{
			return view_count;
		}

		public int getEnrollCount()
		{
			return enrollCount;
		}

		public int getFollowCount()
		{
			return followCount;
		}

		public int getRelationship()
		{
			return relationship;
		}

		public void setRelationship(int relationship)
		{
			this.relationship = relationship;
		}

		public List<OrgItem.OrgInfo> getAuthentication()
		{
			return authentication;
		}
	}

	/** 课程目录 */
	public static class Video_list implements Serializable
	{
		private String id;

		private String name;

		public String getId()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}
	}
}
