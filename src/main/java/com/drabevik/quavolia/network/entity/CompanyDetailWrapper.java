package com.drabevik.quavolia.network.entity;

public class CompanyDetailWrapper extends EntityWrapper {
	private Company data;

	public Company getData() {
		return data;
	}

	public void getData(Company data) {
		this.data = data;
	}
	
	
}
