/*
 * Binds notification items into RecyclerView rows, showing each item's icon, title and text, and
 * reports a tapped row's item through the click callback. As an ItemTouchHandler it also removes
 * and reorders entries when rows are swiped or dragged. The list is kept by reference, so these
 * removals and moves change the caller's list directly. Each change is followed by the matching
 * notify call, so the RecyclerView animates exactly that change. A dismissal also hands the
 * removed item's package name to the removal callback.
 */
package com.adapters.notification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.services.receivers.AppItem;
import com.services.receivers.ItemCallback;
import com.services.receivers.StringCallback;
import com.ui.adapters.ItemTouchHandler;

import java.util.ArrayList;

import hd.keypad.lockscreen.R;

/**
 * Notification rows on the lock screen. The list is shared with the service.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder>
        implements ItemTouchHandler {
    private Context context;
    private ArrayList<AppItem> items;
    private ItemCallback clickListener;
    private StringCallback removedListener;

    public NotificationAdapter(Context context, ArrayList<AppItem> items,
                               ItemCallback clickListener, StringCallback removedListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.removedListener = removedListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The click listener captures this item itself rather than the position, so the item it
        // sends is the one bound here.
        final AppItem item = items.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.title.setText(item.title);
        holder.text.setText(item.text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A moved row keeps its holder, so the bound item stays right.
                clickListener.onResult(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Positions outside 0..size-1 return with no change and no callback; with three items,
        // position 3 is ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The item is removed before notifyItemRemoved, so the count the RecyclerView reads back
        // already matches. The listener is told last, after the row is gone.
        AppItem item = items.remove(position);
        notifyItemRemoved(position);
        removedListener.onValue(item.packageName);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0
                || fromPosition >= items.size() || toPosition >= items.size()) {
            return;
        }
        // Remove-then-insert shifts the rows in between. For [A,B,C] moved from 0 to 2, removal
        // gives [B,C] and insertion at 2 gives [B,C,A]. toPosition is at most the shortened size,
        // so the add never goes out of range.
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Looks up the three child views once per inflated row, so each bind writes to them without
     * searching the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView text;

        Holder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.notif_icon);
            title = (TextView) v.findViewById(R.id.notif_title);
            text = (TextView) v.findViewById(R.id.notif_text);
        }
    }
}
