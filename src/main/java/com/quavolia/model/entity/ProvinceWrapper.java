/*
 * Response with the province list; the list is null rather than empty when never set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：省份列表
 */
public class ProvinceWrapper extends EntityWrapper implements Serializable
{
	private List<Province> data;

	public List<Province> getData()
	{
		return data;
	}
}
