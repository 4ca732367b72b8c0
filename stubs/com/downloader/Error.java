// Stand-in for PRDownloader's Error (PRDownloader is not served here): see PRDownloader.java.
package com.downloader;

/** Why a download failed: an HTTP status or the I/O error. */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
