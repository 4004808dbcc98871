package com.raldevan.quavolia.ui.adapter;

/**
 * Callbacks for moving an item between positions and dismissing one.
 */
public interface ItemTouchHelperAdapter {

	boolean onItemMove(int fromPosition, int toPosition);

	void onItemDismiss(int position);

}
