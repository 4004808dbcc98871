/*
 * Adds a list of Light entries to EntityWrapper; setData stores the given list reference without
 * copying it.
 */
package com.quavolia.model.entity;

import java.util.List;

public class LightWrapper extends EntityWrapper
{

	private List<Light> data;

	public LightWrapper()
	{

	}

	public List<Light> getData()
	{
		return data;
	}

	public void setData(List<Light> data)
	{
		this.data = data;
	}

}
