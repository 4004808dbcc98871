/*
 * Response that carries only the address of one headline's detail page.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：头条详情地址
 */
public class HeadLineItemWrapper extends EntityWrapper implements Serializable
{
	private String url;

	public String getUrl()
	{
		return url;
	}
}
