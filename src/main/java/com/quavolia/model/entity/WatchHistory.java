/*
 * A locally kept viewing record: course and video ids, course name, image, type and playback
 * position, all settable. Identity rests on the course and video ids alone.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：本地观看记录
 */
public class WatchHistory implements Serializable
{
	private int courseId;

	private int videoId;

	private String courseName;

	private String img;

	private String type;

	/** 观看到的位置，单位毫秒，0 为看完 */
	private long time;

	public int getCourseId()
	{
		return courseId;
	}

	public void setCourseId(int courseId)
	{
		this.courseId = courseId;
	}

	public int getVideoId()
	{
		return videoId;
	}

	public void setVideoId(int videoId)
	{
		this.videoId = videoId;
	}

	public String getCourseName()
	{
		return courseName;
	}

	public void setCourseName(String courseName)
	{
		this.courseName = courseName;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * 同一课程的同一视频视为同一条记录
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof WatchHistory))
			return false;
		WatchHistory other = (WatchHistory) o;
		// Other fields are ignored, so records that differ only in time are equal; a HashSet keeps
		// the first one, and add returns false for the second.
		return courseId == other.courseId && videoId == other.videoId;
	}

	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal records always hash alike; courseId 3 and
		// videoId 7 give 31*3+7 = 100, and int overflow just wraps.
		return 31 * courseId + videoId;
	}
}
