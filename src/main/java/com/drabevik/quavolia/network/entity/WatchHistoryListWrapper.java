/*
 * Pairs a list of WatchHistoryItem entries with a totalCount; the two are set independently, so
 * totalCount need not match the list's size.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class WatchHistoryListWrapper extends EntityWrapper {

    /**
     * A primitive int, so it reads 0 if never set.
     */
    private int totalCount;
    private List<WatchHistoryItem> watchHistoryItem;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<WatchHistoryItem> getWatchHistoryItem() {
        return watchHistoryItem;
    }

    public void setWatchHistoryItem(List<WatchHistoryItem> watchHistoryItem) {
        this.watchHistoryItem = watchHistoryItem;
    }
}
