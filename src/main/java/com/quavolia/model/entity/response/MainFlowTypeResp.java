/*
 * Wraps the feed's sections as CourseTypeItem entries, read through getData(); the list is
 * returned as stored.
 */
package com.quavolia.model.entity.response;

import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.List;

/**
 * 描述：信息流栏目
 */
public class MainFlowTypeResp extends EntityWrapper implements Serializable
{
	private List<CourseTypeItem> data;

	public List<CourseTypeItem> getData()
	{
		return data;
	}
}
