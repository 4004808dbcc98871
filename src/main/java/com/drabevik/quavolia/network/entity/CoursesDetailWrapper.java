package com.drabevik.quavolia.network.entity;

public class CoursesDetailWrapper extends EntityWrapper {
	
	private CourseItem course;

	public CourseItem getCourse() {
		return course;
	}

	public void setCourse(CourseItem course) {
		this.course = course;
	}
	
	
}
