package com.torvatec.headupscreenapp.activity;

import com.torvatec.headupscreenapp.HudTestBase;
import com.torvatec.headupscreenapp.common.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the settings screen as the intro's OK leaves it and waits until the HUD's status is shown. */
abstract class SettingScreenBase extends HudTestBase {
    ActivityController<SettingActivity> screen;

    SettingActivity open(String brand) throws InterruptedException {
        SettingActivity a = start(brand);
        int[] m = hud.settings().micom;
        String shown = ":  " + m[0] + "." + m[1] + "." + m[2];
        waitUntil("HUD status shown", 5000, () -> shown.equals(a.tv_micom.getText().toString()));
        return a;
    }

    /** Builds the screen as the intro's OK leaves it, without waiting for the HUD. */
    SettingActivity start(String brand) {
        brand(brand);
        Utils.putSharedPrefsString(context, "fix_nfc", "no");
        screen = Robolectric.buildActivity(SettingActivity.class).setup();
        return screen.get();
    }

    /** Closes the screen and its connection, then opens it again: the app reconnects and reads the status anew. */
    SettingActivity reopen(String brand) throws Exception {
        screen.pause().stop().destroy();
        TestAccess.reset();
        return open(brand);
    }

    String pref(String key) {
        return Utils.getSharedPrefsString(context, key);
    }

    long lines(String text) {
        return hud.lines().stream().filter(l -> l.contains(text)).count();
    }

    /** Does what a user does, then waits until the HUD has answered that many requests of the kind. */
    void sent(String kind, long count, Runnable action) throws InterruptedException {
        action.run();
        waitUntil(count + " x " + kind, 3000, () -> lines(kind) == count);
        idle();
    }
}
