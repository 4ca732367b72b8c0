// Stand-in for PRDownloader's OnCancelListener (PRDownloader is not served here): see PRDownloader.java.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
