/*
 * One showcase work with a title, a picture and a category name; only the title can be changed
 * once the object exists.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 画酷秀作品
 */
public class HiWorks {

	private String title;
	private String pic;
	private String category_name;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public String getCategory_name() {
		return category_name;
	}
}
