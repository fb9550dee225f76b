package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.SoundShadow;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;

/** Job 3: connecting to the HUD, reading its status, keep-alive, reconnect and the reconnect popup. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest extends SettingScreenBase {

    /**
     * Robolectric's shadow of the app's WifiManager records the networks the app adds and enables.
     */
    private ShadowWifiManager wifi() {
        return shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
    }

    /** The network the app last asked the phone to join. */
    private WifiConfiguration rejoined() {
        // The last enabled network is a pair whose first element is the network id, looked up
        // among the configurations the app added.
        assertNotNull("no Wi-Fi rejoined", wifi().getLastEnabledNetwork());
        return wifi().getWifiConfiguration(wifi().getLastEnabledNetwork().first);
    }

    /** The screen's live threads that poll its connection state (started in onResume). */
    private static long polls(SettingActivity a) {
        // The count covers every thread in the JVM. A thread whose class is not declared inside a
        // method gets null from getEnclosingMethod, and the catch counts that thread out.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> {
            try {
                return "onResume".equals(t.getClass().getEnclosingMethod().getName()) && TestAccess.screenOf(t) == a;
            } catch (Exception e) {
                return false;
            }
        }).count();
    }

    @Test
    public void resumingAgainKeepsOnePollAndDestroyEndsIt() throws Exception {
        SettingActivity a = open("bmw");
        // Each resume runs onResume again, yet the count must settle at one, so any earlier poll
        // has to end or be reused.
        screen.pause().resume().pause().resume();
        waitUntil("one poll", 3000, () -> polls(a) == 1);
        // Destroying the screen must end the last poll as well, or its thread would outlive the
        // activity.
        screen.pause().stop().destroy();
        waitUntil("no poll", 3000, () -> polls(a) == 0);
    }

    @Test
    public void connectsShowsStatusKeepsAliveRejoinsAndAsksAtSecondFailure() throws Exception {
        SettingActivity a = open("bmw");
        assertEquals("Head-Up Screen", a.et_ssid.getText().toString());
        assertEquals("1234567890", a.et_pw.getText().toString());
        assertEquals("WPA2_PSK", a.sp_sercurity.getSelectedItem());
        assertEquals(":  1.4.0", a.tv_wifi.getText().toString());
        waitUntil("connected icon", 3000, () -> Integer.valueOf(R.drawable.wifi_connected).equals(a.iv_connect.getTag()));
        assertTrue(hud.waitForLine("keep-alive", 6000));

        hud.close();
        // The 15 s wait covers the failed reconnect attempts that come before the popup.
        waitUntil("reconnect popup", 15000, () -> a.popup_internet.isShowing());
        WifiConfiguration joined = rejoined();
        // The rejoin reuses the form's SSID and key, wrapped in quotes as WifiConfiguration
        // expects.
        assertEquals("\"Head-Up Screen\"", joined.SSID);
        assertEquals("\"1234567890\"", joined.preSharedKey);
        assertEquals(R.raw.pebble, SoundShadow.lastSound);
        assertEquals(Integer.valueOf(R.drawable.hus_disconnect), a.iv_connect.getTag());

        // Yes closes the popup and opens the system Wi-Fi settings screen.
        a.bt_yes.performClick();
        assertFalse(a.popup_internet.isShowing());
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    /**
     * The status bytes as InitThread_socket decodes them: security 2 is WAP_PSK, the LED bar shows
     * the byte minus one, speed is the raw bar position, bytes 4-8 are hex digits read as decimal,
     * SSID and key end at their zero byte, versions are shown as a.b.c.
     */
    @Test
    public void decodesAnotherHudsStatus() throws Exception {
        // Each field gets a distinct value, so every view below can be matched to the byte it came
        // from.
        HudStandIn.Settings s = new HudStandIn.Settings();
        s.ssid = "Garage HUD";
        s.key = "s3cret-key!";
        s.security = HudStandIn.SEC_WPA_PSK;
        s.speed = 15;
        s.led = 80;
        s.auto = 1;
        s.unit = 2;
        s.height = 1;
        s.nmkw = 2;
        s.cruise = 1;
        s.micom = new int[]{3, 5, 0};
        s.wifi = new int[]{1, 4, 2};
        s.demo = 1;
        s.ledFull = 1;
        restartHud(s);
        SettingActivity a = open("bmw");

        assertEquals("Garage HUD", a.et_ssid.getText().toString());
        assertEquals("s3cret-key!", a.et_pw.getText().toString());
        assertEquals("WAP_PSK", a.sp_sercurity.getSelectedItem());
        assertEquals(":  1.4.2", a.tv_wifi.getText().toString());
        // Speed 15 stays at bar position 15 while its label reads 5%; LED 80 minus one gives
        // progress 79, but its label keeps 80%.
        assertEquals(15, a.sb_speek.getProgress());
        assertEquals("5%", a.txvSeekBarValue_Speed.getText().toString());
        assertEquals(79, a.sb_led.getProgress());
        assertEquals("80%", a.txvSeekBarValue_led.getText().toString());
        assertTrue(a.cb_auto.isChecked());
        int on = R.drawable.settings_scroll_on, off = R.drawable.settings_scroll_off;
        // the chosen unit is the one tagged "off"
        assertEquals(off, (int) a.iv_ml_h.getTag());
        assertEquals(on, (int) a.iv_km_h.getTag());
        assertEquals(on, (int) a.iv_height.getTag());
        assertEquals(off, (int) a.iv_nm_kw.getTag());
        assertEquals(on, (int) a.findViewById(R.id.iv_hp).getTag());
        assertEquals(on, (int) a.iv_cruisecontrol.getTag());
        assertEquals(on, (int) a.iv_demo.getTag());
        assertEquals(on, (int) a.iv_all.getTag());
        // The LED bar position is also saved to prefs as text.
        assertEquals("79", pref("pg_led"));
        assertEquals("SSID:Garage HUD\nSecurity :WAP_PSK\nPW: s3cret-key!",
                context.getSharedPreferences("Data_hub", 0).getString("data_hub", ""));
    }

    /** No only closes the popup: the app keeps trying and reconnects once the HUD is back; an open network is rejoined without key. */
    @Test
    public void afterNoItReconnectsWhenTheHudIsBack() throws Exception {
        HudStandIn.Settings s = new HudStandIn.Settings();
        s.ssid = "Open HUD";
        s.security = HudStandIn.SEC_OPEN;
        restartHud(s);
        phoneOnWifi("Open HUD");
        SettingActivity a = open("bmw");
        // An open HUD selects OPEN, the first security entry, which NetworkChange joins without a
        // key.
        assertEquals("OPEN", a.sp_sercurity.getSelectedItem());

        hud.close();
        waitUntil("reconnect popup", 15000, () -> a.popup_internet.isShowing());
        WifiConfiguration joined = rejoined();
        assertEquals("\"Open HUD\"", joined.SSID);
        assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // With OPEN no preSharedKey is assigned, so it stays null.
        assertNull(joined.preSharedKey);

        a.bt_no.performClick();
        assertFalse(a.popup_internet.isShowing());
        // No, unlike yes, starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        hud = HudStandIn.start(HudStandIn.DEFAULT_PORT, s);
        waitUntil("reconnected", 8000, () -> hud.connectionCount() == 1
                && Integer.valueOf(R.drawable.wifi_connected).equals(a.iv_connect.getTag()));
        assertTrue(a.iv_demo.isEnabled());
    }
}
