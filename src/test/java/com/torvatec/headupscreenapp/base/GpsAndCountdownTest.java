package com.torvatec.headupscreenapp.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.torvatec.headupscreenapp.HudTestBase;
import com.torvatec.headupscreenapp.activity.SettingActivity;
import com.torvatec.headupscreenapp.activity.WazeActivity;
import com.torvatec.headupscreenapp.activity.WazeForwardingTest;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

/** Job 14 (GPS state to the HUD) and job 15 (lost HUD while navigating). */
@RunWith(RobolectricTestRunner.class)
public class GpsAndCountdownTest extends HudTestBase {
    private static final String START = "com.torvatec.headupscreenapp.ACTION_START_COUNTDOWN";
    private static final String STOP = "com.torvatec.headupscreenapp.ACTION_STOP_COUNTDOWN";
    /**
     * Broadcast the test expects exactly one second after the settings screen comes back, and not
     * before it.
     */
    private static final String SPEEDIFY_DISCONNECT = "com.speedify.speedifyandroid.action.DISCONNECT";

    /** A fix 3 s after the last one (the app asks for at most one every 3 s / 1 m). */
    private static Location fix(double lat, double lng, float accuracy) {
        // Advancing 3 s keeps every fix past the app's minimum interval. Otherwise a fix could
        // arrive too soon after the last one to be passed on. The 0.1 degree latitude steps used
        // below are about 11 km, far above the 1 m distance.
        idleFor(3);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // Wall time and elapsed realtime are both stamped from the advanced clock, so the fix
        // carries the time the test has moved to.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        return l;
    }

    private void gpsSentTimes(int n) throws InterruptedException {
        // Polls for up to 3000 ms until at least n GPS packets have been recorded. A count that is
        // already higher also passes, so the exact sequence is only pinned by the final
        // assertEquals.
        waitUntil(n + " GPS packets", 3000, () -> WazeForwardingTest.sent(hud, 0x54).size() >= n);
    }

    @Test
    public void gpsStateReachesTheHudOnChangeOnly() throws Exception {
        // Fine location is granted before the Waze screen opens, so it is in place when onStart
        // first reports the GPS state.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WazeForwardingTest.openWazeOverSettings(context); // onStart: GPS off -> invalid
        gpsSentTimes(1);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true); // -> valid
        idle();
        gpsSentTimes(2);
        gps.simulateLocation(fix(48.1, 11.6, 10)); // still valid: nothing sent
        idle();
        gps.simulateLocation(fix(48.2, 11.6, 500)); // poor accuracy -> invalid
        idle();
        gpsSentTimes(3);
        gps.simulateLocation(fix(48.3, 11.6, 20)); // -> valid
        idle();
        gpsSentTimes(4);
        // Location switched off in the system settings: no listener call, only PROVIDERS_CHANGED,
        // which reaches the manifest's GPSReceiver.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        gpsSentTimes(5);
        // Five packets, alternating invalid (0) and valid (1). This proves the accurate 10 m fix,
        // while the state was already valid, added none.
        assertEquals(List.of(0, 1, 0, 1, 0), WazeForwardingTest.sent(hud, 0x54));
        assertArrayEquals(new byte[]{0x7b, 0x54, 1, 0}, hud.lastWaze(0x54));
    }

    /** Where the last broadcast of that action stands among all sent so far, or -1. */
    private int lastBroadcast(String action) {
        // The shadow lists every broadcast sent through the application in send order. Scanning
        // from the end therefore finds the latest one, and its index can be compared with another
        // action's.
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return i;
            }
        }
        return -1;
    }

    private boolean broadcastSent(String action) {
        return lastBroadcast(action) >= 0;
    }

    private Intent startedSettings() {
        Intent i;
        // getNextStartedActivity removes each intent it returns. Any other activity starts are
        // discarded along the way, and a later call sees only starts made after this one.
        while ((i = shadowOf((Application) context).getNextStartedActivity()) != null) {
            if (SettingActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Waits for the socket thread's START, then lets its delivery (posted just after the broadcast
     * is recorded) reach the receivers before the test moves the clock on.
     */
    private void countdownStarted() throws InterruptedException {
        waitUntil("countdown started", 10000, () -> broadcastSent(START));
        Thread.sleep(200);
        idle();
    }

    @Test
    public void lostHudWhileNavigatingReturnsToSettingsAfter30s() throws Exception {
        WazeForwardingTest.openWazeOverSettings(context);
        hud.close(); // the next keep-alive fails and the reconnect fails
        countdownStarted();
        idleFor(29);
        // At 29 s no settings screen has opened. It opens at 30 s, counted from the clock when
        // countdownStarted returned.
        assertNull(startedSettings());
        idleFor(1);
        Intent back = startedSettings();
        assertNotNull(back);
        // The default true makes a missing RELOAD extra fail, so the extra must be present and
        // false.
        assertFalse(back.getBooleanExtra("RELOAD", true));
        // assertEquals on the whole flag set means no flag other than these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertFalse(broadcastSent(SPEEDIFY_DISCONNECT));
        idleFor(1);
        assertTrue(broadcastSent(SPEEDIFY_DISCONNECT));
    }

    @Test
    public void hudBackWithin30sStopsTheCountdown() throws Exception {
        WazeForwardingTest.openWazeOverSettings(context);
        hud.close();
        countdownStarted();
        hud = HudStandIn.start(HudStandIn.DEFAULT_PORT, hudSettings()); // the HUD is back
        // Comparing positions means a STOP sent before the last START does not count. The stop
        // must come after the countdown began.
        waitUntil("countdown stopped", 10000, () -> lastBroadcast(STOP) > lastBroadcast(START));
        // 31 s is past the 30 s limit, so a countdown still running would have opened settings by
        // now.
        idleFor(31);
        assertNull(startedSettings());
    }

    @Test
    public void resumingWazeScreenRestartsTheCountdown() throws Exception {
        // The activity is built directly, with no HUD flow, and the countdown is started by hand.
        ActivityController<WazeActivity> waze = Robolectric.buildActivity(WazeActivity.class).setup();
        waze.get().actionStartCountdown(waze.get());
        idleFor(20);
        // Pausing and resuming after 20 s restarts the count. The next 20 s make 40 s since the
        // first start with no settings screen, and 10 s more reach 30 s since the resume.
        waze.pause().resume();
        idleFor(20);
        assertNull(startedSettings());
        idleFor(10);
        assertNotNull(startedSettings());
    }
}
