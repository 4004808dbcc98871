/*
 * Response wrapper that adds a WorkItem category list to the EntityWrapper base fields.
 */
package com.quavolia.model.entity;

import java.util.List;

public class WorkTypes extends EntityWrapper {

	private List<WorkItem> category;
	public List<WorkItem> getCategory() {
		return category;
	}
	public void setCategory(List<WorkItem> category) {
		this.category = category;
	}
	
	
}
