/*
 * Favourite record holding its own record id, a type string and the favourited object's details.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：收藏项
 */
public class Favourite implements Serializable
{
	/** 收藏记录id */
	private String id;

	private String type;

	private FavouriteInfo info;

	public String getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public FavouriteInfo getInfo()
	{
		return info;
	}
}
