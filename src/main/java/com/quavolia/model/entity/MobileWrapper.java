/*
 * Response to a phone-number check, holding one flag that is false when never set.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：手机号校验
 */
public class MobileWrapper extends EntityWrapper implements Serializable
{
	/** 手机号是否已注册 */
	private boolean isExist;

	public boolean isExist()
	{
		return isExist;
	}
}
