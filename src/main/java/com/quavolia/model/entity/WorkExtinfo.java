/*
 * One work-experience entry: id, company, department, position, duties, and a start and end time,
 * all read-only. Times are seconds; for Date multiply by 1000, so 86400 becomes 86400000
 * milliseconds.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：工作经历
 */
public class WorkExtinfo implements Serializable
{
	private int id;

	private String company_name;

	private String department;

	private String position;

	private String job_content;

	/** 单位秒 */
	private long start_time;

	/** 单位秒 */
	private long end_time;

	public int getId()
	{
		return id;
	}

	public String getCompany_name()
	{
		return company_name;
	}

	public String getDepartment()
	{
		return department;
	}

	public String getPosition()
	{
		return position;
	}

	public String getJob_content()
	{
		return job_content;
	}

	public long getStart_time()
	{
		return start_time;
	}

	public long getEnd_time()
	{
		return end_time;
	}
}
