package com.drabevik.quavolia.network.entity;

public class ForumDetailItemWrapper extends EntityWrapper{
	
	public ForumDetailItem data;
	

	public ForumDetailItem getData() {
		return data;
	}

	public void setData(ForumDetailItem data) {
		this.data = data;
	}
}
