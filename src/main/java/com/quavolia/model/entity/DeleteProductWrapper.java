/*
 * Adds one boolean result flag to EntityWrapper, read through getIsdelete() and false until set.
 */
package com.quavolia.model.entity;

public class DeleteProductWrapper extends EntityWrapper
{
	private boolean isdelete;

	public void setIsdelete(boolean isdelete)
	{
		this.isdelete = isdelete;
	}

	public boolean getIsdelete()
	{
		return this.isdelete;
	}
}
