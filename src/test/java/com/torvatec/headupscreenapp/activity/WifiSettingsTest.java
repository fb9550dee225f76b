package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 6 (hub Wi-Fi: edit and apply) and 7 (factory reset of the hub). */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingsTest extends SettingScreenBase {
    /**
     * The open screen, set by open and used by form and the assertions.
     */
    private SettingActivity a;

    /** The settings screen as the intro's OK opens it, once it shows what the HUD holds. */
    private SettingActivity open() throws Exception {
        a = open("bmw");
        String ssid = hud.settings().ssid;
        // Apply stays disabled until the HUD's settings are read, so both conditions mark a
        // finished status read.
        waitUntil("status shown", 5000, () -> ssid.equals(a.et_ssid.getText().toString()) && a.iv_apply.isEnabled());
        return a;
    }

    private void form(String ssid, int security, String key) {
        a.et_ssid.setText(ssid);
        // Security is chosen by spinner index; the tests show index 0 gives an open network and 1
        // gives WPA-PSK on the HUD.
        a.sp_sercurity.setSelection(security);
        a.et_pw.setText(key);
    }

    private String dataHub() {
        return context.getSharedPreferences("Data_hub", 0).getString("data_hub", null);
    }

    private WifiConfiguration savedNetwork(String ssid) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration c : wm.getConfiguredNetworks()) {
            // Android stores a saved network's SSID inside double quotes, so the name is quoted
            // before comparing.
            if (("\"" + ssid + "\"").equals(c.SSID)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void applyChangedNetworkSendsItAndRejoinsIt() throws Exception {
        open();
        form("Car HUD", 1, "secret123");
        a.iv_apply.performClick();
        assertTrue(hud.waitForLine("HUD: wifi", 3000));
        // A changed network makes the app close its socket, and the screen then shows the
        // disconnected icon.
        waitUntil("socket closed", 3000, () -> SettingActivity.socket.isClosed());
        waitUntil("shown disconnected", 2500, () -> Integer.valueOf(R.drawable.hus_disconnect).equals(a.iv_connect.getTag()));
        HudStandIn.Settings now = hud.settings();
        assertEquals("Car HUD", now.ssid);
        assertEquals(HudStandIn.SEC_WPA_PSK, now.security);
        assertEquals("secret123", now.key);
        assertTrue(hud.lines().toString(), hud.lines().toString().contains("crc=ok"));
        assertFalse(a.iv_apply.isEnabled());
        // The Data_hub preference records the applied network as text.
        assertEquals("SSID:Car HUD\nSecurity :WAP_PSK\nPW: secret123", dataHub());

        // The HUD restarts its Wi-Fi under the new name; the phone ends up on it.
        hud.close();
        phoneOnWifi("Car HUD");
        waitUntil("saved network rejoined", 10000, () -> savedNetwork("Car HUD") != null);
        // The phone saves the new network with its key quoted, as a WifiConfiguration expects.
        assertEquals("\"secret123\"", savedNetwork("Car HUD").preSharedKey);
        restartHud(now);
        waitUntil("reconnected", 8000, () -> hud.connectionCount() == 1 && "Car HUD".equals(a.et_ssid.getText().toString()));
    }

    @Test
    public void applyUnchangedFormKeepsTheConnection() throws Exception {
        open();
        a.iv_apply.performClick();
        assertFalse(a.iv_apply.isEnabled());
        // Applying the defaults unchanged still sends them, and the CRC check passes.
        assertTrue(hud.waitForLine("HUD: wifi ssid=Head-Up Screen security=3 key=1234567890 crc=ok", 3000));
        waitUntil("apply enabled again", 3000, () -> a.iv_apply.isEnabled());
        assertEquals(R.drawable.press, a.iv_apply.getTag());
        assertFalse(SettingActivity.socket.isClosed());
        // An unchanged network keeps the socket open, so the HUD saw only one connection.
        assertEquals(1, hud.connectionCount());
    }

    @Test
    public void invalidFormShowsTheNoticeAndSendsNothing() throws Exception {
        open();
        String ssidRule = context.getString(R.string.dialog_ssid), keyRule = context.getString(R.string.dialog_pw);
        // Rejected forms: a leading space, an empty name, a 21-character name, a 7-character key
        // and a 61-character key.
        Object[][] cases = {
                {" Car", 2, "secret123", ssidRule},
                {"", 2, "secret123", ssidRule},
                {"123456789012345678901", 2, "secret123", ssidRule},
                {"Car", 2, "1234567", keyRule},
                {"Car", 1, "1234567890123456789012345678901234567890123456789012345678901", keyRule},
        };
        for (Object[] c : cases) {
            form((String) c[0], (Integer) c[1], (String) c[2]);
            a.iv_apply.performClick();
            assertTrue(c[0] + "/" + c[2], a.popup_friware.isShowing());
            assertEquals(c[3], ((TextView) a.popup_friware.findViewById(R.id.tv_notice_fw)).getText().toString());
            // The notice's OK closes it before the next case.
            a.popup_friware.findViewById(R.id.bt_ok).performClick();
            assertFalse(a.popup_friware.isShowing());
        }
        // A 20-byte SSID on an OPEN network is fine, whatever the key.
        form("12345678901234567890", 0, "x");
        a.iv_apply.performClick();
        assertTrue(hud.waitForLine("HUD: wifi", 3000));
        // One wifi line shows that none of the rejected forms was sent.
        assertEquals(1, hud.lines().stream().filter(l -> l.startsWith("HUD: wifi")).count());
        assertEquals(HudStandIn.SEC_OPEN, hud.settings().security);
        waitUntil("socket closed", 3000, () -> SettingActivity.socket.isClosed());
        idle();
    }

    @Test
    public void resetOfAChangedHudGoesBackToTheDefaultWifi() throws Exception {
        // Settings that differ from the defaults, so the reset has something to change.
        HudStandIn.Settings garage = new HudStandIn.Settings();
        garage.ssid = "Garage HUD";
        garage.key = "garage-key-1";
        garage.security = HudStandIn.SEC_WPA_PSK;
        restartHud(garage);
        open();
        a.iv_reset.performClick();
        assertTrue(a.progressDialog.isShowing());
        assertTrue(hud.waitForLine("HUD: reset changed=1", 3000));
        waitUntil("socket closed", 3000, () -> SettingActivity.socket.isClosed());
        // A reset that changed the HUD stores the pop_up text in Data_hub.
        assertEquals(context.getString(R.string.pop_up), dataHub());
        waitUntil("defaults shown after reconnecting", 10000, () -> !a.progressDialog.isShowing()
                && "Head-Up Screen".equals(a.et_ssid.getText().toString()));
        assertEquals("1234567890", a.et_pw.getText().toString());
        assertEquals("WPA2_PSK", a.sp_sercurity.getSelectedItem());
        // The reset closed the first connection, so the defaults are read over a second one.
        assertEquals(2, hud.connectionCount());
    }

    @Test
    public void resetOfAnUnchangedHudKeepsTheConnection() throws Exception {
        open();
        a.iv_reset.performClick();
        assertTrue(a.progressDialog.isShowing());
        assertTrue(hud.waitForLine("HUD: reset changed=0", 3000));
        waitUntil("loading closed", 3000, () -> !a.progressDialog.isShowing());
        // A reset that changed nothing keeps the socket open and the first connection.
        assertFalse(SettingActivity.socket.isClosed());
        assertEquals(1, hud.connectionCount());
        assertFalse(a.iv_reset.isEnabled());
        // The reset button stays disabled for a while; after twelve seconds it is enabled again.
        idleFor(12);
        assertTrue(a.iv_reset.isEnabled());
    }

    @Test
    public void resetWithTheHudLostShowsTheDefaultsAndReconnects() throws Exception {
        open();
        form("Typed", 0, "typed-key");
        // The HUD drops the link before the tap, so the defaults are filled in locally over the
        // typed values.
        hud.dropConnections();
        a.iv_reset.performClick();
        waitUntil("defaults", 3000, () -> "Head-Up Screen".equals(a.et_ssid.getText().toString()));
        assertEquals("1234567890", a.et_pw.getText().toString());
        assertEquals("WPA2_PSK", a.sp_sercurity.getSelectedItem());
        // The keep-alive is restarted, finds the lost link and reconnects, which ends the loading.
        waitUntil("reconnected, loading closed", 10000, () -> hud.connectionCount() == 2 && !a.progressDialog.isShowing());
    }
}
