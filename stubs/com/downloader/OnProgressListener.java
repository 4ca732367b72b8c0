// Stand-in for PRDownloader's OnProgressListener (PRDownloader is not served here): see PRDownloader.java.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
