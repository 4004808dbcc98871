/*
 * Serializable picture entry with an id, path, int type and the isAdd flag.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class CouponDetailPicture implements Serializable {
	
	public String id;
	
	public String path;
	
	public int type ;
	
	public boolean isAdd;
}
