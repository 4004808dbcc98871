/*
 * Holds a list of course entries together with a total count. Both fields have only getters, so
 * they are filled when the object is deserialized.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.List;

/**
 * 描述：机构课程列表
 */
public class OrgCourseListWrapper extends EntityWrapper implements Serializable
{
	private List<OrgCoursesItem> coursesList;

	private int total_count;

	public List<OrgCoursesItem> getCoursesList()
	{
		return coursesList;
	}

	public int getTotal_count()
	{
		return total_count;
	}
}
