/*
 * Response wrapper whose types field holds the CourseTypeItem entries.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class CoursesTypeWrapper extends EntityWrapper {

	private List<CourseTypeItem> types;

	public List<CourseTypeItem> getTypes() {
		return types;
	}

	public void setTypes(List<CourseTypeItem> types) {
		this.types = types;
	}
}
