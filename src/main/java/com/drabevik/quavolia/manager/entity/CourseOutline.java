/*
 * Serializable course outline section holding its child video items in data.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseOutline implements Serializable {

	/** 大纲id */
	public String id;
	/** 大纲下标 */
	public String index;
	/** 大纲标题 */
	public String title;
	/** 子视频 */
	public ArrayList<CourseOutlineItem> data;
	
	/**
	 * Defaults to false; nothing in this class sets it.
	 */
	public boolean isExpand;
}
