/*
 * Holds the single video address of a course, which is read only through getVideo_url().
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;

/**
 * 描述：课程视频地址
 */
public class OrgCourseUrl extends EntityWrapper implements Serializable
{
	private String video_url;

	public String getVideo_url()
	{
		return video_url;
	}
}
