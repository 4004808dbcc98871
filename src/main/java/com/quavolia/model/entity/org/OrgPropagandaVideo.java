/*
 * Promotional video of an organization: a video address read through a getter, and a public
 * preview image field.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

/**
 * 描述：机构宣传视频
 */
public class OrgPropagandaVideo implements Serializable
{
	private String video_url;

	public String video_img;

	public String getVideo_url()
	{
		return video_url;
	}

	public String getVideo_img()
	{
		return video_img;
	}
}
