/*
 * Holds one grid entry; the constructor takes id, title, packageName, url, imageUrl and live in
 * that order, and only title, imageUrl and url have getters, which AppGridAdapter uses for the
 * caption, image and click target.
 */
package com.sylerio.bhojpuri.videos1;

public class VideoItem {

    String imageUrl;
    String title;
    String url;
    String live;
    String packageName;
    String id;

    public VideoItem(String id, String title, String packageName, String url, String imageUrl, String live) {
        this.id = id;
        this.title = title;
        this.packageName = packageName;
        this.url = url;
        this.imageUrl = imageUrl;
        this.live = live;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
