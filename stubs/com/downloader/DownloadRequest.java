// Stand-in for PRDownloader's DownloadRequest (PRDownloader is not served here): see PRDownloader.java.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int id;
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    DownloadRequest(int id, String url, String dirPath, String fileName) {
        this.id = id;
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id, the one PRDownloader.cancel takes. */
    public int start(OnDownloadListener listener) {
        PRDownloader.running.put(id, this);
        new Thread(() -> run(listener)).start();
        return id;
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null)
            open.disconnect();
    }

    private void run(OnDownloadListener listener) {
        if (onStartOrResumeListener != null)
            mainHandler.post(onStartOrResumeListener::onStartOrResume);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400)
                throw new IOException("HTTP " + connection.getResponseCode());
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Reads the body from byte zero and sends no Range header, so this stub has no
                // pause or resume, unlike PRDownloader. The start-or-resume listener fires only
                // once, at start.
                for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    Progress progress = new Progress(done, total);
                    if (onProgressListener != null)
                        mainHandler.post(() -> onProgressListener.onProgress(progress));
                }
            }
            if (!cancelled)
                mainHandler.post(listener::onDownloadComplete);
        } catch (IOException e) {
            if (!cancelled)
                mainHandler.post(() -> listener.onError(new Error(e.toString())));
        } finally {
            PRDownloader.running.remove(id);
            if (cancelled) {
                file.delete();
                if (onCancelListener != null)
                    mainHandler.post(onCancelListener::onCancel);
            }
        }
    }
}
