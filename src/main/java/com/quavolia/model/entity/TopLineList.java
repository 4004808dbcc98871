/*
 * Response with headline entries, each wrapping a TopLine, and an int total_count.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：头条列表
 */
public class TopLineList extends EntityWrapper implements Serializable
{
	private List<TopLineItem> data;

	private int total_count;

	public List<TopLineItem> getData()
	{
		return data;
	}

	public int getTotal_count()
	{
		return total_count;
	}
}
