/*
 * Serializable record of one downloadable material with its category, thumbnail and web address,
 * all held as strings.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class FindMaterial implements Serializable {

	/**素材id*/
	public String id;
	
	/**素材名称*/
	public String title;
	
	/**分类ID*/
	public String category_id;
	
	/**分类名称*/
	public String category_name;
	
	/**素材下载地址*/
	public String download;
	
	/**素材缩略图*/
	public String pic;
	
	/**素材展示内部跳转地址*/
	public String web_url;
}
