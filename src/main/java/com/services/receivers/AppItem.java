package com.services.receivers;

import android.graphics.drawable.Drawable;

public class AppItem {

    public String url;
    public Drawable icon;
    public String title;
    public String summary;

    public AppItem(String title, String url, String summary, Drawable icon) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.summary = summary;
    }
}
