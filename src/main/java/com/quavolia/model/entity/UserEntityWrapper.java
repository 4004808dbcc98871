/*
 * Response that wraps a single User object under userInfo.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：用户资料
 */
public class UserEntityWrapper extends EntityWrapper implements Serializable
{
	private User userInfo;

	public User getUserInfo()
	{
		return userInfo;
	}
}
