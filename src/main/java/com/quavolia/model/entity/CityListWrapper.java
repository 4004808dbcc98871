/*
 * Carries a list of CityItem entries, a data version String and a refresh flag on top of
 * EntityWrapper's fields.
 */
package com.quavolia.model.entity;

import java.util.List;

public class CityListWrapper extends EntityWrapper
{

	/**
	 * Kept as an opaque String; nothing here compares or parses versions.
	 */
	private String current_data_version;

	/**
	 * Defaults to false when never set.
	 */
	private boolean require_refresh;

	private List<CityItem> data;

	public CityListWrapper()
	{
		super();
	}

	public String getCurrent_data_version()
	{
		return current_data_version;
	}

	public void setCurrent_data_version(String current_data_version)
	{
		this.current_data_version = current_data_version;
	}

	public boolean isRequire_refresh()
	{
		return require_refresh;
	}

	public void setRequire_refresh(boolean require_refresh)
	{
		this.require_refresh = require_refresh;
	}

	public List<CityItem> getData()
	{
		return data;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getData.
	 */
	public void setData(List<CityItem> data)
	{
		this.data = data;
	}

}
