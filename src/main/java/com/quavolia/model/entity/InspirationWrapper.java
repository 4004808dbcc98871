/*
 * Response listing inspiration categories; the list is typed Classify, the parent of Inspiration,
 * not Inspiration itself.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：灵感分类列表
 */
public class InspirationWrapper extends EntityWrapper implements Serializable
{
	private List<Classify> data;

	public List<Classify> getData()
	{
		return data;
	}
}
