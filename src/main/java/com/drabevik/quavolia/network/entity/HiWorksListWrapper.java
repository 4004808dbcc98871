/*
 * EntityWrapper subclass holding a list of works plus allCount, which is kept apart from the
 * list's size.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

/**
 * 画酷秀作品列表
 */
public class HiWorksListWrapper extends EntityWrapper {

	private int allCount;
	private List<HiWorks> data;

	public int getAllCount() {
		return allCount;
	}

	public List<HiWorks> getData() {
		return data;
	}
}
