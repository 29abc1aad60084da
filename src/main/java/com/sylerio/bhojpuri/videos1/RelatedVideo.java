/*
 * Holds one video entry's id, title, description, thumbnail and video id, exactly as passed to the
 * constructor. Getters exist for all five, and the fields are package-private, so classes in this
 * package can change them directly.
 */
package com.sylerio.bhojpuri.videos1;

public class RelatedVideo {

    String id;
    String title;
    String description;
    String thumbnail;
    String videoId;

    public RelatedVideo(String id, String title, String description, String thumbnail, String videoId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.videoId = videoId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }
}
