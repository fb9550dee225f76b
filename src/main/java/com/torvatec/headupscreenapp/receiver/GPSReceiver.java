package com.torvatec.headupscreenapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class GPSReceiver extends BroadcastReceiver {
    /**
     * Set by the activity that was started last (BaseGPSActivity.onStart), cleared when it is
     * destroyed.
     */
    public static GPSNotify gpsNotify;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) && gpsNotify != null) {
            gpsNotify.onGPSStateChanged();
        }
    }
}
