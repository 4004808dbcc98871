/*
 * Response wrapper for the company filter list. data holds CompanyFiltrateItem entries, and the
 * base fields come from com.quavolia.model.entity.EntityWrapper.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

/**
 * 企业筛选列表
 *
 */
public class CompanyFiltrateWrapper extends EntityWrapper{

	private List<CompanyFiltrateItem> data;

	public List<CompanyFiltrateItem> getData() {
		return data;
	}

	public void setData(List<CompanyFiltrateItem> data) {
		this.data = data;
	}

	
}
