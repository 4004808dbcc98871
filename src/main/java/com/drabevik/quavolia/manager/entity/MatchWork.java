/*
 * Serializable record of one work: id, name, cover thumbnail and content page address.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class MatchWork implements Serializable {
	/**
	 * 	作品id
	 * */
	public String id;
	/**
	 * 	作品名称
	 * */
	public String name;
	/**
	 * 	作品封面缩略图
	 * */
	public String cover_path;
	/**
	 * 	页面详情内容url
	 * */
	public String content_url;
}
