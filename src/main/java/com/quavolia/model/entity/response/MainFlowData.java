/*
 * Serializable main-feed entry holding a content_type code, an id and three payload slots: a
 * course, a headline and an ad.
 */
package com.quavolia.model.entity.response;

import com.quavolia.model.entity.holder.main.MainAd;
import com.quavolia.model.entity.holder.main.MainCourse;
import com.quavolia.model.entity.holder.main.MainHeadLine;

import java.io.Serializable;

public class MainFlowData implements Serializable{
	/**
	 * Nothing in this class ties content_type to which payload is filled, and all three payloads
	 * start as null.
	 */
	private int content_type;

	public void setContent_type(int content_type){
		this.content_type = content_type;
	}
	public int getContent_type(){
		return this.content_type;
	}
	private int id;

	public void setId(int id){
		this.id = id;
	}
	public int getId(){
		return this.id;
	}
	
	private MainCourse course_info;

	public MainCourse getCourse_info() {
		return course_info;
	}

	public void setCourse_info(MainCourse course_info) {
		this.course_info = course_info;
	}

	public MainHeadLine getTop_content_info() {
		return top_content_info;
	}

	public void setTop_content_info(MainHeadLine top_content_info) {
		this.top_content_info = top_content_info;
	}

	public MainAd getAdv_info() {
		return adv_info;
	}

	public void setAdv_info(MainAd adv_info) {
		this.adv_info = adv_info;
	}



	/**
	 * top_content_info is public and also has a getter and setter, so both paths reach the same
	 * field.
	 */
	public MainHeadLine top_content_info;
	
	private MainAd adv_info;
	
}
