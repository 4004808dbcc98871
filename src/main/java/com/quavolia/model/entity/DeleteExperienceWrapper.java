/*
 * Adds one boolean result flag to EntityWrapper, defaulting to false.
 */
package com.quavolia.model.entity;

public class DeleteExperienceWrapper extends EntityWrapper
{
	private boolean isdelete;

	/**
	 * The reader is named isdelete(), not isIsdelete() or getIsdelete().
	 */
	public boolean isdelete()
	{
		return isdelete;
	}

	public void setIsdelete(boolean isdelete)
	{
		this.isdelete = isdelete;
	}

}
