package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

/**
 * 订单详情
 *
 */
public class OrderDetail implements Serializable {

	/**订单id*/
	public int id;
	
	/**机构id*/
	public int organization_id;
	
	/**预约时间*/
	public long create_time;
	
	/**订单号*/
	public String order_sn;
	/**
	 * Unlike Order, the ids here are ints, create_time is a long, and order_status runs 1 to 3.
	 */
	public String price;
	
	/**课程的数量*/	
	public String num;
	
	/**1训练营 2待确认 3完成订单*/
	public int order_status;
	
	/**电话*/
	public String mobile ;
	
	public String uid;
	
	public Rebate rebate;
}
