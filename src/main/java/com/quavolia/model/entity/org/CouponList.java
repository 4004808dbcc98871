/*
 * Holds only the nested Promotion_info, whose four public string fields give title, logo, detail
 * and share addresses.
 */
package com.quavolia.model.entity.org;

import java.io.Serializable;

/**
 * 描述：机构优惠
 */
public class CouponList implements Serializable
{
	/** 机构优惠活动 */
	public static class Promotion_info implements Serializable
	{
		public String title;

		public String logo_url;

		public String detail_web_url;

		public String share_detail_web_url;
	}
}
