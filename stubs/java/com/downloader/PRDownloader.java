/*
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader, not served): download(url, dir,
 * fileName).build().start(listener) really downloads the URL into dir/fileName on a background
 * thread and tells the listener on the main thread that it completed or failed. The stand-in is
 * "Numbers, forms, guards and utilities"'s; "Gallery, images and the society feed" wrote this one,
 * with the members that NewsFeedAdapter calls, for NewsFeedAdapter to compile.
 */
package com.downloader;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
