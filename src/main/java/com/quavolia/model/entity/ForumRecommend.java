package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：关注推荐用户的返回
 */
public class ForumRecommend extends EntityWrapper implements Serializable
{
}
