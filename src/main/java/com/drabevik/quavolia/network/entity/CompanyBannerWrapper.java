/*
 * Response wrapper whose data field holds CompanyBannerItem entries. It extends the EntityWrapper
 * from com.quavolia.model.entity.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class CompanyBannerWrapper extends EntityWrapper {

	private List<CompanyBannerItem> data;

	public List<CompanyBannerItem> getData() {
		return data;
	}

	public void setData(List<CompanyBannerItem> data) {
		this.data = data;
	}

	
	
}
