/*
 * Holds a list of topics plus a total_count stored independently of that list's size.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicList implements Serializable{
    public int total_count;
    public ArrayList<Topic> data;
}
