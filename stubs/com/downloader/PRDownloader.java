// Stand-in for the PRDownloader library, which no registry here serves: a small working
// replacement with only the members the app calls. It fetches the URL over HTTP on a background
// thread into dir/name and reports start, progress, completion, error and cancel on the main thread.
package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    private static final AtomicInteger lastId = new AtomicInteger();
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(lastId.incrementAndGet(), url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = running.get(downloadId);
        if (request != null)
            request.cancel();
    }
}
