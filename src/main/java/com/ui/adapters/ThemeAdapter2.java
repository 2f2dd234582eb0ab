/*
 * RecyclerView adapter for ad items. Each row shows the ad's title and its image loaded by Glide,
 * and a tap opens the ad's link through an ACTION_VIEW intent. updateItems swaps in a new list and
 * redraws every row.
 */
package com.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.services.receivers.AdItem;

import java.util.ArrayList;

import hd.keypad.lockscreen.R;

/**
 * Horizontal list of featured ads; a tap opens the ad's link.
 */
public class ThemeAdapter2 extends RecyclerView.Adapter<ThemeAdapter2.Holder> {
    private Context context;
    private ArrayList<AdItem> items;

    public ThemeAdapter2(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    public void updateItems(ArrayList<AdItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_featured, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener below can capture it; a tap opens this item's link.
        final AdItem item = items.get(position);
        holder.title.setText(item.title);
        Glide.with(context).load(item.imageUrl).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK. With an Activity, the viewer opens in the current task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any exception, such as no app able to open the link, is caught and ignored, so
                // the tap then does nothing.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the image and title views found once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        Holder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.featured_image);
            title = (TextView) v.findViewById(R.id.featured_title);
        }
    }
}
