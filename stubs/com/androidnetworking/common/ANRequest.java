/* Replacement for Fast Android Networking (not served here): a download, built and then started. */
package com.androidnetworking.common;

import android.os.Handler;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {

    private final String url;
    private final File file;
    private final Handler mainThread;
    private DownloadProgressListener progressListener;

    public ANRequest(String url, String dirPath, String fileName, Handler mainThread) {
        this.url = url;
        this.file = new File(dirPath, fileName);
        this.mainThread = mainThread;
    }

    /**
     * setTag ignores its argument in this stub, unlike Fast Android Networking, where the tag lets
     * AndroidNetworking.cancel stop the request.
     */
    public ANRequest setTag(Object tag) {
        return this;
    }

    /**
     * The priority is ignored here, while the real library uses it to order queued requests.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        new Thread(() -> {
            ANError error = null;
            try {
                download();
            } catch (ANError e) {
                error = e;
            } catch (IOException e) {
                error = new ANError(e.toString());
            }
            ANError anError = error;
            mainThread.post(() -> {
                if (anError == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(anError);
                }
            });
        }).start();
    }

    private void download() throws ANError, IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new ANError("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            long totalBytes = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    long bytesDownloaded = done += n;
                    if (progressListener != null) {
                        mainThread.post(() -> progressListener.onProgress(bytesDownloaded, totalBytes));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
