package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.torvatec.headupscreenapp.HudTestBase;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.hudstub.HudStandIn;
import com.waze.sdk.WazeSDKManager;
import com.waze.sdk.WazeSDKManager.Waze_Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Job 13: what Waze reports reaches the HUD as HUSProtocol packets. */
@RunWith(RobolectricTestRunner.class)
public class WazeForwardingTest extends HudTestBase {

    /**
     * As the app runs it: Settings connects to the HUD (its static socket is what WazeActivity
     * sends on), then the Waze screen comes to the front and Settings stops.
     */
    public static ActivityController<WazeActivity> openWazeOverSettings(Context context) throws InterruptedException {
        // The brand is stored directly in preferences because this static helper cannot use the
        // base class's instance methods.
        context.getSharedPreferences("Popup_bmw_or_mini", 0).edit().putString("popup_bmw_or_mini", "bmw").commit();
        Utils.putSharedPrefsString(context, "fix_nfc", "no");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        waitUntil("Settings connected to the HUD", 5000,
                () -> SettingActivity.socket != null && SettingActivity.socket.isConnected());
        // The screen is stopped but not destroyed, so its static socket stays open for
        // WazeActivity to send on.
        settings.pause().stop();
        return Robolectric.buildActivity(WazeActivity.class).setup();
    }

    /** The data bytes of every packet of that type the HUD got, oldest first. */
    public static List<Integer> sent(HudStandIn hud, int type) {
        List<Integer> values = new ArrayList<>();
        for (byte[] p : hud.wazePackets()) {
            // The second byte holds the packet type and the fourth the first data byte, read as 0
            // to 255 by masking off the sign.
            if (p[1] == type) {
                values.add(p[3] & 0xFF);
            }
        }
        return values;
    }

    private byte[] arrived(int type) throws InterruptedException {
        // Polls because the packet is sent off the main thread; it fails after three seconds
        // without one.
        waitUntil("packet " + type, 3000, () -> hud.lastWaze(type) != null);
        return hud.lastWaze(type);
    }

    private static void report(Waze_Message type, String... keyValues) {
        // A false result from report fails the test, so each call also checks the SDK accepted the
        // message.
        assertTrue(WazeSDKManager.getInstance().report(type, keyValues));
    }

    /** convertDate on a 12-hour clock: the time of day, hours and minutes padded, 12 for noon and midnight. */
    private static String clock(int min) {
        // Folds minutes past a day back into 0 to 23 hours; for example 1505 minutes gives hour 1
        // and "01:05AM", and 720 gives "12:00PM".
        int h = min / 60 % 24;
        return String.format(Locale.ENGLISH, "%02d:%02d%s", h % 12 == 0 ? 12 : h % 12, min % 60, h >= 12 ? "PM" : "AM");
    }

    /** The ETA text the HUD gets for ETA_MINUTES eta while the phone's clock reads hh:mm (and 30 s). */
    private String eta(int hh, int mm, int eta) throws Exception {
        long day = 24 * 3600000L;
        // Offset that makes local time hh:mm:30 now; the extra day keeps the value non-negative,
        // and the 30 s keeps the minute from turning over during the call.
        long offset = ((hh * 60 + mm) * 60000L + 30000 - System.currentTimeMillis() % day + day) % day;
        // An offset over half a day is folded to a negative one: at 10:00 UTC a target of 23:50:30
        // gives 13:50:30, which becomes -10:09:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "phone"));
        // The count before reporting lets the wait tell a new ETA packet from an earlier one.
        int n = sent(hud, 0x52).size();
        report(Waze_Message.Waze_Message_ETA, "ETA_MINUTES", String.valueOf(eta));
        waitUntil("ETA packet", 3000, () -> sent(hud, 0x52).size() > n);
        // The seven bytes after the header hold the ETA text; padding zeros are dropped.
        return new String(hud.lastWaze(0x52), 3, 7, "US-ASCII").replace("\0", "");
    }

