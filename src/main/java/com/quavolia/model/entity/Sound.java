/*
 * A voice clip's address and duration; the duration is text, so parse it before arithmetic.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：语音
 */
public class Sound implements Serializable
{
	private String url;

	/** 单位秒 */
	private String duration;

	public String getUrl()
	{
		return url;
	}

	public String getDuration()
	{
		return duration;
	}
}
