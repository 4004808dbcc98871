/*
 * Mutable, serializable record of a saved login, with plain getters and setters for credentials,
 * tokens and login time. No field is checked or derived, so whatever is set is read back and
 * serialized as is.
 */
package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：本地保存的登录账号
 */
public class Account implements Serializable
{
	/** 200 为手机号登录，其余为第三方平台类型 */
	private int accountType;

	private String openId;

	private String account;

	private String password;

	private String token;

	private String access_token;

	/** 登录时间，单位秒 */
	private long loginTime;

	public int getAccountType()
	{
		return accountType;
	}

	public void setAccountType(int accountType)
	{
		this.accountType = accountType;
	}

	public String getOpenId()
	{
		return openId;
	}

	public void setOpenId(String openId)
	{
		this.openId = openId;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getAccess_token()
	{
		return access_token;
	}

	public void setAccess_token(String access_token)
	{
		this.access_token = access_token;
	}

	public long getLoginTime()
	{
		return loginTime;
	}

	/**
	 * Stored as given; nothing converts units, so callers must pass seconds to match the field.
	 */
	public void setLoginTime(long loginTime)
	{
		this.loginTime = loginTime;
	}
}
