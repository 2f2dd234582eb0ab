/*
 * Turns RecyclerView gestures into ItemTouchHandler calls. Vertical drags become moves and
 * horizontal swipes become dismissals, and each is reported by adapter position.
 */
package com.services.receivers;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ui.adapters.ItemTouchHandler;

public class ListItemTouchCallback extends android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback {
    private ItemTouchHandler adapter;

    public ListItemTouchCallback(ItemTouchHandler adapter) {
        // drag and swipe directions
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder's current adapter position tells the handler which item to dismiss.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so it treats the holder as
        // moved to the target's position.
        return true;
    }
}
