/*
 * Data holder for a forum post. It holds the post's position text, an optional Sound, a list of
 * Img, text fields such as title and content, the author's UserInfo, and reply counts. Nearly
 * every field is a String, including counts and times. Only the teacher and student reply totals
 * are int, and they default to 0. ForumDetailItemWrapper imports a ForumDetailItem from
 * com.quavolia.model.entity, so it does not use this class.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class ForumDetailItem{
	
	private String pos;
	private Sound sound;
	private List<Img> img;
	
	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public Sound getSound() {
		return sound;
	}

	public void setSound(Sound sound) {
		this.sound = sound;
	}

	public List<Img> getImg() {
		return img;
	}

	public void setImg(List<Img> img) {
		this.img = img;
	}

	private String content;
	/**
	 * Times are kept as the strings received, and nothing here parses them.
	 */
	private String create_time;
	private String forum_id;
	private String title;
	private String last_reply_time;
	private String type;
	/**
	 * view_count is a String, unlike the int reply totals further down.
	 */
	private String view_count;
	private String post_id;

	public void setContent(String content){
		this.content=content;
	}
	public String getContent(){
		return this.content;
	}
	public void setCreate_time(String create_time){
		this.create_time=create_time;
	}
	public String getCreate_time(){
		return this.create_time;
	}
	public void setForum_id(String forum_id){
		this.forum_id=forum_id;
	}
	public String getForum_id(){
		return this.forum_id;
	}
	public void setTitle(String title){
		this.title=title;
	}
	public String getTitle(){
		return this.title;
	}
	public void setLast_reply_time(String last_reply_time){
		this.last_reply_time=last_reply_time;
	}
	public String getLast_reply_time(){
		return this.last_reply_time;
	}
	public void setType(String type){
		this.type=type;
	}
	public String getType(){
		return this.type;
	}
	public void setView_count(String view_count){
		this.view_count=view_count;
	}
	public String getView_count(){
		return this.view_count;
	}
	public void setPost_id(String post_id){
		this.post_id=post_id;
	}
	public String getPost_id(){
		return this.post_id;
	}

	/**
	 * The author's details, null until they are set.
	 */
	private UserInfo userInfo;
	
	public void setUserInfo(UserInfo userInfo){
		this.userInfo=userInfo;
	}
	public UserInfo getUserInfo(){
		return this.userInfo;
	}


	private String forumTitle;
	
	public void setForumTitle(String forumTitle){
		this.forumTitle=forumTitle;
	}
	public String getForumTitle(){
		return this.forumTitle;
	}

	/**
	 * supportCount is stored as text, not as a number.
	 */
	private String supportCount;
	
	public void setSupportCount(String supportCount){
		this.supportCount=supportCount;
	}
	public String getSupportCount(){
		return this.supportCount;
	}

	/**
	 * isSupportd holds a String, not a boolean.
	 */
	private String isSupportd;
	
	public void setIsSupportd(String isSupportd){
		this.isSupportd=isSupportd;
	}
	public String getIsSupportd(){
		return this.isSupportd;
	}
	/**
	 * Teacher and student replies are counted in separate int fields, each 0 unless set.
	 */
	private int teacherReplyTotalCount;
	public void setTeacherReplyTotalCount(int teacherReplyTotalCount){
		this.teacherReplyTotalCount=teacherReplyTotalCount;
	}
	public int getTeacherReplyTotalCount(){
		return this.teacherReplyTotalCount;
	}
	
	private int studentReplyTotalCount;
	public void setStudentReplyTotalCount(int studentReplyTotalCount){
		this.studentReplyTotalCount=studentReplyTotalCount;
	}
	public int getStudentReplyTotalCount(){
		return this.studentReplyTotalCount;
	}
}
