/*
 * One software or job option: id and display value as strings, read-only.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：软件 / 职位
 */
public class Software implements Serializable
{
	private String id;

	private String value;

	public String getId()
	{
		return id;
	}

	public String getValue()
	{
		return value;
	}
}
