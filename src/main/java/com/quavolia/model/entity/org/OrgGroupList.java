/*
 * Wraps a list of OrgGroup entries; getData() returns the stored list itself, not a copy.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：机构群组列表
 */
public class OrgGroupList extends EntityWrapper implements Serializable
{
	private ArrayList<OrgGroup> data;

	public ArrayList<OrgGroup> getData()
	{
		return data;
	}
}
