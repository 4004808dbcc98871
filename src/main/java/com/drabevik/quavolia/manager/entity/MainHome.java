/*
 * Serializable bundle of the many lists a home view shows, from banners and events to jobs,
 * encyclopedia words, videos and courses. Several element types are declared inside it as
 * non-static inner classes, so each such instance belongs to an enclosing MainHome.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.MainBannerItem;
import com.quavolia.model.entity.Match;
import com.quavolia.model.entity.org.OrgHotCourseItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 咨询界面实体类
 *
 */
public class MainHome implements Serializable {

	public ArrayList<MainBannerItem> top_banner_list;
	
	public ArrayList<MainBannerItem> bottom_banner_list;
	
	public ArrayList<Match> hot_event_list;
	
	public ArrayList<OverseasNewsflash> hot_overseas_newsflash_list;
	
	public ArrayList<RecruitJobItem> hot_job_list;
	
	public  ArrayList<CompanyNewsFlash> hot_company_newsflash_list;
	
	public ArrayList<Encyclopedia> encyclopedias;
	
	public ArrayList<HotWord> hot_entry_list;
	
	public ArrayList<CommunityNewsflash> community_newsflash_list;
	
	/**
	 * design_info and design_course share the DesignInfo element type.
	 */
	public ArrayList<DesignInfo> design_info;
	
	public ArrayList<DesignInfo> design_course;
	
	public ArrayList<WeChatCourse> weixin_course_list;
	
	public ArrayList<VideoCourse> two_video_course;
	
	public ArrayList<OrgHotCourseItem> hot_course_List;
	
	public ArrayList<OnlineVideo>  hot_video_List;
	
	public String has_new_info;//是否有新的消息 0有 1没有
	
	/**
	 * Holds only an id, image and title, with no address field.
	 */
	public class VideoCourse implements Serializable{
		public String  id;
		public String  img;
		public String  title;
	}
	
	public class DesignInfo implements Serializable{
		
		public String id;
		
		public String content_url;
		
		public String content_id;
		
		public String tag_pic_url;
		
		public String content_name;
		
	}
	
	public class CommunityNewsflash implements Serializable{
		public String id;
		
		public String type;
		
		public String title;
		
		public String uid;
		
		public String nickname;
		
		public String create_time;
	}

	public class CompanyNewsFlash implements Serializable {
		
		public String id;
		
		public String title;
		
		public String company_id;
		
	}
	
	
	public class HotWord implements Serializable {
		
		public String id;
		
		public String name;
		
		public String content_url;
		
	}
	
	/**
	 * Also used outside this class, as MainHome.OnlineVideo, by OnlineVideoWrapper's data list.
	 */
	public class OnlineVideo implements Serializable {
		
		public String id;
		
		public String name;
		
		/**视频封面url*/
		public String cover_pic;
		
		/**视频所属课程id*/
		public String outline_id;
		
		public String video_id;
		
		public String teaching_course_id;
	}
}
