package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

/**
 * 我的订单
 *
 */
public class Order implements Serializable {

	/**id*/
	public String id;
	
	/**价格*/
	public String price;
	
	/**订单数量*/
	public String num;
	
	/**订单电话*/
	public String mobile;
	
	/**用户id*/
	public String uid;
	
	/**机构id*/
	public String organization_id;
	
	/**返利 rebate_price可用返利金额  buy_rebate_price 购买课程可用    edu_rebate_price 报名课程可用   title返利需知*/
	public Rebate rebate;
	
	/*订单号*/
	public String order_sn;
	
	/*创建时间*/
	public String create_time;
	
	/**
	 * 订单状态 ： 0 待支付  1 待确认  2 已成功
	 */
	public int order_status;
	
}
