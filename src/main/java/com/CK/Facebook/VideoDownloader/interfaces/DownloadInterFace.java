/*
 * Single-method callback contract taking no arguments and returning nothing.
 */
package com.CK.Facebook.VideoDownloader.interfaces;

public interface DownloadInterFace {
    void downloadFragmentMethod();
}
