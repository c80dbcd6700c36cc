/* Replacement for Fast Android Networking (not served here): told on the main thread of a download's progress. */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}
