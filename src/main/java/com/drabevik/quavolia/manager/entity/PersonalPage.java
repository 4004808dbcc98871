/*
 * Bundles a User with two lists, gallery items and forum items, both null until assigned.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.GalleryItem;
import com.quavolia.model.entity.User;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalPage implements Serializable {
    public User user;

    public ArrayList<GalleryItem> galleryItems;
    public ArrayList<ForumItem> forumItems;
}
