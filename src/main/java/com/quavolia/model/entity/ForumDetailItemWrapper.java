/*
 * Adds one public ForumItem field named data to EntityWrapper and is Serializable.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述:帖子详情
 */
public class ForumDetailItemWrapper extends EntityWrapper implements
		Serializable
{

	public ForumItem data;
}
