/*
 * Read-only entry of the organization city list, holding one city name.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：机构城市列表项
 */
public class CityItem implements Serializable
{
	private String city;

	public String getCity()
	{
		return city;
	}
}
