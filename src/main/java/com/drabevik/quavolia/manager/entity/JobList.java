/*
 * Response wrapper carrying two JobName lists, and declared Serializable itself on top of
 * EntityWrapper.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 设计师职位列表界面实体类
 */
public class JobList extends EntityWrapper implements Serializable{
	
	public ArrayList<JobName> top_title_list;
	
	public ArrayList<JobName> visual_design_list;
}
