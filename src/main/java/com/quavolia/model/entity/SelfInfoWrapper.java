/*
 * A user's profile: name, avatar, email, signature, sex code, birthday, mobile, and three lists of
 * extra info, highlight tags and skills. Every field is read-only here, and each list is null, not
 * empty, when never set, so callers must check before looping.
 */
package com.quavolia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：个人资料
 */
public class SelfInfoWrapper extends EntityWrapper implements Serializable
{
	private String name;

	private String avatar128_url;

	private String email;

	private String signature;

	/** m 男，f 女，s 保密 */
	private String sex;

	private String birthday;

	private String mobile;

	private List<ExtInfo> extinfo;

	private List<Light> lightspot;

	private List<Skill> skills;

	public String getName()
	{
		return name;
	}

	public String getAvatar128_url()
	{
		return avatar128_url;
	}

	public String getEmail()
	{
		return email;
	}

	public String getSignature()
	{
		return signature;
	}

	public String getSex()
	{
		return sex;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public String getMobile()
	{
		return mobile;
	}

	public List<ExtInfo> getExtinfo()
	{
		return extinfo;
	}

	public List<Light> getLightspot()
	{
		return lightspot;
	}

	public List<Skill> getSkills()
	{
		return skills;
	}
}
