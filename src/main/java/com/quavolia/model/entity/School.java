/*
 * One school: id and name strings, read-only once loaded.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：学校
 */
public class School implements Serializable
{
	private String school_id;

	private String school_name;

	public String getSchool_id()
	{
		return school_id;
	}

	public String getSchool_name()
	{
		return school_name;
	}
}
