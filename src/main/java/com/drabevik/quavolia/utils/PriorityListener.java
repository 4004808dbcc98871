/*
 * Callback for refreshing priority-related UI visibility and the background.
 */
package com.drabevik.quavolia.utils;

public interface PriorityListener {
    void refreshPriorityUI(int priorityFlag,int visibility);

    void refreshBG(boolean hasPriority);


}
