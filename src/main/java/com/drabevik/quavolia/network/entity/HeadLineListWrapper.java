/*
 * Response wrapper whose data field holds a list of HeadLineItem. It extends
 * com.quavolia.model.entity.EntityWrapper.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class HeadLineListWrapper extends EntityWrapper {

	private List<HeadLineItem> data;

	public List<HeadLineItem> getData() {
		return data;
	}

	public void setData(List<HeadLineItem> data) {
		this.data = data;
	}

	
}
