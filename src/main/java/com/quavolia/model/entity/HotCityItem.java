/*
 * A popular city reduced to one read-only display string.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：热门城市
 */
public class HotCityItem implements Serializable
{
	private String value;

	public String getValue()
	{
		return value;
	}
}
