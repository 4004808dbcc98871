/*
 * Response wrapper for a list of courses. coursesList holds the items, and total_count holds an
 * integer count that stays 0 until it is set.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class CoursesListWrapper extends EntityWrapper {
	private List<CourseItem> coursesList;
	private int total_count;
	
	public List<CourseItem> getCoursesList() {
		return coursesList;
	}
	public void setCoursesList(List<CourseItem> coursesList) {
		this.coursesList = coursesList;
	}
	public int getTotal_count() {
		return total_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}
	
}
