/*
 * Response wrapper holding one ForumDetailItem, imported from com.quavolia.model.entity, in a
 * public data field that also has a getter and a setter.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumDetailItem;

public class ForumDetailItemWrapper extends EntityWrapper{
	
	public ForumDetailItem data;
	

	public ForumDetailItem getData() {
		return data;
	}

	public void setData(ForumDetailItem data) {
		this.data = data;
	}
}
