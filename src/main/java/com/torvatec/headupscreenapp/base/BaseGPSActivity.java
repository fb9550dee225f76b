/*
 * Reports GPS validity to the car as an on/off flag through WazeManager.sendGPS. In onStart, if
 * either location permission is granted, it listens to GPS and network location updates and
 * registers itself as GPSReceiver's static notify target. onStart and onGPSStateChanged send
 * invalid whenever the GPS provider is off. Location updates send valid or invalid based on
 * coordinates and accuracy, and provider enable or disable events send valid or invalid.
 * lastedGPSDataSent suppresses repeats, so only changes reach the car.
 */
package com.torvatec.headupscreenapp.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.torvatec.headupscreenapp.manager.waze.WazeManager;
import com.torvatec.headupscreenapp.prefs.HUSProtocol;
import com.torvatec.headupscreenapp.receiver.GPSNotify;
import com.torvatec.headupscreenapp.receiver.GPSReceiver;
import com.torvatec.headupscreenapp.utils.Log;

public abstract class BaseGPSActivity extends BaseBroadcastActivity implements GPSNotify{

    private static final String TAG = "BaseGPSActivity";

    /**
     * Updates arrive at most every 3000 ms and after at least 1 m of movement.
     */
    private static final int MIN_TIME = 3000;
    private static final int  MIN_DISTANCE = 1;
    /**
     * -1 means nothing has been sent yet, so the first call to either send method always sends.
     */
    private int lastedGPSDataSent = -1;
    private LocationManager locationManager;

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Log.d(TAG, "Current location: " + latitude + ", " + longitude);

            // Send GPS data
            if(latitude == 0 && longitude == 0) {
                sendGPSUnValid();
            } else {
                sendGPSValid();
            }

            // This check runs last, so its result is what the car keeps; (0,0) stays invalid,
            // whatever the accuracy.
            if (isHaveGPSSignal(location) && (latitude != 0 || longitude != 0)) {
                sendGPSValid();
            }else {
                sendGPSUnValid();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {
            sendGPSValid();
        }

        @Override
        public void onProviderDisabled(String s) {
            sendGPSUnValid();
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // Without either permission it returns before listening. The notify target is then not
        // set, and no initial packet is sent.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener);
        // The field is static, so the most recently started instance receives GPS state changes.
        GPSReceiver.gpsNotify = this;

        // Only the invalid state is sent here. Valid waits for a location fix or a
        // provider-enabled event.
        if (!isGPSTurnedOn()) {
            sendGPSUnValid();
        }
    }

    @Override
    public void onGPSStateChanged() {
        if (!isGPSTurnedOn()) {
            sendGPSUnValid();
        }
    }

    private boolean isGPSTurnedOn() {
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for negative accuracy or accuracy above 163 m. Between 50 and 163 m it logs
     * AVERAGE but still returns true. Example: 100 m gives true, and 170 m gives false.
     */
    private boolean isHaveGPSSignal(Location location) {
        float accuracy = location.getAccuracy(); // in meters
        Log.d(TAG, "GPS Accuracy: " + accuracy);
        if(accuracy < 0 ) {
            Log.d(TAG, "GPS signal: NO SIGNAL -> Send GPS OFF");
            return false;
        }
        else if (accuracy > 163) {
            Log.d(TAG, "GPS signal: POOR -> Send GPS OFF ");
            return false;
        }
        else if (accuracy > 50) {
            Log.d(TAG, "GPS signal: AVERAGE -> Send GPS OFF");
        }
        Log.d(TAG, "GPS signal: FULL -> Send GPS ON");
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        // The target is cleared only if it still points to this instance, so a newer activity's
        // registration is kept.
        if (GPSReceiver.gpsNotify == this) {
            GPSReceiver.gpsNotify = null;
        }
    }

    /**
     * Sends only on a change from another state. Repeated valid calls after the first do nothing.
     */
    private void sendGPSValid() {
        if (lastedGPSDataSent != 1) {
            Log.d(TAG, "Send GPS valid - 0x01");
            WazeManager.getInstance().sendGPS(HUSProtocol.GPS_PACKET_DATA_VALID);
            lastedGPSDataSent = 1;
        }
    }

    /**
     * Mirrors sendGPSValid for the invalid state, using 0 as the last-sent marker.
     */
    private void sendGPSUnValid() {
        if (lastedGPSDataSent != 0) {
            Log.d(TAG, "Send GPS unValid - 0x00");
            WazeManager.getInstance().sendGPS(HUSProtocol.GPS_PACKET_DATA_NO_VALID);
            lastedGPSDataSent = 0;
        }
    }

}
