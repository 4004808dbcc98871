/*
 * Response wrapper that adds a CheckInfo object to the fields it inherits from EntityWrapper.
 */
package com.drabevik.quavolia.network.entity;

public class CheckInWrapper extends EntityWrapper {
	
	private CheckInfo checkInfo;

	public CheckInfo getCheckInfo() {
		return checkInfo;
	}

	public void setCheckInfo(CheckInfo checkInfo) {
		this.checkInfo = checkInfo;
	}
}
