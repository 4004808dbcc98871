/*
 * A Serializable record of one coupon whose public fields are read and written directly, plus a
 * nested gift package record.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

public class CouponDetail implements Serializable
{

	public int id;
	public String name;
	public String promo_code;
	public String promo_code_url;
	public String organization_id;
	public String value;
	public String rebate_value;
	public String use_method;
	public String use_instruction;
	public String use_condition;
	public String customer_service_telephone_number;
	/**
	 * Start and end times are longs whose unit this class does not fix.
	 */
	public long use_start_time;
	public long use_end_time;
	public GiftPackageInfo gift_package_info;
	/**
	 * These flags are ints, not booleans, so callers compare them with numbers.
	 */
	public int is_obtain_gift_package;
	public int is_out_of_date;
	public int is_use;
	public int courses_id;
	public String courses_name;
	public String courses_pic;
	public int user_rebate_id;
	public int order_id;

	/**
	 * Non-static inner class, so serializing a GiftPackageInfo also writes its enclosing
	 * CouponDetail; both implement Serializable.
	 */
	public class GiftPackageInfo implements Serializable
	{
		public int id;
		public String detail;
		public String introduce;

	}

}
