/*
 * Response listing liking users with an int totalCount that stays 0 when never set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：点赞列表
 */
public class ThumbListWapper extends EntityWrapper implements Serializable
{
	private List<ThumbList> data;

	private int totalCount;

	public List<ThumbList> getData()
	{
		return data;
	}

	public int getTotalCount()
	{
		return totalCount;
	}
}
