package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;

import com.torvatec.headupscreenapp.R;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the display settings each send the config packet {123,3,...}, are saved, and come back from the HUD. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest extends SettingScreenBase {
    private static final int ON = R.drawable.settings_scroll_on, OFF = R.drawable.settings_scroll_off;

    @Test
    public void eachChangeIsSentSavedAndShownAgainAfterReconnect() throws Exception {
        SettingActivity a = open("bmw");
        sent("config", 1, () -> {
            a.sb_speek.setProgress(15);
            a.change_sb_speed.onStopTrackingTouch(a.sb_speek);
        });
        sent("config", 2, () -> {
            // The saved position 79 reaches the HUD as 80, one more than the bar position, as the
            // asserts on led and pg_led show.
            a.sb_led.setProgress(79);
            a.change_sb_led.onStopTrackingTouch(a.sb_led);
        });
        sent("config", 3, () -> a.cb_auto.performClick());
        sent("config", 4, () -> a.iv_ml_h.performClick());
        sent("config", 5, () -> a.iv_height.performClick());
        // Nm/kW is tapped before hp, so the final nmkw value of 2 shows that hp replaces it.
        sent("config", 6, () -> a.iv_nm_kw.performClick());
        sent("config", 7, () -> a.findViewById(R.id.iv_hp).performClick());
        sent("config", 8, () -> a.iv_cruisecontrol.performClick());

        HudStandIn.Settings s = hud.settings();
        assertEquals("speed offset +5", 15, s.speed);
        assertEquals(80, s.led);
        assertEquals(1, s.auto);
        assertEquals(2, s.unit);
        assertEquals(1, s.height);
        assertEquals("hp replaces Nm/kW", 2, s.nmkw);
        assertEquals(1, s.cruise);
        // No config packet failed the HUD's checksum check.
        assertEquals(0, lines("crc=bad"));
        assertEquals("15", pref("pb_speed"));
        assertEquals("79", pref("pg_led"));
        assertEquals("1", pref("lcd_auto"));
        assertEquals("2", pref("unit_kind"));
        assertEquals("1", pref("hsl"));
        assertEquals("2", pref("nm_kw"));
        assertEquals("1", pref("cruise"));

        SettingActivity b = reopen("bmw");
        assertEquals(15, b.sb_speek.getProgress());
        assertEquals(79, b.sb_led.getProgress());
        assertTrue(b.cb_auto.isChecked());
        // A selected unit shows the off drawable, so miles per hour chosen earlier leaves iv_ml_h
        // OFF.
        assertEquals(OFF, (int) b.iv_ml_h.getTag());
        assertEquals(ON, (int) b.iv_height.getTag());
        assertEquals(OFF, (int) b.iv_nm_kw.getTag());
        assertEquals(ON, (int) b.findViewById(R.id.iv_hp).getTag());
        assertEquals(ON, (int) b.iv_cruisecontrol.getTag());
    }

    /** Tapping the unit already chosen sends nothing; the next change still carries that unit. */
    @Test
    public void theChosenUnitTappedAgainSendsNothing() throws Exception {
        SettingActivity a = open("bmw");
        a.iv_km_h.performClick();
        sent("config", 1, () -> a.iv_cruisecontrol.performClick());
        // Gives any late packet from the km/h tap time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, lines("config"));
        assertEquals(1, hud.settings().unit);
        assertEquals(1, hud.settings().cruise);
    }

    /** Before the HUD's status arrives, the unit shown off can be chosen. */
    @Test
    public void aUnitCanBeChosenBeforeTheHudAnswers() throws Exception {
        // With the HUD closed no status arrives, so the unit is chosen while the screen still has
        // no HUD values.
        hud.close();
        SettingActivity a = start("bmw");
        a.iv_km_h.performClick();
        assertEquals("1", pref("unit_kind"));
        assertEquals(OFF, (int) a.iv_km_h.getTag());
    }

    /** MINI's status decoding has its own branch: the unit read from the HUD must be what the next change sends. */
    @Test
    public void miniKeepsTheHudsUnitOnTheNextChange() throws Exception {
        HudStandIn.Settings mph = new HudStandIn.Settings();
        mph.unit = 2;
        restartHud(mph);
        SettingActivity a = open("mini");
        // The MINI off drawable marks miles per hour as selected, matching the unit 2 the HUD
        // reported.
        assertEquals(R.drawable.setting_scroll_off_mini, (int) a.iv_ml_h.getTag());
        sent("config", 1, () -> a.iv_height.performClick());
        assertEquals(2, hud.settings().unit);
        assertEquals(1, hud.settings().height);
    }
}
