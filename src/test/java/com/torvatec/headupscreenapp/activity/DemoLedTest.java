package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;

import android.view.View;

import com.torvatec.headupscreenapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Timer;

/** Job 5: demo mode ({123,5,2} / {123,5,8}) and all-LEDs ({123,5,6} / {123,5,7}). */
@RunWith(RobolectricTestRunner.class)
public class DemoLedTest extends SettingScreenBase {
    private static final int ON = R.drawable.settings_scroll_on, OFF = R.drawable.settings_scroll_off;

    /** Taps a switch and waits until the app has its answer: the keep-alive, paused for the exchange, runs again. */
    private void tap(View v, String answer) throws InterruptedException {
        Timer paused = IntrodutionActivity.timer;
        long before = lines(answer);
        v.performClick();
        waitUntil(answer, 3000, () -> lines(answer) == before + 1 && IntrodutionActivity.timer != paused);
    }

    @Test
    public void demoAndAllLedsSwitchOnAndOff() throws Exception {
        SettingActivity a = open("bmw");
        tap(a.iv_demo, "demo on");
        assertEquals(1, hud.settings().demo);
        assertEquals("1", pref("Demo_flag"));
        assertEquals(ON, (int) a.iv_demo.getTag());
        tap(a.iv_demo, "demo off");
        assertEquals(0, hud.settings().demo);
        assertEquals("0", pref("Demo_flag"));

        tap(a.iv_all, "all-led on");
        assertEquals(1, hud.settings().ledFull);
        assertEquals("1", pref("LED_Full_flag"));
        assertEquals(ON, (int) a.iv_all.getTag());
        tap(a.iv_all, "all-led off");
        assertEquals(0, hud.settings().ledFull);
        assertEquals("0", pref("LED_Full_flag"));
        assertEquals(OFF, (int) a.iv_all.getTag());
    }

    /** A switch that meets a lost HUD gets no answer; the keep-alive, paused for it, runs again and reconnects. */
    @Test
    public void demoAndAllLedsMeetingALostHudReconnect() throws Exception {
        SettingActivity a = open("bmw");
        hud.dropConnections();
        a.iv_demo.performClick();
        waitUntil("reconnected after demo", 10000, () -> hud.connectionCount() == 2);
        hud.dropConnections();
        a.iv_all.performClick();
        waitUntil("reconnected after all LEDs", 10000, () -> hud.connectionCount() == 3);
    }

    /** Demo and all-LEDs exclude each other: demo switched on turns all-LEDs off, and the keep-alive goes on. */
    @Test
    public void demoOnTurnsAllLedsOffAndKeepAliveResumes() throws Exception {
        SettingActivity a = open("bmw");
        tap(a.iv_all, "all-led on");
        tap(a.iv_demo, "demo on");
        waitUntil("all-LEDs off", 3000, () -> hud.settings().ledFull == 0 && (int) a.iv_all.getTag() == OFF);
        assertEquals(1, hud.settings().demo);
        assertEquals("0", pref("LED_Full_flag"));
        assertEquals("1", pref("Demo_flag"));
        long alive = lines("keep-alive");
        waitUntil("keep-alive after the switches", 6000, () -> lines("keep-alive") > alive);
    }
}
