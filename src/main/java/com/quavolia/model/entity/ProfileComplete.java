/*
 * Adds one boolean flag to EntityWrapper, read with isComplete() and false until set.
 */
package com.quavolia.model.entity;

public class ProfileComplete extends EntityWrapper
{
	private boolean isComplete;

	public boolean isComplete()
	{
		return isComplete;
	}

	public void setIsComplete(boolean isComplete)
	{
		this.isComplete = isComplete;
	}

}
