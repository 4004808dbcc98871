/*
 * Holds an ArrayList of CourseItem and a separate int total_count, which need not equal the list
 * size.
 */
package com.quavolia.model.entity;

import java.util.ArrayList;

public class CoursesListWrapper extends EntityWrapper
{

	/**
	 * Public as well as exposed through accessors, so it can be replaced without calling the
	 * setter.
	 */
	public ArrayList<CourseItem> coursesList;

	
	private int total_count;
	
	public CoursesListWrapper()
	{
		
	}
	

	public ArrayList<CourseItem> getCoursesList()
	{
		return coursesList;
	}

	public void setCoursesList(ArrayList<CourseItem> coursesList)
	{
		this.coursesList = coursesList;
	}


	public int getTotal_count()
	{
		return total_count;
	}


	public void setTotal_count(int total_count)
	{
		this.total_count = total_count;
	}



}
