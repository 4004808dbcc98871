/*
 * One portfolio work, reduced to a read-only id and image address.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：个人作品
 */
public class Product implements Serializable
{
	private String id;

	private String src;

	public String getId()
	{
		return id;
	}

	public String getSrc()
	{
		return src;
	}
}
