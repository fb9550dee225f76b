package com.torvatec.headupscreenapp.helper;

import android.content.Context;
import android.provider.Settings;

public class NetworkHelper {
    private Context context;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    /**
     * Reads the system's mobile data switch, "mobile_data" in the global settings. It is on when
     * the setting is missing.
     */
    public boolean mobileDataEnabled() {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }
}
