package com.quavolia.model;

import java.io.Serializable;

/**
 * 描述：帖子详情中的广告项（post_detail_adv 的元素）
 */
public class Adv implements Serializable
{
}
