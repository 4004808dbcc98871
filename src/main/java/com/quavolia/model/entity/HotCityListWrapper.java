/*
 * Response with the list of popular cities; the list is null, not empty, when never set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：热门城市列表
 */
public class HotCityListWrapper extends EntityWrapper implements Serializable
{
	private List<HotCityItem> data;

	public List<HotCityItem> getData()
	{
		return data;
	}
}
