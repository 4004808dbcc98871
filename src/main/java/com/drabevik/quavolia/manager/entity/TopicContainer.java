/*
 * Splits topics into a hot list and a separate list of the others.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicContainer implements Serializable {

    public ArrayList<Topic> hotTopics;
    public ArrayList<Topic> otherTopics;
}
