/*
 * Supplies grid cells for wallpaper items, reusing recycled cells and loading each picture with
 * Glide. The list is kept by reference, so items appended by its owner are what getCount and
 * getView read.
 */
package com.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.services.receivers.WallpaperItem;

import java.util.ArrayList;

import hd.keypad.lockscreen.R;

/**
 * Grid of wallpapers; items not stored yet carry a download hint.
 */
public class ThemeAdapter extends BaseAdapter {
    private Context context;
    // Shared with the activity, which appends to it.
    private ArrayList<WallpaperItem> items;

    public ThemeAdapter(Context context, ArrayList<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.theme_image);
        TextView hint = (TextView) convertView.findViewById(R.id.theme_download);
        WallpaperItem item = items.get(position);
        // Uses the thumbnail when there is one and falls back to the full image URL.
        String url = item.thumbUrl != null ? item.thumbUrl : item.imageUrl;
        // Glide reads a file:///android_asset URI, a local path or a server URL alike.
        Glide.with(context).load(url).centerCrop().into(image);
        // Both states are set every time, because a recycled cell still carries the previous
        // item's visibility.
        hint.setVisibility(item.highlighted ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
