/*
 * One picture, held as a full picture and a thumbnail, which may also carry a video and a list
 * total.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

/**
 * 描述：学员作品 / 机构环境图
 */
public class OrgStudentWork implements Serializable
{
	private Picture picture;

	private Picture thumb;

	/** 环境图第一项为宣传视频 */
	public OrgPropagandaVideo video;

	/** 列表总数，本地设置 */
	public int totalCount;

	public Picture getPicture()
	{
		return picture;
	}

	public Picture getThumb()
	{
		return thumb;
	}

	public static class Picture implements Serializable
	{
		private String url;

		public String getUrl()
		{
			return url;
		}
	}

	public void setPicture(String url)
	{
		// The same object becomes thumb, so both getters return this url.
		picture = new Picture();
		picture.url = url;
		thumb = picture;
	}
}
