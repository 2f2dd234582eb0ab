/*
 * Plain holder pairing an app's title, descriptive text and package name with its icon Drawable,
 * all set by the constructor.
 */
package com.services.receivers;

import android.graphics.drawable.Drawable;

public class AppItem {

    public String text;
    public Drawable icon;
    public String title;
    public String packageName;

    public AppItem(String title, String text, String packageName, Drawable icon) {
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.packageName = packageName;
    }
}
