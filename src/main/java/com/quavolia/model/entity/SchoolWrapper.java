/*
 * Response with a list of schools and totalcount as text, to be parsed before numeric use.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：学校列表
 */
public class SchoolWrapper extends EntityWrapper implements Serializable
{
	private List<School> data;

	private String totalcount;

	public List<School> getData()
	{
		return data;
	}

	public String getTotalcount()
	{
		return totalcount;
	}
}
