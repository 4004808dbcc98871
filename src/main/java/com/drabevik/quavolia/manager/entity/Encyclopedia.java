/*
 * Serializable id and name pair for one encyclopedia item.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class Encyclopedia implements Serializable {
	
	/**id*/
	public String id;
	/**名字*/
	public String name;
}
