/*
 * Serializable search result for one category: its id, name, total count and entries.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 百科搜索实体类
 *
 */
public class EncyclopediaSearch implements Serializable {

	public String catagory_id;
	public String catagory_name;
	/**
	 * A separate count, so it need not equal the size of data.
	 */
	public int total_count;
	public ArrayList<EncyclopediaEntry> data;
}
