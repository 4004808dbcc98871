/*
 * Serializable id and value pair, used as the tag list of CompanyInfo and JobDetail.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class Mark implements Serializable{

	public String id;
	
	public String value;
	
}
