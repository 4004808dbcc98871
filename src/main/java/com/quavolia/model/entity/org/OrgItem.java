/*
 * Describes one organization as shown in lists: name, logo, counters, authentication tags,
 * promotions, rebates and courses. Most values arrive by deserialization and are read through
 * getters or public fields. Only authenticationInfo and position have setters, so they are the two
 * values that can change after the object is built. OrgInfo is one authentication tag with a name,
 * a picture address and display flags.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：机构
 */
public class OrgItem implements Serializable
{
	public int id;

	private String name;

	private String logo;

	private int enrollCount;

	private int followCount;

	private int view_count;

	/** 1 为展示认证标识 */
	private int light_authentication;

	/**
	 * Replaced as a whole by setAuthenticationInfo; the getter returns the stored list, not a
	 * copy.
	 */
	private List<OrgInfo> authenticationInfo;

	private ArrayList<Promotion> promotion_list;

	public ArrayList<RebateItem> rebate_list;

	public ArrayList<OrgCourse> teaching_course_list;

	/** 优势，以 # 分隔 */
	public String advantage;

	/** 距离，单位米 */
	public String distance;

	/** 1 为可试听 */
	public int is_listen_preview;

	public String listen_preview_text;

	/** 列表中的排名，本地设置 */
	private int position;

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

	public int getEnrollCount()
	{
		return enrollCount;
	}

	public int getFollowCount()
	{
		return followCount;
	}

	public int getView_count()
	{
		return view_count;
	}

	public int getLight_authentication()
	{
		return light_authentication;
	}

	public List<OrgInfo> getAuthenticationInfo()
	{
		return authenticationInfo;
	}

	public void setAuthenticationInfo(List<OrgInfo> authenticationInfo)
	{
		this.authenticationInfo = authenticationInfo;
	}

	public ArrayList<Promotion> getPromotion_list()
	{
		return promotion_list;
	}

	public int getPosition()
	{
		return position;
	}

	/**
	 * Sets the rank kept in position; no other method here changes it.
	 */
	public void setPosition(int position)
	{
		this.position = position;
	}

	/** 机构认证信息 */
	public static class OrgInfo implements Serializable
	{
		private String name;

		private String tag_pic_url;

		private int default_display;

		/** 加V认证 */
		private boolean quavolia_add_v;

		public String getName()
		{
			return name;
		}

		public String getTag_pic_url()
		{
			return tag_pic_url;
		}

		public int getDefault_display()
		{
			return default_display;
		}

		public boolean isQuavolia_add_v()
		{
			return quavolia_add_v;
		}
	}
}
