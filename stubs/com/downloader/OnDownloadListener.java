// Stand-in for PRDownloader's OnDownloadListener (PRDownloader is not served here): see PRDownloader.java.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
