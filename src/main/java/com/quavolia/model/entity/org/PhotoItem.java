/*
 * A photo for the full-screen viewer, held as a full picture address and a thumbnail address, both
 * settable.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

/**
 * 描述：大图浏览的图片
 */
public class PhotoItem implements Serializable
{
	private String picture;

	private String thumb;

	public String getPicture()
	{
		return picture;
	}

	public void setPicture(String picture)
	{
		this.picture = picture;
	}

	public String getThumb()
	{
		return thumb;
	}

	public void setThumb(String thumb)
	{
		this.thumb = thumb;
	}
}