    private static int minutesNow() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    @Test
    public void wazeMessagesBecomeHudPackets() throws Exception {
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        // The 12-hour setting is stored before the screen opens.
        openWazeOverSettings(context); // its onResume opens Waze, which reports STATUS "true"
        idleFor(2);
        report(Waze_Message.Waze_Message_DIRECTION_SIDE, "LEFT_LANE", "true");
        arrived(0x55);
        // The direction packet arrives within two seconds, but the mode packet only follows once
        // three seconds have passed.
        assertNull("Waze mode 1 waits 3 s", hud.lastWaze(0x50));
        idleFor(1);
        assertArrayEquals(new byte[]{0x7b, 0x50, 1, 1}, arrived(0x50));

        report(Waze_Message.Waze_Message_INSTRUCTION, "INSTRUCTION", "6"); // maps to 6: not forwarded
        report(Waze_Message.Waze_Message_INSTRUCTION, "INSTRUCTION", "2");
        report(Waze_Message.Waze_Message_INSTRUCTION_EXIT, "INSTRUCTION_EXIT", "3");
        report(Waze_Message.Waze_Message_DISTANCE, "DISTANCE_DISPLAY", "1.2 km"); // no meters: nothing sent
        report(Waze_Message.Waze_Message_DISTANCE, "DISTANCE_METERS", "1234", "DISTANCE_DISPLAY", "1.2 km");
        report(Waze_Message.Waze_Message_ETA_DISTANCE, "ETA_DISTANCE", "70000");
        report(Waze_Message.Waze_Message_DIRECTION_SIDE, "LEFT_LANE", "false");
        // The minute is read before and after the report so the check below holds even if the
        // clock turns over in between.
        int before = minutesNow();
        report(Waze_Message.Waze_Message_ETA, "ETA_MINUTES", "30");
        idle();
        int after = minutesNow();
        byte[] eta = arrived(0x52);

        assertEquals(List.of(2, 35), sent(hud, 0x51)); // TURN_RIGHT, then roundabout exit 3
        assertArrayEquals(new byte[]{0x7b, 0x51, 1, 35}, hud.lastWaze(0x51));
        // Only one distance packet was sent, so the report without DISTANCE_METERS produced none.
        assertEquals(1, sent(hud, 0x53).size());
        // 1234 meters is 0x04D2, sent low byte first after a length byte of 4.
        assertArrayEquals(new byte[]{0x7b, 0x53, 4, (byte) 0xD2, 0x04, 0, 0}, hud.lastWaze(0x53));
        // 70000 is 0x011170, sent low byte first as 0x70, 0x11, 0x01, 0.
        assertArrayEquals(new byte[]{0x7b, 0x56, 4, 0x70, 0x11, 0x01, 0}, hud.lastWaze(0x56));
        assertEquals(List.of(0, 1), sent(hud, 0x55)); // left lane 0x00, otherwise 0x01
        assertArrayEquals(new byte[]{0x7b, 0x55, 1, 1}, hud.lastWaze(0x55));
        assertEquals(10, eta.length);
        // The length byte is 7, matching the seven text bytes that follow.
        assertEquals(7, eta[2]);
        String text = new String(eta, 3, 7, "US-ASCII").replace("\0", "");
        assertTrue(text, text.equals(clock(before + 30)) || text.equals(clock(after + 30)));
    }

    @Test
    public void etaTimeHasTwoDigitMinutesAndWrapsPastMidnight() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            openWazeOverSettings(context);
            Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
            // In 24-hour mode 23:50 plus 15 minutes wraps to just past midnight, and the expected
            // text is "0:05HH".
            assertEquals("0:05HH", eta(23, 50, 15));
            Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
            // Minutes stay two digits: 9:01 plus 2 minutes gives "09:03AM".
            assertEquals("09:03AM", eta(9, 1, 2));
            // 75 minutes from 23:50 lands at 01:05 the next day.
            assertEquals("01:05AM", eta(23, 50, 75));
        } finally {
            // Restores the time zone eta changed, so later tests see the real one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void connectionStatusFalseClosesTheScreen() throws Exception {
        WazeActivity waze = openWazeOverSettings(context).get();
        report(Waze_Message.Waze_Message_CONNECTION_STATUS, "STATUS", "false");
        idle();
        // A false connection status finishes the Waze screen and tells the HUD with a mode packet
        // whose data byte is 0.
        assertTrue(waze.isFinishing());
        assertArrayEquals(new byte[]{0x7b, 0x50, 1, 0}, arrived(0x50));
        // After that the SDK refuses further reports.
        assertFalse("SDK terminated", WazeSDKManager.getInstance().report(
                Waze_Message.Waze_Message_INSTRUCTION, "INSTRUCTION", "1"));
    }
}
