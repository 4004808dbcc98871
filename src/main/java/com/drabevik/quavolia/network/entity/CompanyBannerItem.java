/*
 * Describes one banner at the top of the company page: a title, an image, and a page to open and
 * one to share.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 企业页顶部的广告图
 */
public class CompanyBannerItem {

	private String title;
	private String img;
	private String content_url;
	private String share_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public String getContent_url() {
		return content_url;
	}

	public String getShare_url() {
		return share_url;
	}
}
