/*
 * Response wrapper that adds a list of RecruitJobItem to EntityWrapper's status fields.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

/**
 * 公司推荐十条职位列表界面数据包装类
 */
public class HotPositionWrapper extends EntityWrapper {
	public List<RecruitJobItem> data;
}
