/*
 * Detail reply for an inspiration image, reduced to its favorite flag, which is false when never
 * set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：灵感图片详情
 */
public class InspirationDetail implements Serializable
{
	private boolean isFavorite;

	public boolean isFavorite()
	{
		return isFavorite;
	}
}
