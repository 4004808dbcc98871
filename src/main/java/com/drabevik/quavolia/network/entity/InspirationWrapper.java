/*
 * Response wrapper whose data field holds Inspiration entries. It uses the Inspiration and
 * EntityWrapper types from com.quavolia.model.entity.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.Inspiration;

import java.util.List;

public class InspirationWrapper extends EntityWrapper {

	private List<Inspiration> data;

	public List<Inspiration> getData() {
		return data;
	}

	public void setData(List<Inspiration> data) {
		this.data = data;
	}

	
	
}
