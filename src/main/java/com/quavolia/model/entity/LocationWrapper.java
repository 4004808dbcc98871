/*
 * Response that carries the name of the city found for the current location.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：当前定位城市
 */
public class LocationWrapper extends EntityWrapper implements Serializable
{
	private String city;

	public String getCity()
	{
		return city;
	}
}
