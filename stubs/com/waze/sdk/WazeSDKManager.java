// Stand-in for the Waze SDK (com.waze.sdk), which cannot be had here: only what WazeActivity calls,
// plus report(...), through which a test or run plays the Waze app. It keeps the Messenger given to
// initSDK and sends it Messages as Waze would: what = Waze_Message ordinal, data = a Bundle of Strings.
package com.waze.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class WazeSDKManager {

    /** The messages WazeActivity switches on; Message.what is the ordinal. */
    public enum Waze_Message {
        Waze_Message_INSTRUCTION,       // "INSTRUCTION"
        Waze_Message_INSTRUCTION_EXIT,  // "INSTRUCTION_EXIT"
        Waze_Message_CONNECTION_STATUS, // "STATUS"
        Waze_Message_ROUTE,             // "GeoJson"
        Waze_Message_ETA,               // "ETA_MINUTES"
        Waze_Message_DISTANCE,          // "DISTANCE_METERS", "DISTANCE_DISPLAY"
        Waze_Message_ETA_DISTANCE,      // "ETA_DISTANCE"
        Waze_Message_DIRECTION_SIDE     // "LEFT_LANE"
    }

    private static WazeSDKManager instance;

    private Messenger messenger;
    private boolean connected;

    public static synchronized WazeSDKManager getInstance() {
        if (instance == null) instance = new WazeSDKManager();
        return instance;
    }

    public synchronized void initSDK(Context context, Messenger messenger, WazeSDKSettings settings) {
        this.messenger = messenger;
        this.connected = false;
    }

    /** Opens Waze: once per initSDK it reports the connection status "true". */
    public void openWaze() {
        synchronized (this) {
            if (messenger == null || connected) return;
            connected = true;
        }
        report(Waze_Message.Waze_Message_CONNECTION_STATUS, "STATUS", "true");
    }

    /** Drops the Messenger; nothing is reported after this. */
    public synchronized void terminateSDK() {
        messenger = null;
        connected = false;
    }

    /**
     * Plays the Waze app: sends one message of that type with the given key/value pairs, e.g.
     * report(Waze_Message_DISTANCE, "DISTANCE_METERS", "500", "DISTANCE_DISPLAY", "500 m").
     * Returns false when there is no Messenger (before initSDK or after terminateSDK).
     */
    public boolean report(Waze_Message type, String... keyValues) {
        Messenger to;
        synchronized (this) {
            to = messenger;
        }
        if (to == null) return false;
        Bundle data = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        Message msg = Message.obtain(null, type.ordinal());
        msg.setData(data);
        try {
            to.send(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
