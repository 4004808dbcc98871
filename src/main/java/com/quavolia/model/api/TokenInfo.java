/*
 * Token expiry holder; expire_in, in seconds, is exposed through a getter only.
 */
package com.quavolia.model.api;

import java.io.Serializable;

/**
 * 描述：token 信息，expire_in 为过期时间（秒）
 */
public class TokenInfo implements Serializable
{
	private long expire_in;

	public long getExpire_in()
	{
		return expire_in;
	}
}
