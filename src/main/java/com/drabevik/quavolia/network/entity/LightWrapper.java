/*
 * Response wrapper parsed by UserApi.getLights. data holds the Light entries.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class LightWrapper extends EntityWrapper {

	private List<Light> data;

	public List<Light> getData() {
		return data;
	}

	public void setData(List<Light> data) {
		this.data = data;
	}

	
	
}
