/*
 * Downloader contract covering directory creation, downloading, extracting an id from a URL, and
 * cancelling.
 */
package com.CK.Facebook.VideoDownloader.interfaces;

public interface VideoDownloader {
   String createDirectory();
   void DownloadVideo();
   String getVideoId(String url);
   void CancelDownloading();
}
