/*
 * One company filter option pairing a numeric id with its display value; both fields are settable.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 企业筛选条件
 */
public class CompanyFiltrateItem {

	private int id;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
