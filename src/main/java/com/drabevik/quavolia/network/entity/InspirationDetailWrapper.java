/*
 * Response wrapper holding one InspirationDetail in data, which stays null until set.
 */
package com.drabevik.quavolia.network.entity;

public class InspirationDetailWrapper extends EntityWrapper {
	
	private InspirationDetail data;

	public InspirationDetail getData() {
		return data;
	}

	public void setData(InspirationDetail data) {
		this.data = data;
	}

	
	
}
