/*
 * Extends EntityWrapper with a company list and two separate counts, allCount and totalCount; all
 * three are read-only here.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

/**
 * 企业列表
 */
public class CompanyListWrapper extends EntityWrapper {

	private int allCount;
	private int totalCount;
	private List<Company> data;

	public int getAllCount() {
		return allCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Company> getData() {
		return data;
	}
}
