/*
 * Holds one downloaded video's fields as strings, plus its thumbnail bytes, for
 * DownloadListAdapter to show. Values are set once in the constructor. Getters exist only for the
 * thumbnail, title, size, duration and path.
 */
package com.CK.Facebook.VideoDownloader.utils;

/**
 * One downloaded video, as stored by DBManager.
 */
public class DownloadFilesUtils {
    private final String id;
    private final byte[] thumbnail;
    private final String title;
    private final String userImage;
    private final String description;
    private final String size;
    private final String duration;
    private final String videoPath;
    private final String post;

    public DownloadFilesUtils(String id, byte[] thumbnail, String title, String userImage, String description,
                              String size, String duration, String videoPath, String post) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.title = title;
        this.userImage = userImage;
        this.description = description;
        this.size = size;
        this.duration = duration;
        this.videoPath = videoPath;
        this.post = post;
    }

    /**
     * Returns the array itself, so a caller that changes it also changes this object's thumbnail.
     */
    public byte[] getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getDuration() {
        return duration;
    }

    public String getVideoPaths() {
        return videoPath;
    }
}
