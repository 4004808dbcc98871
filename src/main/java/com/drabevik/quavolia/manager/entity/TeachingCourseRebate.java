/*
 * Holds one course rebate offer. The amounts are Strings, so rebate_value and value need parsing
 * before any arithmetic.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class TeachingCourseRebate implements Serializable {

    public String name; //返利名字
    public String use_condition; //使用条件
    public String courses_pic;
    public String courses_id;//课程id
    public String rebate_value; //返利金额
    public String value; //返利总金额
    public String id; //返利id
}
