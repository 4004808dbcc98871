/*
 * Adds one String to EntityWrapper, stored in phone_num but reached through getPhone and setPhone.
 */
package com.quavolia.model.entity;

/**
 * 描述： 客服电话
 */
public class ServicePhone extends EntityWrapper
{
	private String phone_num;

	public String getPhone()
	{
		return phone_num;
	}

	public void setPhone(String phone_num)
	{
		this.phone_num = phone_num;
	}

}
