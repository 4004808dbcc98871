/*
 * Same shape as FavouriteCourse, but each favorite entry carries a University.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FavouriteUniversity implements Serializable {

	/**
	 * Also a non-static inner class bound to its enclosing object.
	 */
	public class favouriteInfo implements Serializable {
		public int id;
		public String type;
		public University info;
	}
	
	public ArrayList<favouriteInfo> favoriteList;
	
}
