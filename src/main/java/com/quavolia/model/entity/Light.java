/*
 * One personal highlight tag: an int id and its text, both settable; id stays 0 until set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：个人亮点标签
 */
public class Light implements Serializable
{
	private int id;

	private String value;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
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
