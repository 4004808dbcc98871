/*
 * Adds one InspirationDetail object to EntityWrapper; getData returns null until setData is
 * called.
 */
package com.quavolia.model.entity;

public class InspirationDetailWrapper extends EntityWrapper
{

	private InspirationDetail data;

	public InspirationDetailWrapper()
	{
	}

	public InspirationDetail getData()
	{
		return data;
	}

	public void setData(InspirationDetail data)
	{
		this.data = data;
	}

}
