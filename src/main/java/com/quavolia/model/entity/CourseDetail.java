/*
 * A Serializable course record with public fields, including a nested VideoInfo for the outline's
 * first video.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

public class CourseDetail implements Serializable
{
	public int course_id;
	public String cover_pic;
	public String course_name;
	public int organization_id;
	public String organization_name;
	/**
	 * price is an int while the two comment totals below are Strings, so readers handle the
	 * numbers in two ways.
	 */
	public int price;
	public int already_registered;
	public String lecture_name;
	public int student_num;
	public String start_course_time;
	public boolean is_favorite;
	public String web_url;
	public String app_comment_total_count;
	public String other_comment_total_count;
	public String type;
	public boolean is_have_outline;
	public boolean is_enroll;
	public boolean is_listen_preview;
	public int lesson_period;
	public VideoInfo outline_first_video_info;

	/**
	 * Non-static inner class: each instance carries a reference to its CourseDetail and is
	 * serialized together with it.
	 */
	public class VideoInfo implements Serializable
	{
		public String video_id;
		public String name;
		public String cover_pic;
		public String outline_id;

	}
}
