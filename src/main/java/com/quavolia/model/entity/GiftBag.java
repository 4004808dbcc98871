/*
 * A Serializable record of public fields for one gift bag entry, name, address and phone included,
 * read and set directly.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

public class GiftBag implements Serializable
{

	public int id;
	public int obtain_coupon_record_id;
	public String uid;
	public String name;
	public String address;
	public String phone_num;
}
