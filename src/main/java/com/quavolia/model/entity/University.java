/*
 * A Serializable record of public String fields; the two totals are Strings, so counting with them
 * needs parsing.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

public class University implements Serializable
{

	/** id */
	public String id;

	/** 学校名称 */
	public String name;

	/** 学校logo的URL */
	public String logo_url;

	/** 学校报名总人数 */
	public String enroll_total_count;

	/** 学校机构总数 */
	public String organization_total_count;

}
