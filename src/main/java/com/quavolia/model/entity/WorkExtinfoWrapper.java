/*
 * Response listing work-experience entries with an int totalCount, which stays 0 when never set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：工作经历列表
 */
public class WorkExtinfoWrapper extends EntityWrapper implements Serializable
{
	private List<WorkExtinfo> data;

	private int totalCount;

	public List<WorkExtinfo> getData()
	{
		return data;
	}

	public int getTotalCount()
	{
		return totalCount;
	}
}
