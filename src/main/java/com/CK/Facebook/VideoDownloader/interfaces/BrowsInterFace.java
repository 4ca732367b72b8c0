/*
 * Single-method callback, implemented by InboxFragment to reload its download list.
 */
package com.CK.Facebook.VideoDownloader.interfaces;

public interface BrowsInterFace {
    void browsFragmentMethod();
}
