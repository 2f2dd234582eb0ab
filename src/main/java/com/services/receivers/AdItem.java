/*
 * Plain holder for one ad's title, image URL, link and description, filled from parsed JSON by the
 * ad list loaders.
 */
package com.services.receivers;

public class AdItem {
    public String imageUrl;
    public String link;
    public String title;
    public String description;


    public AdItem(){
    }

    public AdItem(String title,String imageUrl, String link,String dec) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link=link;
        this.description =dec;
    }
}
