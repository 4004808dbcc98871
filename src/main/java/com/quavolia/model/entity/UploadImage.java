/*
 * Holds an array of image Strings in a public field that is null until assigned.
 */
package com.quavolia.model.entity;

/**
 * 描述：接收多张图片使用
 */
public class UploadImage
{

	public String[] image;

}
