/*
 * Serializable title and content pair plus the boolean isPhone flag.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class CouponDetailInstruction implements Serializable {
	
	public String title;
	public String content;
	
	public boolean isPhone ;
}
