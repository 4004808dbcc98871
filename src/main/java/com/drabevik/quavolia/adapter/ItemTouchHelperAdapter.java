package com.drabevik.quavolia.adapter;

/**
 * Drag and swipe callbacks that the adapter implements, using adapter positions.
 */
public interface ItemTouchHelperAdapter {

    /**
     *
     * @param i 移动前位置
     * @param i1 移动后位置
     */
    boolean onItemMove(int i, int i1);

    void onItemDismiss(int position);
}
