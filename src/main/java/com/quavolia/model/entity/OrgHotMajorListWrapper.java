/*
 * Adds an ArrayList of OrgHotMajorItem to EntityWrapper; the list field is public, so it can be
 * set without setList.
 */
package com.quavolia.model.entity;

import java.util.ArrayList;

public class OrgHotMajorListWrapper extends EntityWrapper
{

	public ArrayList<OrgHotMajorItem> list;

	public OrgHotMajorListWrapper()
	{

	}

	public ArrayList<OrgHotMajorItem> getList()
	{
		return list;
	}

	public void setList(ArrayList<OrgHotMajorItem> list)
	{
		this.list = list;
	}

}
