/*
 * One list entry pairing a uid with its TeacherInfo profile.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 老师/设计师列表中的一项
 */
public class TeacherList {

	private String uid;
	private TeacherInfo info;

	public String getUid() {
		return uid;
	}

	public TeacherInfo getInfo() {
		return info;
	}
}
