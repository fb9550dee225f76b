/*
 * Initializes the MultiNetworkHelper singleton with the application context once, when the
 * application process is created.
 */
package com.torvatec.headupscreenapp;

import android.app.Application;

import com.torvatec.headupscreenapp.helper.MultiNetworkHelper;

public class HUSApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiNetworkHelper.getInstance().init(this);
    }
}
