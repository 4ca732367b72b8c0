/*
 * Handles a broadcast by cancelling the PRDownloader download whose id is held in the shared Utils
 * field. It reads nothing from the intent, so any broadcast delivered here triggers the cancel.
 */
package com.CK.Facebook.VideoDownloader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.CK.Facebook.VideoDownloader.utils.Utils;
import com.downloader.PRDownloader;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cancels whatever id Utils.downloadID holds.
        PRDownloader.cancel(Utils.downloadID);
    }
}
