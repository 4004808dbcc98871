package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

/**
 * Holds a back reference to its CourseOutline, so serializing one item also writes the whole
 * outline.
 */
public class CourseOutlineItem implements Serializable {
	
	/** 视频id */
	public String id;
	/** 所属大纲ID */
	public String outline_id;
	/** 类型[1:课程详情，2:教程详情] */
	public String type;
	/** 视频名字 */
	public String name;
	/** 视频URL */
	public String videoUrl;
	/** 视频封面 */
	public String cover_pic;
	/** 视频内容 */
	public String content;
	/** 课程ID */
	public String video_id;
	/**[0:不是,1:是] */
	public String is_top;
	/** 所属的课程大纲 */
	public CourseOutline courseOutline;
}
