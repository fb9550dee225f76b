package com.torvatec.headupscreenapp.activity;

/** Closes what a test leaves open in the app's static state, so the next test starts afresh. */
public class TestAccess {
    public static void reset() {
        try {
            SettingActivity.socket.close();
        } catch (Exception e) {
        }
        SettingActivity.socket = null;
        try {
            IntrodutionActivity.timer.cancel();
        } catch (Exception e) {
        }
        SettingActivity.count_popup = 0;
        SettingActivity.isQuit = false;
        IntrodutionActivity.isQuit = false;
    }
}
