/*
 * The photos handed to the viewer, together with the index of the photo being shown; both values
 * can be set.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：大图浏览的图片列表
 */
public class PhotoList implements Serializable
{
	private List<PhotoItem> photo;

	/** 当前显示第几张 */
	private int position;

	public List<PhotoItem> getPhoto()
	{
		return photo;
	}

	public void setPhoto(List<PhotoItem> photo)
	{
		this.photo = photo;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}
}
