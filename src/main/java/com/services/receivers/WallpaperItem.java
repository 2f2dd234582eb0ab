/*
 * Holds a wallpaper's full image URL and thumbnail URL; highlighted is false unless the
 * three-argument constructor sets it.
 */
package com.services.receivers;

public class WallpaperItem {
    public String imageUrl, thumbUrl;
    public boolean highlighted;

    public WallpaperItem(String imageUrl, String thumbUrl)
    {
        this.imageUrl =imageUrl;
        this.thumbUrl = thumbUrl;
    }

    public WallpaperItem(String imageUrl, String thumbUrl,boolean highlighted) {
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.highlighted = highlighted;
    }
}
