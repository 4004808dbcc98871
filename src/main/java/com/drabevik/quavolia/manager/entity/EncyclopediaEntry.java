package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

/**
 * 百科词条的小类
 *
 */
public class EncyclopediaEntry implements Serializable{

	/**词条的id*/
	public String id;
	/**词条的名字*/
	public String name;
	/**词条的摘要*/
	public String digest;
	/**词条的封面图片URL*/
	public String cover_url;
	/**词条的内容URL*/
	public String content_url;
}
