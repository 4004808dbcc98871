/*
 * Adds two public Strings to EntityWrapper; pictures has accessors, while image is reachable only
 * as a field.
 */
package com.quavolia.model.entity;

public class UploadImageWrapper extends EntityWrapper
{

	public String pictures;

	public String image;

	public String getPictures()
	{
		return pictures;
	}

	public void setPictures(String pictures)
	{
		this.pictures = pictures;
	}

}
