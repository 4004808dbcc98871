/*
 * Response listing portfolio images with an int totalCount that stays 0 when never set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：个人作品列表
 */
public class GalleryListWrapper extends EntityWrapper implements Serializable
{
	private List<GalleryItem> data;

	private int totalCount;

	public List<GalleryItem> getData()
	{
		return data;
	}

	public int getTotalCount()
	{
		return totalCount;
	}
}
