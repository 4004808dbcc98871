/*
 * Response listing groups; data is public and also reachable through getData.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：群组列表
 */
public class UserGroupList extends EntityWrapper implements Serializable
{
	public List<UserGroup> data;

	public List<UserGroup> getData()
	{
		return data;
	}
}
