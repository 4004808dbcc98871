package com.quavolia.model.entity;

/**
 * 描述：灵感分类项，与 Classify 字段相同
 */
public class Inspiration extends Classify
{
}
