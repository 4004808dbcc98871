/*
 * Serializable record of one event's details, with every field, including the view count, the
 * enroll flag and the start and end times, held as a String exactly as received, so callers must
 * compare or parse the text themselves.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class CompetitionDetail implements Serializable {
	
	/** 活动ID   */
	public String id;
	
    /** 标题*/
    public String title;
    
    /** 封面图片*/
    public String pic_path;
    
    /** 浏览量*/
    public String view_count;
    
    /** 类型id*/
    public String type_id;
    
    /** 活动简介*/
    public String explain;
    
    /** 是否需要报名*/
    public String is_enroll;
    
    /** 地址*/
    public String address;
    
    /** 开始时间*/
    public String sTime;
    
    /** 结束时间*/
    public String eTime;
    
    /**详情正文URL    */
    public String content_url;
    
    /** 活动主办方*/
    public String organizer;
    
    /** 转发分享详情地址*/
    public String share_url;
}
