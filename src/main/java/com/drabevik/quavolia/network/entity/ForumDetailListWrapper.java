/*
 * Response wrapper for a post's detail page. It holds the main post as a ForumItem, its replies as
 * a list of ReplyItem, a showMainPost flag and a bookmark flag. The item types and the base
 * EntityWrapper come from com.quavolia.model.entity.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ReplyItem;

import java.util.List;

public class ForumDetailListWrapper extends EntityWrapper{

	/**
	 * isBookmark is false by default. Its accessors are named isBookmark and setBookmark.
	 */
	private boolean isBookmark;
	public boolean isBookmark() {
		return isBookmark;
	}

	public void setBookmark(boolean isBookmark) {
		this.isBookmark = isBookmark;
	}

	/**
	 * The reply total is kept as a String, not an int.
	 */
	private String replyTotalCount;
	private ForumItem post;
	private boolean showMainPost;
	private List<ReplyItem> replyList;

	public String getReplyTotalCount() {
		return replyTotalCount;
	}

	public void setReplyTotalCount(String replyTotalCount) {
		this.replyTotalCount = replyTotalCount;
	}

	public ForumItem getPost() {
		return post;
	}


	public void setPost(ForumItem post) {
		this.post = post;
	}


	public boolean isShowMainPost() {
		return showMainPost;
	}


	public void setShowMainPost(boolean showMainPost) {
		this.showMainPost = showMainPost;
	}


	public List<ReplyItem> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyItem> replyList) {
		this.replyList = replyList;
	}
	
	
}
