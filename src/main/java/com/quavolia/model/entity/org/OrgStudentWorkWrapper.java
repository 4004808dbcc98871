/*
 * Wraps a list of OrgStudentWork entries and the total count sent with it; both are read-only
 * after deserialization.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：学员作品列表
 */
public class OrgStudentWorkWrapper extends EntityWrapper implements Serializable
{
	private ArrayList<OrgStudentWork> data;

	private int totalCount;

	public ArrayList<OrgStudentWork> getData()
	{
		return data;
	}

	public int getTotalCount()
	{
		return totalCount;
	}
}
