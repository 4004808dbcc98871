/*
 * Extended profile entry pairing a field name with its content, both read-only strings.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：用户扩展资料
 */
public class ExtInfo implements Serializable
{
	/** college、major、institution 等 */
	private String field_name;

	private String field_content;

	public String getField_name()
	{
		return field_name;
	}

	public String getField_content()
	{
		return field_content;
	}
}
