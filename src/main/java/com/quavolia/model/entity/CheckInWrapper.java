/*
 * Adds one CheckInfo object to EntityWrapper's fields; getCheckInfo returns null until
 * setCheckInfo is called.
 */
package com.quavolia.model.entity;

public class CheckInWrapper extends EntityWrapper
{

	private CheckInfo checkInfo;

	public CheckInfo getCheckInfo()
	{
		return checkInfo;
	}

	public void setCheckInfo(CheckInfo checkInfo)
	{
		this.checkInfo = checkInfo;
	}

}
