/*
 * Response with a list of HotKey entries from the network package and allCount, an int that stays
 * 0 when never set.
 */
package com.quavolia.model.entity;

import com.drabevik.quavolia.network.entity.HotKey;
import java.io.Serializable;
import java.util.List;

/**
 * 描述：热门快捷键
 */
public class HotKeyListWrapper extends EntityWrapper implements Serializable
{
	private List<HotKey> data;

	private int allCount;

	public List<HotKey> getData()
	{
		return data;
	}

	public int getAllCount()
	{
		return allCount;
	}
}
