/*
 * Holds a topic's type, id and content; its two Android spans are transient, so a deserialized
 * copy has them null.
 */
package com.drabevik.quavolia.manager.entity;

import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;

public class PostTopic implements Serializable{
    public int type;
    public String id;
    public String content;
    public String generalContent;
    public transient BackgroundColorSpan bgSpan;
    public transient ForegroundColorSpan span;

}
