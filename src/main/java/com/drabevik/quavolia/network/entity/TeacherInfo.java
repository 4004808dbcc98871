/*
 * Profile data for one person: nickname, the avatar256 field and a list of ExtInfo entries, all
 * read-only here.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.ExtInfo;

import java.util.List;

/**
 * 老师/设计师的资料，机构名在extinfo里
 */
public class TeacherInfo {

	private String nickname;
	private String avatar256;
	private List<ExtInfo> extinfo;

	public String getNickname() {
		return nickname;
	}

	public String getAvatar256() {
		return avatar256;
	}

	public List<ExtInfo> getExtinfo() {
		return extinfo;
	}
}
