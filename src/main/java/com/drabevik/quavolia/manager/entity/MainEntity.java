/*
 * Serializable bundle of what one main view loads at once: news, organizations, classifications,
 * two MainBanner values, city lists and the user's location. The location, coordinates and flags
 * such as has_coupon and is_prelisten are kept as strings.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.CityItem;
import com.quavolia.model.entity.HotCityItem;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.org.OrgItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主界面总实体类
 */
public class MainEntity implements Serializable {
	
	public ArrayList<OverseasNewsflash> hot_overseas_newsflash_list;
	
	public ArrayList<OrgItem> orgList;
	
	public ArrayList<MainClassification> orgFreehandMajorList;
	
	public ArrayList<MainClassification> mainClassifications;
	
	public MainBanner mainBanner;
	
	/**
	 * Uses the same MainBanner type as mainBanner.
	 */
	public MainBanner mainAd;
	/**参加的 城市*/
	public ArrayList<CityItem>  cityItems;
	/**热门的城市*/
	public ArrayList<HotCityItem> hotCityItems;
	
	public String has_coupon;
	
	public String currentLocation;
	
	public String locationCity;
	
	public String cutCity;
	
	public String latitude;
	
	public String longitude;
	/**是否显示免费预听*/
	public String is_prelisten;
}
