/*
 * Plain bean for one organization course entry, with a private field and a getter/setter pair for
 * each. Unlike its sibling entities it does not implement Serializable.
 */
package com.quavolia.model.entity.org;

/**
 * 机构课程简介
 * 
 */
public class OrgCoursesItem {
	/**
	 * Ids, update_time and the view, favorite and support counts are all Strings, so callers must
	 * parse them before comparing or adding them as numbers.
	 */
	private String id;
	private String title;
	private String content;
	private String lecturer;
	private String auth;
	private String update_time;
	/**
	 * The field name starts with a capital V, so a name-based mapper such as Gson would match the
	 * key ViewCount, not viewCount.
	 */
	private String ViewCount;// 播放量
	private String type_id;
	private String type;
	private String lecturer_name;
	private String img;
	/**
	 * isFavorite and isSupportd are int flags rather than booleans, and this class gives no
	 * meaning to particular values.
	 */
	private int isFavorite;
	private String favoriteCount;
	private int isSupportd;
	private String supportCount;
	private String organization_logo;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public String getLecturer() {
		return this.lecturer;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuth() {
		return this.auth;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUpdate_time() {
		return this.update_time;
	}

	public void setViewCount(String ViewCount) {
		this.ViewCount = ViewCount;
	}

	public String getViewCount() {
		return this.ViewCount;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_id() {
		return this.type_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setLecturer_name(String lecturer_name) {
		this.lecturer_name = lecturer_name;
	}

	public String getLecturer_name() {
		return this.lecturer_name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return this.img;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsFavorite() {
		return this.isFavorite;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public String getFavoriteCount() {
		return this.favoriteCount;
	}

	/**
	 * The setter keeps the field's spelling isSupportd, so bean-style lookups must use that name
	 * and not isSupported.
	 */
	public void setIsSupportd(int isSupportd) {
		this.isSupportd = isSupportd;
	}

	public int getIsSupportd() {
		return this.isSupportd;
	}

	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}

	public String getSupportCount() {
		return this.supportCount;
	}

	public void setOrganization_logo(String organization_logo) {
		this.organization_logo = organization_logo;
	}

	public String getOrganization_logo() {
		return this.organization_logo;
	}

}
