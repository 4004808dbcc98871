/*
 * Serializable bundle of four lists: FindMaterial items, Match items, MainBannerItem banners and
 * InspirationImgItem galleries, each null until filled.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.entity.MainBannerItem;
import com.quavolia.model.entity.Match;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发现界面实体类
 */
public class FindContent implements Serializable {
	
	public ArrayList<FindMaterial> findMaterials;
	
	public ArrayList<Match> matches;
	
	public ArrayList<MainBannerItem> banners;
	
	public ArrayList<InspirationImgItem> galleries;
}
