package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ReplyItem;
import com.quavolia.model.entity.ThumbList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交流圈详情实体类
 *
 */
public class ForumDetail implements Serializable {
	
	/**
	 * The post itself. Replies are split into teacher and student lists, and each has its own
	 * count field that is not derived from the list size.
	 */
	public ForumItem forumItem;
	/**回复笔记的教师数量*/
	public int replyCountByTeacher;
	/**教师笔记的总条数*/
	public int totalCountTeacher ;
	/**同学笔记的总条数*/
	public int totalCountStudent;
	/**回复笔记 教师或者 同学
	 * 1 代表教师回复
	 * 2 代表同学回复
	 * 0 代表默认显示全部
	 * */
	public int replyType;
	/**是否有教师回复*/
	public String replyIdByTeacher;
	/**教师笔记列表*/
	public ArrayList<ReplyItem> teacherAnswerList;
	/**同学笔记列表*/
	public ArrayList<ReplyItem> studentDiscussList;
	/**回复笔记的同学的数量*/
	public int replyCountByStudent ;
	/**点赞赞列表*/
	public ArrayList<ThumbList> thumbList;
	/**点赞的人数*/
	public int thumNum;
	
}
