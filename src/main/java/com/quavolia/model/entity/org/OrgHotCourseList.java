/*
 * Wraps a list of OrgHotCourseItem entries in a public field that has no accessors.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：机构课程列表
 */
public class OrgHotCourseList extends EntityWrapper implements Serializable
{
	public ArrayList<OrgHotCourseItem> courses;
}
