/*
 * Response wrapper parsed from the GET in UserApi.getProvince. data holds ProvinceName entries,
 * and the base is com.quavolia.model.entity.EntityWrapper.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class Province extends EntityWrapper{

	private List<ProvinceName> data;

	public List<ProvinceName> getData() {
		return data;
	}

	public void setData(List<ProvinceName> data) {
		this.data = data;
	}
	
}
