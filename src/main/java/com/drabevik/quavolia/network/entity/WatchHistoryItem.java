/*
 * One watch-history record: id, name, image and two long values, time and startTime. Every field
 * has a getter and a setter, so entries can be built and updated in code rather than only parsed.
 */
package com.drabevik.quavolia.network.entity;

/**
 * 观看记录，startTime用来排序
 */
public class WatchHistoryItem {

	private String id;
	private String name;
	private String img;
	private long time;
	private long startTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
