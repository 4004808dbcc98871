/*
 * Response wrapper whose types field holds the ForumTypeItem entries. It extends
 * com.quavolia.model.entity.EntityWrapper.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class ForumTypeWrapper extends EntityWrapper {

	private List<ForumTypeItem> types;

	public List<ForumTypeItem> getTypes() {
		return types;
	}

	public void setTypes(List<ForumTypeItem> types) {
		this.types = types;
	}
	
}
