/*
 * Groups four parts of a detail response: post, support, user and reply information. Each part is
 * null until its setter is called. The class extends nothing, so it carries no EntityWrapper
 * fields.
 */
package com.drabevik.quavolia.network.entity;

public class DetailInfo {

	private PostInfo postInfo;
	private SupportInfo supportInfo;
	private UserInfo userInfo;
	private ReplyInfo replyInfo;

	public PostInfo getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(PostInfo postInfo) {
		this.postInfo = postInfo;
	}

	public SupportInfo getSupportInfo() {
		return supportInfo;
	}

	public void setSupportInfo(SupportInfo supportInfo) {
		this.supportInfo = supportInfo;
	}
	
	public UserInfo getUserInfo(){
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo){
		this.userInfo = userInfo;
	}

	public ReplyInfo getReplyInfo() {
		return replyInfo;
	}

	public void setReplyInfo(ReplyInfo replyInfo) {
		this.replyInfo = replyInfo;
	}
}
