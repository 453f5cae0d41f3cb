package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry serves: with the
 * members the app calls. download(url, dirPath, fileName).build().start(listener) fetches the URL
 * on a background thread into dirPath/fileName (the folder is made when missing; the file appears
 * whole or not at all) and tells the listener on the main thread: onDownloadComplete, or onError
 * when the server answers an HTTP error or the fetch or the write fails.
 */
public final class PRDownloader {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "prdownloader");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger IDS = new AtomicInteger();

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** A download to make, as download() described it. */
    public static final class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, new File(dirPath, fileName));
        }
    }

    /** One download: start() begins it and returns its id. */
    public static final class DownloadRequest {
        private final String url;
        private final File file;

        DownloadRequest(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public int start(OnDownloadListener listener) {
            int id = IDS.incrementAndGet();
            Handler main = new Handler(Looper.getMainLooper());
            WORKERS.execute(() -> {
                try {
                    fetch();
                    main.post(listener::onDownloadComplete);
                } catch (Exception e) {
                    Error error = new Error(e.getMessage());
                    main.post(() -> listener.onError(error));
                }
            });
            return id;
        }

        private void fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot make " + dir);
                }
                File part = new File(dir, file.getName() + ".temp");
                try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                    in.transferTo(out);
                }
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                connection.disconnect();
            }
        }
    }
}
