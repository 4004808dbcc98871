/*
 * Serializable list of favorite entries, each pairing an int id and a type string with an
 * OrgHotCourseItem.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.org.OrgHotCourseItem;

import java.io.Serializable;
import java.util.ArrayList;

public class FavouriteCourse implements Serializable {

	/**
	 * A non-static inner class, so each instance is tied to an enclosing FavouriteCourse.
	 */
	public class favouriteInfo implements Serializable {
		public int id;
		public String type;
		public OrgHotCourseItem info;
	}
	
	public ArrayList<favouriteInfo> favoriteList;
}
