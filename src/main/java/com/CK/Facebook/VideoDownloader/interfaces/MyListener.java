/*
 * Listener contract that receives one string through setValue.
 */
package com.CK.Facebook.VideoDownloader.interfaces;

public interface MyListener {
    void setValue(String value);
}
