package com.quavolia.model.entity;

import java.io.Serializable;

/**
 * 描述：申请加入群组的返回
 */
public class DoJoinGroup extends EntityWrapper implements Serializable
{
}
