/*
 * Third-party login response that adds a getter for the inherited is_new flag.
 */
package com.quavolia.model.entity;

/**
 * 描述：第三方平台登录返回
 */
public class ThirdPlatformWrapper extends LoginWrapper
{
	public boolean isIs_new()
	{
		return is_new;
	}
}
