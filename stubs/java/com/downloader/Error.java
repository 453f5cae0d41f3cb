package com.downloader;

/**
 * Stand-in for PRDownloader's error (see PRDownloader): why a download failed.
 */
public class Error {

    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Download failed: " + message;
    }
}
