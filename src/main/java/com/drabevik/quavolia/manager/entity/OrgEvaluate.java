/*
 * Serializable review record with scores, user info, replies and links to neighbouring comments,
 * plus getPics to read its loosely typed picture data as a list of strings.
 */
package com.drabevik.quavolia.manager.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.model.entity.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论的实体类
 *
 */
public class OrgEvaluate implements Serializable{
	
	/**id*/
	public String id;
	
	/**用户的信息*/
	public UserInfo userInfo;
	
	/**创建时间*/
	public String create_time;
	
	/**机构的id*/
	public String orgId;
	
	/**课程的id*/
	public String courseId;
	
	/**评论的内容*/
	public String comment;
	
	/**评论的图片*/
	public Object pic_info;
	/**教学质量*/
	public String teaching_quality;
	/**教学环境*/
	public String teaching_env;
	/**老师团队*/
	public String teachers_group;
	/**就业服务*/
	public String employ_service;
	/**综合评分*/
	public String comprehensive_score;
	
	/**父评论的id*/
	public String pid;
	
	/**回复者的信息*/
	public UserInfo to_user_info;
	
	/**选择理由*/
	public String choose_reason;
	
	/**下一级评论的数量*/
	public String otherCommentCount;
	
	/**
	 * An int count, unlike otherCommentCount, which is kept as a String.
	 */
	public int childCommentCount;
	
	public String typePage;
	
	/**上一评论的id*/
	public String pre_comment_id;
	
	/**下一评论的id*/
	public String next_comment_id;
	
	/**是否是上一页的*/
	public boolean isExistTag = false;
	
	/**把图片信息解析成地址列表，解析失败时返回null*/
	public ArrayList<String> getPics(){
		ArrayList<String> list = null;
		// Null picture data skips Gson and also returns null.
		if(pic_info == null){
			return list;
		}
		try {
			// pic_info has no fixed type, so it is written back to JSON and parsed again: a list
			// such as ["a.jpg","b.jpg"] returns two strings, while a map makes fromJson throw and
			// the method return null.
			Gson gson = new Gson();
			String json = gson.toJson(pic_info);
			list = gson.fromJson(json ,new TypeToken<ArrayList<String>>(){}.getType());
		} catch (Exception e) {
		}
		return list;
	}
}
