/*
 * One job requirement line, held as a single read-only string.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 岗位要求中的一条
 */
public class Requirement {

	private String value;

	public String getValue() {
		return value;
	}
}
