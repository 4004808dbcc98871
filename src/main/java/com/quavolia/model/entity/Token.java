/*
 * Response that carries a single token string.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：接口 token
 */
public class Token extends EntityWrapper implements Serializable
{
	private String token;

	public String getToken()
	{
		return token;
	}
}
