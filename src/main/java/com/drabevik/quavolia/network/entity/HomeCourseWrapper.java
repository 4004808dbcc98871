/*
 * Response wrapper whose course field holds a list of HomeCourseItem. It extends
 * com.quavolia.model.entity.EntityWrapper.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class HomeCourseWrapper extends EntityWrapper {

	private List<HomeCourseItem> course;

	public List<HomeCourseItem> getCourse() {
		return course;
	}

	public void setCourse(List<HomeCourseItem> course) {
		this.course = course;
	}
	
	
}
