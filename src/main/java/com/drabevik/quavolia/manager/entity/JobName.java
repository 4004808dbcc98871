package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

/**
 * 职位的名称
 *
 */
public class JobName implements Serializable{
	
	/**
	 * 职位的名字
	 * */
	public String name;
}
