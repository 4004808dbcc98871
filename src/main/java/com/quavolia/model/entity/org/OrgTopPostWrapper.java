/*
 * Wraps a list of OrgTopPost entries; getData() returns the stored list rather than a copy.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：机构动态列表
 */
public class OrgTopPostWrapper extends EntityWrapper implements Serializable
{
	private ArrayList<OrgTopPost> data;

	public ArrayList<OrgTopPost> getData()
	{
		return data;
	}
}
