/*
 * Response with a page of inspiration images and totalCount as text. It must be parsed before
 * numeric use, and parsing fails on null.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：灵感图片列表
 */
public class InspirationImgListWrapper extends EntityWrapper implements Serializable
{
	private List<InspirationImgItem> data;

	private String totalCount;

	public List<InspirationImgItem> getData()
	{
		return data;
	}

	public String getTotalCount()
	{
		return totalCount;
	}
}
