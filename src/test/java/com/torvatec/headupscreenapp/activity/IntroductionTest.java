/*
 * Drives IntrodutionActivity through first and later launches. The first launch shows the brand
 * choice popup, and the notice popup follows once a brand is chosen. The tests check how the
 * choice and the notice answers are stored, which activity or action each answer starts, and how
 * the stored brand themes both screens. They also check that the launcher shortcut alias is
 * enabled while an activity is in front and disabled when it goes away. Tests use stored and
 * started to read preferences and the next started intent.
 */
package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torvatec.headupscreenapp.HudTestBase;
import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.helper.MultiNetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 2 and 16: the first launch, the notice popup and the app's start. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest extends HudTestBase {

    /**
     * Returns an empty string when the key is absent, which is how a test sees that nothing was
     * remembered.
     */
    private String stored(String file, String key) {
        return context.getSharedPreferences(file, 0).getString(key, "");
    }

    private static String started(IntrodutionActivity intro) {
        Intent next = shadowOf(intro).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one such as
        // home, and null when nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /** The notice popup, shown 2 s after a brand was chosen. */
    private static Dialog notice() {
        idleFor(2);
        Dialog notice = latestDialog();
        // Callers only get a popup that is actually showing.
        assertTrue(notice.isShowing());
        return notice;
    }

    @Test
    public void brandChoiceIsKeptAndThemesTheScreens() throws Exception {
        // With no brand stored, setup shows the choice popup.
        ActivityController<IntrodutionActivity> first = Robolectric.buildActivity(IntrodutionActivity.class).setup();
        Dialog choice = latestDialog();
        assertTrue(choice.isShowing());
        choice.findViewById(R.id.iv_chooce_bmw).performClick();
        assertEquals("bmw", stored("Popup_bmw_or_mini", "popup_bmw_or_mini"));
        assertFalse(choice.isShowing());
        // The popup is themed for BMW: its switch icon offers the MINI look.
        Dialog notice = notice();
        assertEquals(R.drawable.switch_icon_mini, (int) (Integer) notice.findViewById(R.id.iv_switch).getTag());
        // The first activity is destroyed before the second launch, so the second setup starts
        // without it.
        first.pause().stop().destroy();

        // A later launch keeps the choice: no choice popup, and the settings screen takes the look.
        Robolectric.buildActivity(IntrodutionActivity.class).setup();
        // No new dialog appeared: the latest dialog is still the earlier notice, so the choice
        // popup is skipped.
        assertSame(notice, latestDialog());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The BMW off drawable here contrasts with the MINI off drawable once the brand is set to
        // mini.
        assertEquals(R.drawable.settings_scroll_off, (int) (Integer) setting.iv_navigation.getTag());

        brand("mini");
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.setting_scroll_off_mini, (int) (Integer) setting.iv_navigation.getTag());
    }

    @Test
    public void noticeUnderstoodOpensSettingsAndIsSkippedLater() throws Exception {
        IntrodutionActivity intro = Robolectric.buildActivity(IntrodutionActivity.class).setup().get();
        latestDialog().findViewById(R.id.iv_chooce_mini).performClick();
        Dialog notice = notice();
        Button ok = notice.findViewById(R.id.bt_ok);
        // OK starts disabled; checking both boxes enables it.
        assertFalse(ok.isEnabled());
        assertEquals(context.getString(R.string.upcase_ok), ok.getText().toString());
        ((CheckBox) notice.findViewById(R.id.cb_notshow)).setChecked(true);
        ((CheckBox) notice.findViewById(R.id.cb_understand)).setChecked(true);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Lets the queued start of the settings screen run.
        idle();
        assertEquals(SettingActivity.class.getName(), started(intro));
        assertTrue(intro.isFinishing());
        // SettingActivity reconnects only when fix_nfc is "no".
        assertEquals("no", Utils.getSharedPrefsString(context, "fix_nfc"));
        // This stored "yes" is what skips the notice on the next launch.
        assertEquals("yes", stored("Popup_notice", "popup_notice"));

        // Next launch: no popup, Settings opens after 2 s.
        intro = Robolectric.buildActivity(IntrodutionActivity.class).setup().get();
        assertSame(notice, latestDialog());
        // Nothing is started until the 2 s delay has passed.
        assertNull(started(intro));
        idleFor(2);
        assertEquals(SettingActivity.class.getName(), started(intro));
    }

    @Test
    public void noticeCancelLeavesAndSwitchFlipsTheLook() throws Exception {
        IntrodutionActivity intro = Robolectric.buildActivity(IntrodutionActivity.class).setup().get();
        latestDialog().findViewById(R.id.iv_chooce_bmw).performClick();
        Dialog notice = notice();
        ImageView flip = notice.findViewById(R.id.iv_switch);
        // Each tap on the switch icon flips the stored brand and the icon it shows.
        flip.performClick();
        assertEquals("mini", stored("Popup_bmw_or_mini", "popup_bmw_or_mini"));
        assertEquals(R.drawable.switch_icon_bmw, (int) (Integer) flip.getTag());
        flip.performClick();
        assertEquals("bmw", stored("Popup_bmw_or_mini", "popup_bmw_or_mini"));

        // "Don't show again" without "understand": OK leaves the app and nothing is remembered.
        ((CheckBox) notice.findViewById(R.id.cb_notshow)).setChecked(true);
        notice.findViewById(R.id.bt_ok).performClick();
        // Without "understand" checked, OK starts the home action instead of the settings screen,
        // and popup_notice stays unset.
        assertEquals(Intent.ACTION_MAIN, started(intro));
        assertEquals("", stored("Popup_notice", "popup_notice"));

        // Cancel finishes the activity and dismisses the notice.
        notice.findViewById(R.id.bt_cancel).performClick();
        assertTrue(intro.isFinishing());
        assertFalse(notice.isShowing());
    }

    @Test
    public void appStartSetsUpNetworkingAndTheShortcut() throws Exception {
        // HUSApplication.onCreate set up MultiNetworkHelper with the system's services.
        assertTrue(MultiNetworkHelper.getInstance().isWifiDefault());
        // The shortcut alias is named relative to the app's package.
        ComponentName alias = new ComponentName(context.getPackageName(), "alias.Shortcut");
        PackageManager pm = context.getPackageManager();
        brand("bmw");
        ActivityController<IntrodutionActivity> intro = Robolectric.buildActivity(IntrodutionActivity.class).setup();
        // The alias is enabled while the intro activity is set up and disabled once that activity
        // is destroyed.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        intro.pause().stop().destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        setting.pause().stop();
        // For the settings screen, pausing and stopping is enough to disable the alias.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
    }
}
