package com.CK.Facebook.VideoDownloader.Helper;

import android.content.Context;
import android.util.Log;

import com.CK.Facebook.VideoDownloader.utils.SessionManager;

public class Helper {

    /**
     * Every message goes to logcat at debug level under the tag "Helper".
     */
    public static void log(String message) {
        Log.d("Helper", message);
    }

    /**
     * Whether a caught video goes straight on to the download rather than as a message: it does
     * while auto download is on.
     */
    public static boolean isAutoDownload(Context context) {
        // A new SessionManager is built on each call, so each call reads the setting through it
        // afresh.
        return new SessionManager(context).getAutoDownload();
    }
}
