/*
 * One course of an organization with its name, cover picture, price and rebate details. id and
 * rebate_info are public fields; the rest are read through getters.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

/**
 * 描述：机构课程
 */
public class OrgHotCourseItem implements Serializable
{
	public String id;

	private String course_name;

	private String cover_pic;

	/** 0 为暂无报价 */
	private int price;

	public RebateItem rebate_info;

	public String getId()
	{
		return id;
	}

	public String getCourse_name()
	{
		return course_name;
	}

	public String getCover_pic()
	{
		return cover_pic;
	}

	public int getPrice()
	{
		return price;
	}
}
