/*
 * Banner list with a public isHome flag. data is the one field with a setter, so a list can be
 * swapped in after loading.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：banner 列表
 */
public class MainBanner implements Serializable
{
	private List<MainBannerItem> data;

	/** 首页顶部的 banner */
	public boolean isHome;

	public List<MainBannerItem> getData()
	{
		return data;
	}

	public void setData(List<MainBannerItem> data)
	{
		this.data = data;
	}
}
