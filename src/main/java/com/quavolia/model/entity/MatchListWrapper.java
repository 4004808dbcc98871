/*
 * Response with a page of contests and two int counts, totalCount and allCount, each 0 when never
 * set; nothing here ties one to the other.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：赛事列表
 */
public class MatchListWrapper extends EntityWrapper implements Serializable
{
	private List<Match> data;

	private int totalCount;

	private int allCount;

	public List<Match> getData()
	{
		return data;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public int getAllCount()
	{
		return allCount;
	}
}
