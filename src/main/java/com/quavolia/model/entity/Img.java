/*
 * One post image: thumbnail and full-size addresses plus the original size text. getSize and
 * getSrc_size return the same field.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：帖子图片
 */
public class Img implements Serializable
{
	private String thumb;

	private String src;

	/** 原图尺寸，如 "800*600" */
	private String src_size;

	public String getThumb()
	{
		return thumb;
	}

	public String getSrc()
	{
		return src;
	}

	public String getSrc_size()
	{
		return src_size;
	}

	public String getSize()
	{
		return src_size;
	}
}
