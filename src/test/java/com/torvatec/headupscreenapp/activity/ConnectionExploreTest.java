package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.torvatec.headupscreenapp.HudTestBase;
import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.common.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionExploreTest extends HudTestBase {
    @Test public void connectLoseReconnect() throws Exception {
        brand("bmw");
        Utils.putSharedPrefsString(context, "fix_nfc", "no");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitUntil("status shown", 5000, () -> "Head-Up Screen".equals(((EditText) a.findViewById(R.id.et_ssid)).getText().toString()));
        System.out.println("onssid " + com.torvatec.headupscreenapp.common.NetworkChange.check_connected_network(context, "Head-Up Screen") + "micom " + a.micom + " wifi " + a.wifi + " tag " + a.iv_connect.getTag() + " conn " + R.drawable.wifi_connected);
        assertTrue(hud.waitForLine("keep-alive", 6000));
        hud.close();
        long t = System.currentTimeMillis();
        waitUntil("popup", 30000, () -> a.popup_internet.isShowing());
        System.out.println("popup after " + (System.currentTimeMillis() - t) + " " + hud.lines());
    }
}
