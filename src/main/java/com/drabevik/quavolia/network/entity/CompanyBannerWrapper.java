package com.drabevik.quavolia.network.entity;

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
