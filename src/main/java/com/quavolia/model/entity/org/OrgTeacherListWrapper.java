/*
 * Wraps an organization's teachers as User entries, reachable both through the public field and
 * through its getter.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.User;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：机构老师列表
 */
public class OrgTeacherListWrapper extends EntityWrapper implements Serializable
{
	public ArrayList<User> teacherList;

	public ArrayList<User> getTeacherList()
	{
		return teacherList;
	}
}
