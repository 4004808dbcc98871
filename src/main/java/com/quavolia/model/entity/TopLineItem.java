/*
 * Search result entry that wraps one TopLine under top_content_info.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：头条搜索结果项
 */
public class TopLineItem implements Serializable
{
	private TopLine top_content_info;

	public TopLine getTop_content_info()
	{
		return top_content_info;
	}
}
