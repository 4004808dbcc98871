/*
 * Response wrapper with one isComplete flag, which stays false until it is set.
 */
package com.drabevik.quavolia.network.entity;

public class ProfileComplete extends EntityWrapper {

	private boolean isComplete;

	public boolean isComplete() {
		return isComplete;
	}

	public void setIsComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}
	
}
