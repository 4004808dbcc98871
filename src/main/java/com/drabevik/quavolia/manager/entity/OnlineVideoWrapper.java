/*
 * Response wrapper whose data list reuses the MainHome.OnlineVideo inner class.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class OnlineVideoWrapper extends EntityWrapper {
public List<MainHome.OnlineVideo> data;
}
