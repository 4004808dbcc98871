package com.quavolia.model.entity.holder.main;

import java.io.Serializable;

/**
 * 描述：信息流中的课程
 */
public class MainCourse implements Serializable
{
}
