/*
 * One skill entry: id and display value as strings, read-only.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：技能
 */
public class Skill implements Serializable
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
