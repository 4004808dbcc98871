/*
 * Plain serializable record of a company's profile text, location, web address and tags, with
 * every value held as a String except the is_delivery flag and the Mark list.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 企业详情实体类
 *
 */
public class CompanyInfo implements Serializable {

	
	public String id;
	
	public String name;
	
	public String fullname;
	
	public String picture;
	
	public String industry;
	
	public String location;
	
	public String city;
	
	public String website;
	
	public String scale;
	
	public String introduce;
	
	public String slogan;
	
	public String product_description;
	
	public boolean is_delivery;
	
	public List<Mark> marks;
}
