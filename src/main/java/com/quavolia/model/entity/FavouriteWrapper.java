/*
 * Favourite list answer: the common result fields plus the returned favourites and their total
 * count.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：收藏列表
 */
public class FavouriteWrapper extends EntityWrapper implements Serializable
{
	private List<Favourite> favoriteList;

	private int total_count;

	public List<Favourite> getFavoriteList()
	{
		return favoriteList;
	}

	public int getTotal_count()
	{
		return total_count;
	}
}
