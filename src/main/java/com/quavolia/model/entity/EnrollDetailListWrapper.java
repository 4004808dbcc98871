/*
 * Carries an ArrayList of EnrollDetailItem with two independent int counts; nothing ties either
 * count to the list size.
 */
package com.quavolia.model.entity;

import java.util.ArrayList;

public class EnrollDetailListWrapper extends EntityWrapper
{
	/**
	 * Both counts default to 0, and available_count is never checked against total_count.
	 */
	private int available_count;

	private int total_count;

	private ArrayList<EnrollDetailItem> data;

	public EnrollDetailListWrapper()
	{

	}

	public int getAvailable_count()
	{
		return available_count;
	}

	public void setAvailable_count(int available_count)
	{
		this.available_count = available_count;
	}

	public int getTotal_count()
	{
		return total_count;
	}

	public void setTotal_count(int total_count)
	{
		this.total_count = total_count;
	}

	public ArrayList<EnrollDetailItem> getData()
	{
		return data;
	}

	public void setData(ArrayList<EnrollDetailItem> data)
	{
		this.data = data;
	}

}
