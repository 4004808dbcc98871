/*
 * Orders watch history items newest first by comparing start times in reverse, so larger start
 * times sort earlier.
 */
package com.drabevik.quavolia.utils;

import com.drabevik.quavolia.network.entity.WatchHistoryItem;

import java.util.Comparator;

public class HistoryComparator implements Comparator<WatchHistoryItem> {

	@Override
	public int compare(WatchHistoryItem lhs, WatchHistoryItem rhs) {
		return Long.compare(rhs.getStartTime(), lhs.getStartTime());
	}
	 
}
