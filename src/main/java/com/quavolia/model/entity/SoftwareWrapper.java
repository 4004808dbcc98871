/*
 * Adds a list of Software entries to EntityWrapper; getData returns null until setData stores a
 * list.
 */
package com.quavolia.model.entity;

import java.util.List;

public class SoftwareWrapper extends EntityWrapper
{

	private List<Software> data; 
	public SoftwareWrapper()
	{
		
	}

	public List<Software> getData()
	{
		return data;
	}

	public void setData(List<Software> data)
	{
		this.data = data;
	} 
	
	

	
}
