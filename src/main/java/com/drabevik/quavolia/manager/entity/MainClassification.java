/*
 * Serializable, cloneable classification node that holds child nodes of the same type and a parent
 * id, forming a tree.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主界面分类
 */
public class MainClassification implements Serializable ,Cloneable{
	public String value;
	
	public String sort;
	
	public String id;
	
	public ArrayList<MainClassification> childMainClassifications;
	
	public String parentId;
	
	public boolean isCheck;
	
	public String special_type;
	
	public String pic_url;

	/**
	 * super.clone makes a shallow copy: the clone shares the childMainClassifications list with
	 * the original, so adding or removing children through one shows in both, while isCheck and
	 * the string fields belong to each object.
	 */
	@Override
	public MainClassification clone() {
		MainClassification clone = null;
		try {
			clone = (MainClassification)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}
}
