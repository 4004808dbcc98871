/*
 * Response wrapper parsed by WorkApi.deleteWorkExperience. Its isdelete flag is false until it is
 * set.
 */
package com.drabevik.quavolia.network.entity;

public class DeleteExperienceWrapper extends EntityWrapper {

	private boolean isdelete;

	public boolean isdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}
	

	
}
