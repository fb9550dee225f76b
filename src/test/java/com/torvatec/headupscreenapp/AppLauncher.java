package com.torvatec.headupscreenapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torvatec.headupscreenapp.activity.IntrodutionActivity;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app, not a test: the HUD stand-in on 127.0.0.1:50008, then IntrodutionActivity as
 * Android launches it (Robolectric is the host), with the phone's Wi-Fi as its network and the app's
 * log on the console, for the seconds given by -Dlaunch.seconds (20). Not part of the test run:
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        System.setProperty("hus.host", "127.0.0.1");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        try (HudStandIn hud = HudStandIn.start(HudStandIn.DEFAULT_PORT)) {
            Robolectric.buildActivity(IntrodutionActivity.class).setup();
            long end = System.currentTimeMillis() + 1000 * Long.getLong("launch.seconds", 20);
            while (System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            }
        }
    }
}
