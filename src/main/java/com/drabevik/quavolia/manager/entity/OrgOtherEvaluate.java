/*
 * Carries one evaluation entry: its content, author name, source and a numeric create_time.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;

public class OrgOtherEvaluate implements Serializable {
    public long create_time;
    public String from;
    public String content;
    public String name;
}
