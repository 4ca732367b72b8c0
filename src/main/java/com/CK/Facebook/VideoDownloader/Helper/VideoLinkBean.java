package com.CK.Facebook.VideoDownloader.Helper;

/**
 * A caught video: its URL and the id the page gave it.
 */
public class VideoLinkBean {
    private final String url;
    private final String videoId;

    /**
     * Both fields are final, so a caught video keeps its URL and id.
     */
    public VideoLinkBean(String url, String videoId) {
        this.url = url;
        this.videoId = videoId;
    }
}
