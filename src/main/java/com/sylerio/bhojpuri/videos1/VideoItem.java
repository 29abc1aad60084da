package com.sylerio.bhojpuri.videos1;

public class VideoItem {

    String imageUrl;
    String title;
    String url;
    String extra;
    String description;
    String id;

    public VideoItem(String id, String title, String description, String url, String imageUrl, String extra) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.extra = extra;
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
