/*
 * A Serializable record of one enrollment entry: phone number, student name and a long creation
 * time.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape and changes
 * when fields change.
 */
public class EnrollDetailItem implements Serializable
{
	private String phone_num;
	private String student_name;
	/**
	 * A long whose unit this class does not define; it reads 0 if never set.
	 */
	private long create_time;

	public EnrollDetailItem()
	{

	}

	public String getPhone_num()
	{
		return phone_num;
	}

	public void setPhone_num(String phone_num)
	{
		this.phone_num = phone_num;
	}

	public void setStudent_name(String student_name)
	{
		this.student_name = student_name;
	}

	public String getStudent_name()
	{
		return student_name;
	}

	public void setCreate_time(long create_time)
	{
		this.create_time = create_time;
	}

	public long getCreate_time()
	{
		return create_time;
	}

}
