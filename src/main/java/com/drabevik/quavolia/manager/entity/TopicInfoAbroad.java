/*
 * Pairs one Topic with a list of ForumItem entries, the list being null until assigned.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.ForumItem;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicInfoAbroad implements Serializable {
    public Topic topic;
    public ArrayList<ForumItem> forumItems;
}
