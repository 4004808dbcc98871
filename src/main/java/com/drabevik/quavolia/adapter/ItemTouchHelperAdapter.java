package com.drabevik.quavolia.adapter;

/**
 * Drag and swipe callbacks that the adapter implements, using adapter positions.
 */
public interface ItemTouchHelperAdapter {

    /**
     *
     * @param fromPosition 移动前位置
     * @param toPosition 移动后位置
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
