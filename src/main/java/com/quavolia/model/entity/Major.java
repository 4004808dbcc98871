/*
 * Two public String fields, sort and name, with no accessors.
 */
package com.quavolia.model.entity;

/**
 * 描述：专业名称和编号
 */
public class Major
{

	public String sort;

	public String name;

}
