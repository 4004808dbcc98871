/*
 * Serializable search result split into one list per kind of hit, from matches and universities to
 * courses, jobs, companies, organizations and videos; a kind with no hits may stay null.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.Match;
import com.quavolia.model.entity.TopLineItem;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.OrgItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页搜索界面实体类
 *
 */
public class MainSearch implements Serializable {
	/**
	 * Holds Match items; the other lists carry their own labels below.
	 */
	public ArrayList<Match> matchList;
	/**大学*/
	public ArrayList<University> universityList;
	/**课程*/
	public ArrayList<OrgHotCourseItem> courseList;
	/**头条*/
	public ArrayList<TopLineItem> toplineList;
	/**百科*/
	public ArrayList<EncyclopediaEntry> encyclopediaList;
	/**招聘*/
	public ArrayList<RecruitJobItem> recruitJobList;
	/**招聘企业*/
	public ArrayList<RecruitCompany>  recruitCompanyList;
	/**机构列表*/
	public ArrayList<OrgItem> orgList;
	/**视频课程*/
	public ArrayList<CourseItem> videoList;
}
