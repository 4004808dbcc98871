/*
 * One portfolio image as two read-only addresses, thumb and src.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：个人作品图片
 */
public class GalleryItem implements Serializable
{
	private String thumb;

	private String src;

	public String getThumb()
	{
		return thumb;
	}

	public String getSrc()
	{
		return src;
	}
}
