package com.services.receivers;

import android.support.v7.widget.RecyclerView;

import com.ui.adapters.ItemTouchHandler;

/**
 * Swipes and drags go straight to the adapter; this class keeps no list state.
 */
public class ListItemTouchCallback extends android.support.v7.widget.a.a_2.d {
    private ItemTouchHandler adapter;

    public ListItemTouchCallback(ItemTouchHandler adapter) {
        // drag and swipe direction flags
        super(3, 12);
        this.adapter = adapter;
    }

    @Override
    public void a(RecyclerView.w viewHolder, int direction) {
        // Only the position is passed, so a swipe in either direction dismisses.
        adapter.onItemDismiss(viewHolder.e());
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.w viewHolder, RecyclerView.w target) {
        adapter.onItemMove(viewHolder.e(), target.e());
        // Every move is accepted.
        return true;
    }
}
