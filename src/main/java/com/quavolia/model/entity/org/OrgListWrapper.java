/*
 * Carries organization lists in two shapes. Plain OrgItem lists sit in list and in the public data
 * field. Favorites come as favouriteInfo entries, each wrapping one OrgItem in its info field.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：机构列表
 */
public class OrgListWrapper extends EntityWrapper implements Serializable
{
	private ArrayList<OrgItem> list;

	public ArrayList<OrgItem> data;

	private ArrayList<favouriteInfo> favoriteList;

	public ArrayList<OrgItem> getList()
	{
		return list;
	}

	public ArrayList<favouriteInfo> getFavoriteList()
	{
		return favoriteList;
	}

	/** 收藏的机构 */
	public static class favouriteInfo implements Serializable
	{
		public OrgItem info;
	}
}
