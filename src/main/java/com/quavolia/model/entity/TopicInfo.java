/*
 * A Serializable set of public topic fields read directly; is_hot is an int flag, not a boolean.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

public class TopicInfo implements Serializable
{
	/** 话题id */
	public String id;

	/** 话题名 */
	public String title;

	/** 话题描述 */
	public String description;

	/** 是否为热门话题 */
	public int is_hot;

	/** 话题图片 */
	public String img_url;

}
