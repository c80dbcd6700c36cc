/*
 * Replacement for Fast Android Networking (not served here): downloads over HTTP with java.net on a
 * thread of its own into a file, and calls the listeners back on the main thread.
 */
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private static Handler mainThread;

    public static void initialize(Context context) {
        mainThread = new Handler(context.getMainLooper());
    }

    public static ANRequest download(String url, String dirPath, String fileName) {
        return new ANRequest(url, dirPath, fileName, mainThread);
    }
}
