/*
 * Initializes the networking library once at process start, before MainActivity issues any image
 * download.
 */
package com.caldetor.droidwebview;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;

public class DroidApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidNetworking.initialize(getApplicationContext());
    }
}
