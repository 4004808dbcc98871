/*
 * A company tag holding a single text value that can be set.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 企业标签
 */
public class Mark {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
