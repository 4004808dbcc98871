/*
 * Serializable bundle of one company's info with two topic lists and two job lists, each kind held
 * both as a hot list and an all-hot list.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.ForumItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyDetail implements Serializable {
	
	public CompanyInfo companyInfo;
	
	public ArrayList<ForumItem> hotTopic;
	
	public ArrayList<ForumItem> allHotTopic;
	
	public ArrayList<RecruitJobItem> hotJob;
	
	public ArrayList<RecruitJobItem> allHotJob;

}
