package com.ui.adapters;

/**
 * Receives swipe and drag events for a list row.
 */
public interface ItemTouchHandler {
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
