/*
 * Response listing works with totalCount as text, which must be parsed before use as a number.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：个人作品列表
 */
public class ProductWrapper extends EntityWrapper implements Serializable
{
	private List<Product> data;

	private String totalCount;

	public List<Product> getData()
	{
		return data;
	}

	public String getTotalCount()
	{
		return totalCount;
	}
}
