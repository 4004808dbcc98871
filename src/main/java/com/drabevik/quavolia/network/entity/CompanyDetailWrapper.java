/*
 * Response wrapper holding a single Company in data. The overload getData(Company) is what assigns
 * it.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

public class CompanyDetailWrapper extends EntityWrapper {
	private Company data;

	public Company getData() {
		return data;
	}

	public void getData(Company data) {
		this.data = data;
	}
	
	
}
