/*
 * Response wrapper that carries one course, using the CourseItem and EntityWrapper types imported
 * from com.quavolia.model.entity.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.EntityWrapper;

public class CoursesDetailWrapper extends EntityWrapper {
	
	private CourseItem course;

	public CourseItem getCourse() {
		return course;
	}

	public void setCourse(CourseItem course) {
		this.course = course;
	}
	
	
}
