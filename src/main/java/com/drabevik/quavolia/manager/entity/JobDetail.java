/*
 * Serializable record of one job posting and its RecruitCompany; the two times are longs while
 * salary, experience and the other details stay strings.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 招聘详情实体类
 *
 */
public class JobDetail implements Serializable {

	public RecruitCompany companyInfo;
	
	public String id;
	
	public String job;
	
	public String type_of_job;
	
	public String salary;
	
	public String work_city;
	
	public long create_time;
	
	public long end_time;
	
	public String work_location;
	
	public String work_experience;
	
	public String education;
	
	public String skills;
	
	public String description;
	
	public boolean is_delivery;
	
	public List<Mark> marks;
}
