package com.torvatec.headupscreenapp.activity;

import com.torvatec.headupscreenapp.manager.CountdownManager;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.manager.waze.WazeManager;
import com.torvatec.headupscreenapp.receiver.GPSReceiver;

import java.lang.reflect.Field;

/** Closes what a test leaves open in the app's static state, so the next test starts afresh. */
public class TestAccess {
    /** The settings screen whose inner or anonymous class the thread is. */
    static SettingActivity screenOf(Thread t) throws ReflectiveOperationException {
        Field outer = t.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        return (SettingActivity) outer.get(t);
    }

    public static void reset() throws Exception {
        // A screen's socket thread that is still retrying would take over the next test's socket:
        // stop its loop (as the reconnect popup's Yes does) and let it end.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SettingActivity.InitThread_socket) {
                screenOf(t).return_thread = true;
                t.join(20000);
            }
        }
        try {
            SettingActivity.socket.close();
        } catch (Exception e) {
        }
        SettingActivity.socket = null;
        try {
            IntrodutionActivity.timer.cancel();
        } catch (Exception e) {
        }
        // Robolectric drops the main looper's queue between tests, a running countdown with it.
        CountdownManager.getInstance().stopCountdown();
        GPSReceiver.gpsNotify = null;
        // The flags a launch clears (IntrodutionActivity.onCreate).
        SpeedifyManager.getInstance().setSpeedifyConnected(false);
        SpeedifyManager.getInstance().setNeedReloadWaze(false);
        WazeManager.getInstance().setWazeOpened(false);
        WazeManager.getInstance().setGarminOpened(false);
        SettingActivity.count_popup = 0;
        SettingActivity.isQuit = false;
        IntrodutionActivity.isQuit = false;
    }
}
