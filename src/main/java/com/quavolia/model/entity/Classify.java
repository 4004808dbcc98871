/*
 * Gallery category pairing an id with its display value; both are strings with setters.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：灵感图库分类
 */
public class Classify implements Serializable
{
	private String id;

	private String value;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
