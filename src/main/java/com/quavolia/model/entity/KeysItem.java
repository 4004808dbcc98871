/*
 * A shortcut entry with a pinyin index, a title and a key value, all three mutable through
 * setters.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：快捷键
 */
public class KeysItem implements Serializable
{
	/** 拼音 */
	private String index;

	private String title;

	/** 快捷键 */
	private String value;

	public String getIndex()
	{
		return index;
	}

	/**
	 * Each setter just replaces its own field; nothing keeps index and title in step.
	 */
	public void setIndex(String index)
	{
		this.index = index;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
