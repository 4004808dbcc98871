package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

/**
 * 某省份的学校列表的返回结果(与com.quavolia.model.entity.School不同，那是列表中的一项)
 */
public class School extends EntityWrapper {

}
