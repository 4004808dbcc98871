/*
 * Pairs a String creation time with a UserInfo; both stay null until set, and the time is kept
 * unparsed.
 */
package com.quavolia.model.entity;

public class SupportInfo
{
	private String create_time;

	private UserInfo userInfo;

	public SupportInfo()
	{

	}

	public String getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

}
