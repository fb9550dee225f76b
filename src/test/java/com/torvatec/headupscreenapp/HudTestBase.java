package com.torvatec.headupscreenapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.torvatec.headupscreenapp.activity.TestAccess;
import com.torvatec.hudstub.HudStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What every job test starts from: the app pointed at 127.0.0.1 (hus.host), the phone on the HUD's
 * Wi-Fi as its default network, and the HUD stand-in listening on the app's port.
 */
public abstract class HudTestBase {
    protected HudStandIn hud;
    protected Context context;

    @Before
    public void startHud() throws Exception {
        // Robolectric may run what an earlier test left queued after its reset: reset again.
        TestAccess.reset();
        System.setProperty("hus.host", "127.0.0.1");
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        phoneOnWifi("Head-Up Screen");
        hud = HudStandIn.start(HudStandIn.DEFAULT_PORT, hudSettings());
    }

    /** The Wi-Fi network the phone is on (Robolectric's WifiManager joins none by itself). */
    protected void phoneOnWifi(String ssid) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** The HUD goes away and comes back holding these settings. */
    protected void restartHud(HudStandIn.Settings settings) throws Exception {
        hud.close();
        hud = HudStandIn.start(HudStandIn.DEFAULT_PORT, settings);
    }

    /** The settings the HUD starts with; a test overrides this for another HUD. */
    protected HudStandIn.Settings hudSettings() {
        return new HudStandIn.Settings();
    }

    @After
    public void stopHud() throws Exception {
        hud.close();
        TestAccess.reset();
    }

    protected void brand(String brand) {
        context.getSharedPreferences("Popup_bmw_or_mini", 0).edit().putString("popup_bmw_or_mini", brand).commit();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the condition holds; the app's threads work meanwhile. */
    protected static void waitUntil(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
