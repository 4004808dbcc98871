/*
 * Holds a list of CourseTypeItem entries on top of EntityWrapper; types is null until setTypes is
 * called.
 */
package com.quavolia.model.entity;

import java.util.List;

public class CoursesTypeWrapper extends EntityWrapper
{

	private List<CourseTypeItem> types;

	public CoursesTypeWrapper()
	{

	}

	public List<CourseTypeItem> getTypes()
	{
		return types;
	}

	public void setTypes(List<CourseTypeItem> types)
	{
		this.types = types;
	}

}
