package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class Rebate implements Serializable {

    public String id; //返利id
    public String user_rebate_id; //用户返利id
    public String name; //返利名字
    /**
     * is_disabled is a String, so compare it with "1" and "0". is_use holds a similar flag as an
     * int.
     */
    public String is_disabled;  //是否可以被认领1:可以被认领 0:已经被认领,不可以再被认领
    /**
     * Amounts are Strings, so parse them before doing arithmetic.
     */
    public String value; //返利金额

    public String courses_pic;
    public String courses_id;//课程id
    public String courses_name;  //课程名称
    public String rebate_text; //返利说明
    public String rebate_value; //剩余返利金额
    public int is_use;  ////1:使用过 0:没使用过
    public long use_start_time; //使用开始时间
    public long use_end_time; //使用结束时间
    public int is_out_of_date; //是否过期  0,未过期 1,过期
    /**
     * 是否绑定了礼包，2 绑定了，0还未绑定
     */
    public int is_bind_gift_package;
    /**
     * 是否已经获得礼包，1已经获得，0未获得,2点击领取之后请求服务器返回2表示已领取
     */
    public int is_obtain_gift_package;
}
