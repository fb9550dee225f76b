package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.utils.SystemUtils;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 (info page: imprint, legal, software, exit, back) and 10 (BMW / MINI look, switch-version button). */
@RunWith(RobolectricTestRunner.class)
public class InfoAndLookTest extends SettingScreenBase {
    private SettingActivity a;

    /**
     * Micom 1.2.7 and Wi-Fi 1.4.2 are the versions the software tab must show; height 1 makes the
     * height switch start on.
     */
    @Override
    protected HudStandIn.Settings hudSettings() {
        HudStandIn.Settings s = new HudStandIn.Settings();
        s.micom = new int[]{1, 2, 7};
        s.wifi = new int[]{1, 4, 2};
        s.height = 1;
        return s;
    }

    private SettingActivity open() throws Exception {
        a = open("bmw");
        // Each test calling this taps nothing until the apply button is enabled.
        waitUntil("apply enabled", 5000, () -> a.iv_apply.isEnabled());
        return a;
    }

    private String result() {
        return a.tv_result.getText().toString();
    }

    @Test
    public void infoTabsShowImprintLegalAndSoftwareAndGoBack() throws Exception {
        open();
        a.iv_back.performClick();
        // Child 1 of the flipper is the info page; iv_back_info later returns it to child 0, the
        // settings page.
        assertEquals(1, a.viewFlipper.getDisplayedChild());

        // Imprint is the first tab; its link opens a mail to write, not the link's own URL.
        assertTrue(result(), result().contains("Publisher: Torvatec"));
        Spanned imprint = (Spanned) a.tv_result.getText();
        // The imprint link is not a URLSpan, so it does not open its own URL; a single
        // ClickableSpan handles it and starts a mail intent instead.
        assertEquals(0, imprint.getSpans(0, imprint.length(), URLSpan.class).length);
        ClickableSpan[] links = imprint.getSpans(0, imprint.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(a.tv_result);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        a.iv_legal.performClick();
        assertTrue(result(), result().startsWith("Please read before use"));
        // Exit is hidden on the legal tab and visible only on the software tab, as the later
        // assert shows.
        assertEquals(View.GONE, a.iv_exit.getVisibility());

        a.iv_software.performClick();
        // The result text carries the app version and both HUD versions reported by hudSettings.
        assertTrue(result(), result().contains("0.0.5") && result().contains("1.2.7") && result().contains("1.4.2"));
        assertEquals(":  0.0.5 (Build 1000)", a.tv_version_tmp.getText().toString());
        assertEquals(":  1.2.7", a.tv_micom.getText().toString());
        assertEquals(":  1.4.2", a.tv_wifi.getText().toString());
        assertEquals(View.VISIBLE, a.iv_exit.getVisibility());

        a.iv_back_info.performClick();
        assertEquals(0, a.viewFlipper.getDisplayedChild());
    }

    @Test
    public void webLinkOpensInTheBrowserChosenAsDefault() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        // Two browsers resolve the same https intent, so without a preference either could be
        // picked.
        for (String browser : new String[]{"org.first.browser", "org.chosen.browser"}) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = browser;
            ri.activityInfo.name = browser + ".Main";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, ri);
        }
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Registering the second browser as preferred for the https scheme lets the assert show
        // that the preferred one is started, not simply the first match.
        context.getPackageManager().addPreferredActivity(web, IntentFilter.MATCH_CATEGORY_SCHEME, null,
                new ComponentName("org.chosen.browser", "org.chosen.browser.Main"));
        SystemUtils.launchUrlInDefaultBrowser(view.getData(), context);
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("org.chosen.browser.Main", started.getComponent().getClassName());
    }

    @Test
    public void backKeyReturnsToSettingsAndExitLeavesTheApp() throws Exception {
        open();
        a.iv_back.performClick();
        // On the info page the back key returns to the settings page and does not finish the
        // activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, a.viewFlipper.getDisplayedChild());
        assertFalse(a.isFinishing());

        a.iv_back.performClick();
        a.iv_software.performClick();
        // Exit starts the home intent, finishes the activity, sets isQuit and closes the shared
        // socket, which the HUD reports as a disconnect.
        a.iv_exit.performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
        assertTrue(SettingActivity.isQuit);
        assertTrue(SettingActivity.socket.isClosed());
        assertTrue(hud.waitForLine("HUD: disconnect", 3000));
    }

    /** MINI with the height stored on, switched to BMW before the HUD answers: the height stays on. */
    @Test
    public void miniHeightStaysOnWhenSwitchedToBmw() throws Exception {
        // The stored height is on and the HUD is closed, so no HUD status can override the stored
        // value before the brand switch.
        Utils.putSharedPrefsString(context, "hsl", "1");
        hud.close();
        a = start("mini");
        a.rl_switch_version.performClick();
        assertEquals(R.drawable.settings_scroll_on, a.iv_height.getTag());
    }

    @Test
    public void switchVersionRethemesTheScreenBothWays() throws Exception {
        open();
        // Navigation is switched on first so that its on drawable can be checked under both looks.
        a.iv_navigation.performClick(); // auto-start navigation on
        // Under the BMW look the switch icon offers the MINI logo; after switching it offers the
        // BMW icon.
        assertEquals(R.drawable.logo_mini, a.iv_switch_version.getTag());
        assertEquals(R.drawable.settings_scroll_off, a.iv_km_h.getTag()); // the HUD's unit (km/h) is the selected one

        a.rl_switch_version.performClick();
        // The chosen look is written to the same preference the first launch uses.
        assertEquals("mini", context.getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", null));
        assertEquals(R.drawable.bmw_icon_tmp, a.iv_switch_version.getTag());
        assertEquals(R.drawable.wifi_background_mini_1, shadowOf(a.et_ssid.getBackground()).getCreatedFromResId());
        assertEquals(context.getString(R.string.apply_mini), a.iv_apply.getText().toString());
        assertEquals(R.drawable.setting_scroll_on_mini, a.iv_height.getTag());
        assertEquals(R.drawable.setting_scroll_off_mini, a.iv_cruisecontrol.getTag());
        assertEquals(R.drawable.switch_auto_start_navi, a.iv_navigation.getTag());
        // Under MINI, km/h stays the selected unit and shows the MINI off drawable.
        assertEquals(R.drawable.setting_scroll_off_mini, a.iv_km_h.getTag());

        a.rl_switch_version.performClick();
        assertEquals("bmw", context.getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", null));
        assertEquals(R.drawable.logo_mini, a.iv_switch_version.getTag());
        assertEquals(R.drawable.bg_wifi_bmw_1, shadowOf(a.et_ssid.getBackground()).getCreatedFromResId());
        assertEquals(context.getString(R.string.apply_bmw), a.iv_apply.getText().toString());
        assertEquals(R.drawable.settings_scroll_on, a.iv_height.getTag());
        assertEquals(R.drawable.settings_scroll_off, a.iv_cruisecontrol.getTag());
        assertEquals(R.drawable.settings_scroll_on, a.iv_navigation.getTag());
        assertEquals(R.drawable.settings_scroll_off, a.iv_km_h.getTag());
    }
}
