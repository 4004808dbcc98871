/*
 * Response wrapper that adds a list of OrgHotCourseItem to the status fields EntityWrapper
 * supplies, such as the error code.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.org.OrgHotCourseItem;

import java.util.List;

public class EverydayCourseWrapper extends EntityWrapper {
	
	public List<OrgHotCourseItem> data;
	
}
