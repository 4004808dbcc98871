/*
 * Carries one company's profile for lists, home recommendations and the detail page; most fields
 * only have getters, while id, name, picture and is_delivery also have setters.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

/**
 * 企业：列表、首页推荐和详情共用
 */
public class Company {

	private String id;
	private String name;//简称
	private String fullname;//全称
	private String picture;
	private String slogan;
	private String city;
	private String location;//地址
	private String scale;//规模
	private String website;
	private String introduce;//简介
	/**
	 * Not initialized here, so it stays null unless filled when the object is built; check it
	 * before iterating.
	 */
	private List<Mark> marks;//标签
	private boolean is_delivery;//是否已投递简历

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullname() {
		return fullname;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSlogan() {
		return slogan;
	}

	public String getCity() {
		return city;
	}

	public String getLocation() {
		return location;
	}

	public String getScale() {
		return scale;
	}

	public String getWebsite() {
		return website;
	}

	public String getIntroduce() {
		return introduce;
	}

	public List<Mark> getMarks() {
		return marks;
	}

	/**
	 * The accessor keeps the field's own name rather than a bean-style isDelivery name.
	 */
	public boolean is_delivery() {
		return is_delivery;
	}

	public void setIs_delivery(boolean is_delivery) {
		this.is_delivery = is_delivery;
	}
}
