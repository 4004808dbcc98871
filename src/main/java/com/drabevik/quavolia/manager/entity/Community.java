/*
 * Serializable holder grouping the forum lists, recommended items, banner, hot topics and a
 * recommend flag for one community view.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ForumRecommendItem;
import com.quavolia.model.entity.MainBanner;

import java.io.Serializable;
import java.util.ArrayList;

public class Community implements Serializable{
	public ArrayList<ForumItem> forumItems;
	
	public ArrayList<ForumRecommendItem> forumRecommendItems;
	
	
	public MainBanner mainBanner;
	
	/**
	 * Holds Topic items from this package, while the forum lists use model-layer types.
	 */
	public ArrayList<Topic> hotTopics;
	
	
	public  int is_recommend;
	
	
}
