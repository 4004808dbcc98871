package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

/**
 * 头条列表
 */
public class TopLineListWrapper extends EntityWrapper {

}
