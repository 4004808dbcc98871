package com.drabevik.quavolia.network.entity;

/**
 * 省份，Province列表中的一项（没有代码读取它的内容）
 */
public class ProvinceName {
}
