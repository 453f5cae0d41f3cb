/*
 * Part of the PRDownloader stand-in (see PRDownloader): a download that failed.
 */
package com.downloader;

public class Error {
}
