package com.CK.Facebook.VideoDownloader.utils;

/**
 * State shared by the browser, the clipboard watcher and the notification receiver.
 */
public class Utils {
    /**
     * Plain static fields, so the values last only as long as the process.
     */
    public static boolean isDataLoaded;
    /**
     * True while a download runs; a second download is refused until it clears.
     */
    public static boolean isDownloading;
    public static byte[] media_thumbnail;
    public static String media_size;
    /** The PRDownloader id of the running download, cancelled by NotificationReceiver. */
    public static int downloadID;
}
