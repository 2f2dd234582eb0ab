/*
 * Builds one full-size ImageView per ad page when the pager asks for it, loads the ad image with
 * Glide and opens the ad's link on tap. The view itself is the page key, so isViewFromObject
 * compares identity and destroyItem removes that same view.
 */
package com.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.services.receivers.AdItem;

import java.util.ArrayList;

/**
 * One page per ad showing its image; a tap opens the ad's link.
 */
public class ThemePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<AdItem> items;

    public ThemePagerAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdItem item = items.get(position);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(item.imageUrl).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is the application context, so a new task is needed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception while starting the viewer, such as no app for the link, is caught
                // and ignored, leaving the tap with no effect.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // The view is added to the container before being returned, since the pager only shows
        // what instantiateItem adds.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
