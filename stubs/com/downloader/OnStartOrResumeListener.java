// Stand-in for PRDownloader's OnStartOrResumeListener (PRDownloader is not served here): see PRDownloader.java.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
