/*
 * EntityWrapper subclass with a company's list of jobs and a totalCount that is kept separately
 * from the list.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

/**
 * 企业的招聘岗位列表
 */
public class RecruitmentWrapper extends EntityWrapper {

	private int totalCount;
	private List<Recruitment> data;

	public int getTotalCount() {
		return totalCount;
	}

	public List<Recruitment> getData() {
		return data;
	}
}
