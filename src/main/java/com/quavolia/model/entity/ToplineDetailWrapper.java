/*
 * Adds a single TopContent object to EntityWrapper.
 */
package com.quavolia.model.entity;

/**
 * 描述：头条详情
 */
public class ToplineDetailWrapper extends EntityWrapper
{

	private TopContent TopContent;

	public ToplineDetailWrapper()
	{

	}

	public TopContent getTopContent()
	{
		return TopContent;
	}

	public void setTopContent(TopContent topContent)
	{
		// A variable name takes precedence over the type of the same name, so this assigns the
		// field.
		TopContent = topContent;
	}

}
