/*
 * Groups four related objects, the post, support, user and reply info, each null until its setter
 * runs; unlike the wrappers it does not extend EntityWrapper.
 */
package com.quavolia.model.entity;

public class DetailInfo
{
	private PostInfo postInfo;

	private SupportInfo supportInfo;

	private UserInfo userInfo;

	private ReplyInfo replyInfo;

	/**
	 * super() only runs Object's constructor, so all four fields start null.
	 */
	public DetailInfo()
	{
		super();

	}

	public PostInfo getPostInfo()
	{
		return postInfo;
	}

	public void setPostInfo(PostInfo postInfo)
	{
		this.postInfo = postInfo;
	}

	public SupportInfo getSupportInfo()
	{
		return supportInfo;
	}

	public void setSupportInfo(SupportInfo supportInfo)
	{
		this.supportInfo = supportInfo;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public ReplyInfo getReplyInfo()
	{
		return replyInfo;
	}

	public void setReplyInfo(ReplyInfo replyInfo)
	{
		this.replyInfo = replyInfo;
	}

}
