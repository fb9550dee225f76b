package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.torvatec.headupscreenapp.HudTestBase;
import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Jobs 11 (navigation: Waze, Garmin, Performance Drive, auto-start) and 12 (Speedify). */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends HudTestBase {
    /**
     * Package names that install registers as launchable and that assertStarted and
     * assertStorePage match against.
     */
    private static final String SPEEDIFY = "com.speedify.speedifyandroid";
    private static final String WAZE = "com.waze";
    private static final String GARMIN_EU = "com.navigon.navigator_hud_plus_eu";
    private static final String GARMIN_NA = "com.navigon.navigator_hud_plus_na";

    /**
     * Supplies the running test method's name, which hudSettings reads to choose the HUD's
     * versions.
     */
    @Rule public TestName name = new TestName();
    /**
     * Null until connect or a test builds the screen; connect reuses it, so a test can drive the
     * lifecycle step by step first.
     */
    private ActivityController<SettingActivity> controller;

    /**
     * Tests named "...Micom1..." talk to an older HUD (Garmin), the rest to micom 3.5.0 (Waze);
     * "...Firmware..." ones to a HUD whose Wi-Fi 1.3.0 is older than the bundled 1.4.0.
     */
    @Override
    protected HudStandIn.Settings hudSettings() {
        HudStandIn.Settings s = new HudStandIn.Settings();
        if (!name.getMethodName().contains("Micom1")) {
            s.micom = new int[] {3, 5, 0};
        }
        // A test name can hold both markers; a name with "Firmware" but not "Micom1" gets micom
        // 3.5.0 with Wi-Fi 1.3.0.
        if (name.getMethodName().contains("Firmware")) {
            s.wifi = new int[] {1, 3, 0};
        }
        return s;
    }

    /** What the intro screen does before Settings opens: no app is open, auto-start may run. */
    @Before
    public void freshLaunch() {
        brand("bmw");
        // Setting fix_nfc to "no" here matches what the intro stores before Settings opens.
        Utils.putSharedPrefsString(context, "fix_nfc", "no");
    }

    private SettingActivity connect() throws Exception {
        // Builds the screen only if the test has not already done so; otherwise it waits on the
        // controller the test set up.
        if (controller == null) {
            controller = Robolectric.buildActivity(SettingActivity.class).setup();
        }
        SettingActivity a = controller.get();
        // Both buttons stay disabled until the HUD's status has been read, so this waits for the
        // connection and its first answer.
        waitUntil("HUD status read", 5000, () -> a.bt_navigation.isEnabled() && a.btnPerformanceDrive.isEnabled());
        return a;
    }

    /** Leaves the screen and opens it anew, as the next launch does; it connects to the HUD again. */
    private SettingActivity relaunch() throws Exception {
        // The old screen must be destroyed and the static socket and flags reset before building a
        // new one; otherwise the old socket thread could take the new screen's connection.
        controller.pause().stop().destroy();
        TestAccess.reset();
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        return controller.get();
    }

    /** Makes the package launchable, as an installed app is. */
    private void install(String pkg) {
        // The activity name is the package plus ".Main", so assertStarted's prefix check matches
        // an intent for this package by its component.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        // Registers the package only for a MAIN/LAUNCHER intent restricted to it, the lookup a
        // launch of an installed app resolves.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    private Intent nextStarted() {
        // Each call takes the next intent off Robolectric's queue, so a null result means nothing
        // more was started since the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<Intent> speedifyBroadcasts() {
        List<Intent> out = new ArrayList<>();
        // Broadcasts accumulate for the whole test, so counts taken here include earlier requests,
        // such as the connect before a disconnect.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (SPEEDIFY.equals(i.getPackage())) {
                out.add(i);
            }
        }
        return out;
    }

    private static boolean loadingShows() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A ProgressDialog that was shown and then dismissed no longer counts as loading.
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static String popupText() {
        Dialog d = latestDialog();
        // Returns null when no dialog has been shown, the latest one is closed, or it has no
        // notice view; a closed popup therefore reads as null.
        TextView text = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.tv_notice_fw) : null;
        return text != null ? text.getText().toString() : null;
    }

    private View view(SettingActivity a, int id) {
        return a.findViewById(id);
    }

    /** The connect request Speedify got: its reply goes back to SettingActivity with the state. */
    private Intent speedifyReply(int state) {
        // Requires at least one Speedify broadcast; with none, reading the last entry throws.
        List<Intent> sent = speedifyBroadcasts();
        PendingIntent replyTo = sent.get(sent.size() - 1).getParcelableExtra("reply_to");
        // Copies the intent saved in the last request's reply_to, which targets SettingActivity,
        // and adds the state that Speedify would report.
        return new Intent(shadowOf(replyTo).getSavedIntent()).putExtra("state", state);
    }

    private static void assertStarted(Intent started, String pkgOrClass) {
        assertNotNull("nothing started, expected " + pkgOrClass, started);
        // Compares by component class when the intent names one and by package otherwise; the
        // prefix check lets a package match its ".Main" activity.
        String what = started.getComponent() != null ? started.getComponent().getClassName() : started.getPackage();
        assertTrue(what + " started, expected " + pkgOrClass, what != null && what.startsWith(pkgOrClass));
    }

    private static void assertStorePage(Intent started, String pkg) {
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The store page is expected as an ACTION_VIEW intent on the exact Play Store details URL
        // for the package.
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, started.getDataString());
    }

    /** Job 11: on a micom 3 HUD with Wi-Fi as default network, Waze asks Speedify to connect first. */
    @Test
    public void wazeAsksSpeedifyFirstWhenWifiIsDefault() throws Exception {
        install(WAZE);
        install(SPEEDIFY);
        // Only create runs here so the locked button can be checked before the screen starts and
        // learns the micom version.
        controller = Robolectric.buildActivity(SettingActivity.class).create();
        assertFalse("navigation locked before a micom version is known", controller.get().bt_navigation.isEnabled());
        controller.start().postCreate(null).resume().visible();
        // Reuses the controller built above and waits for the HUD status to unlock the buttons.
        SettingActivity a = connect();

        a.bt_navigation.performClick();
        idle();
        assertEquals(View.VISIBLE, a.ln_down.getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.btnWaze).getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.btnSpeedify).getVisibility());
        // On micom 3 the Garmin button is hidden while Waze and Speedify are shown.
        assertEquals(View.GONE, view(a, R.id.btnGarminNavigation).getVisibility());

        view(a, R.id.btnWaze).performClick();
        idle();
        assertTrue("loading dialog", loadingShows());
        // Exactly one request is expected; its reply_to PendingIntent must lead back to
        // SettingActivity.
        List<Intent> sent = speedifyBroadcasts();
        assertEquals(1, sent.size());
        assertEquals(SPEEDIFY + ".action.CONNECT", sent.get(0).getAction());
        Intent reply = shadowOf((PendingIntent) sent.get(0).getParcelableExtra("reply_to")).getSavedIntent();
        assertEquals(SettingActivity.class.getName(), reply.getComponent().getClassName());
        // Waze must not start until Speedify's reply arrives.
        assertNull("Waze waits for Speedify", nextStarted());
    }

    /** Waze and Speedify installed, the HUD connected, Waze tapped: Speedify has been asked to connect. */
    private SettingActivity wazeAskedSpeedify() throws Exception {
        install(WAZE);
        install(SPEEDIFY);
        SettingActivity a = connect();
        view(a, R.id.btnWaze).performClick();
        idle();
        return a;
    }

    /** Job 12: Speedify reports "connected" (4) through onNewIntent; Waze opens 2 s later, and then directly. */
    @Test
    public void speedifyConnectedReplyOpensWaze() throws Exception {
        // This test has neither "Micom1" nor "Firmware" in its name, so the HUD reports micom
        // 3.5.0 and the Waze path applies.
        SettingActivity a = wazeAskedSpeedify();

        controller.newIntent(speedifyReply(4));
        // One second of idling shows nothing started; after the second, two seconds in total, the
        // Waze screen opens.
        idleFor(1);
        assertNull("not before 2 s", nextStarted());
        idleFor(1);
        assertStarted(nextStarted(), WazeActivity.class.getName());
        assertFalse(loadingShows());

        // After a connected reply a second tap opens Waze at once, and the count of broadcasts
        // stays at one.
        view(a, R.id.btnWaze).performClick();
        idle();
        Intent waze = nextStarted();
        assertStarted(waze, WazeActivity.class.getName());
        assertEquals("no second connect request", 1, speedifyBroadcasts().size());

        // Leaving the Waze screen disconnects Speedify, asking for no reply.
        Robolectric.buildActivity(WazeActivity.class, waze).setup().pause().stop().destroy();
        List<Intent> sent = speedifyBroadcasts();
        assertEquals(2, sent.size());
        assertEquals(SPEEDIFY + ".action.DISCONNECT", sent.get(1).getAction());
        assertFalse(sent.get(1).hasExtra("reply_to"));
        assertFalse(SpeedifyManager.getInstance().isSpeedifyConnected());
    }

    /** Job 12: an intent without Speedify's state changes nothing; "disconnected" (2) only closes the loading. */
    @Test
    public void speedifyOtherRepliesOpenNoWaze() throws Exception {
        // The plain intent carries no state extra, so the screen keeps waiting and the loading
        // stays.
        SettingActivity a = wazeAskedSpeedify();

        controller.newIntent(new Intent(a, SettingActivity.class));
        idle();
        assertTrue("loading stays without a state", loadingShows());
        controller.newIntent(speedifyReply(2));
        // Three seconds passes the two-second delay, which shows that state 2 never opens Waze.
        idleFor(3);
        assertFalse(loadingShows());
        assertNull(nextStarted());
        assertFalse(SpeedifyManager.getInstance().isSpeedifyConnected());
    }

    /** Job 11: store pages for a missing Speedify or Waze, the mobile-data popup, and Waze directly off Wi-Fi. */
    @Test
    public void wazeBranchesByInstalledAppsAndNetwork() throws Exception {
        SettingActivity a = connect();
        View waze = view(a, R.id.btnWaze);
        View speedify = view(a, R.id.btnSpeedify);

        // With neither app installed both buttons lead to Speedify's store page.
        waze.performClick();
        assertStorePage(nextStarted(), SPEEDIFY);
        speedify.performClick();
        assertStorePage(nextStarted(), SPEEDIFY);

        // Once Speedify is installed, its button launches it, but Waze still leads to Waze's store
        // page.
        install(SPEEDIFY);
        speedify.performClick();
        assertStarted(nextStarted(), SPEEDIFY);
        waze.performClick();
        assertStorePage(nextStarted(), WAZE);

        install(WAZE);
        // Mobile data switched off in the global setting makes the Waze tap show the notice
        // instead of starting anything.
        Settings.Global.putInt(a.getContentResolver(), "mobile_data", 0);
        waze.performClick();
        idle();
        assertEquals(a.getString(R.string.mobile_data_disabled), popupText());
        assertNull(nextStarted());

        Settings.Global.putInt(a.getContentResolver(), "mobile_data", 1);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With mobile data on and a mobile network active, Waze opens directly and no connect
        // request goes to Speedify.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        waze.performClick();
        idle();
        assertStarted(nextStarted(), WazeActivity.class.getName());
        assertNull("popup closed", popupText());
        assertTrue("no Speedify off Wi-Fi", speedifyBroadcasts().isEmpty());
    }

    /** Job 11: an older HUD gets Garmin (EU before NA, else a popup); Performance Drive or its popup. */
    @Test
    public void garminAndPerformanceDriveOnMicom1Hud() throws Exception {
        // "Micom1" in the name leaves the HUD on the older micom, so only the Garmin button is
        // shown.
        SettingActivity a = connect();
        View garmin = view(a, R.id.btnGarminNavigation);
        assertEquals(View.VISIBLE, garmin.getVisibility());
        assertEquals(View.GONE, view(a, R.id.btnWaze).getVisibility());
        assertEquals(View.GONE, view(a, R.id.btnSpeedify).getVisibility());

        garmin.performClick();
        idle();
        assertEquals(a.getString(R.string.app_in_phone), popupText());
        assertNull(nextStarted());
        // With only NA installed NA starts; once EU is installed as well, EU is the one started.
        install(GARMIN_NA);
        garmin.performClick();
        assertStarted(nextStarted(), GARMIN_NA);
        install(GARMIN_EU);
        garmin.performClick();
        assertStarted(nextStarted(), GARMIN_EU);

        // Performance Drive shows its own notice until its package is installed, then launches it.
        a.btnPerformanceDrive.performClick();
        idle();
        assertEquals(a.getString(R.string.app_in_phone_analyser), popupText());
        install("com.inatronic.bmw");
        a.btnPerformanceDrive.performClick();
        assertStarted(nextStarted(), "com.inatronic.bmw");
    }

    /** Job 11: the switch stores yes/no; on the next launch the connect opens navigation (micom 3: Speedify, then Waze). */
    @Test
    public void autoStartSwitchOpensWazeFlowOnNextConnect() throws Exception {
        install(WAZE);
        install(SPEEDIFY);
        SettingActivity first = connect();
        // Each tap toggles the stored value: yes, then no, then yes again.
        first.iv_navigation.performClick();
        assertEquals("yes", navigationSwitch());
        first.iv_navigation.performClick();
        assertEquals("no", navigationSwitch());
        first.iv_navigation.performClick();
        // Switching on only stores the choice; nothing opens until the next connect.
        assertTrue("switched on, nothing opened yet", speedifyBroadcasts().isEmpty());
        SettingActivity a = relaunch();
        // The new screen's connect starts the Waze path by itself, so polling waits for its
        // Speedify request.
        waitUntil("auto-start", 5000, () -> !speedifyBroadcasts().isEmpty());
        // The switch's icon tag shows the stored "yes" was read back on the relaunch.
        assertEquals(R.drawable.settings_scroll_on, a.iv_navigation.getTag());
        assertTrue("loading dialog", loadingShows());
        assertEquals(1, speedifyBroadcasts().size());
    }

    /** Job 11: auto-start on an older HUD opens Garmin; without Garmin the loading gives way to the popup. */
    @Test
    public void autoStartOnMicom1HudOpensGarmin() throws Exception {
        // The navigation switch is stored as on before the first connect, so auto-start runs on
        // this launch.
        context.getSharedPreferences("Status_navigation", 0).edit().putString("status_navigation", "yes").commit();
        SettingActivity a = connect();
        assertFalse(loadingShows());
        // No Garmin package is installed, so auto-start ends in the notice with no loading left
        // showing.
        assertEquals(a.getString(R.string.app_in_phone), popupText());
        install(GARMIN_EU);
        relaunch();
        // peek leaves the intent in the queue, so nextStarted can still take it for the check
        // below.
        waitUntil("auto-start", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertStarted(nextStarted(), GARMIN_EU);
    }

    /** Job 11: a pending firmware update comes before auto-started navigation. */
    @Test
    public void autoStartWithPendingFirmwareShowsUpdateInstead() throws Exception {
        install(WAZE);
        install(SPEEDIFY);
        // The test name contains "Firmware", so the HUD reports Wi-Fi 1.3.0, older than the
        // bundled 1.4.0.
        context.getSharedPreferences("Status_navigation", 0).edit().putString("status_navigation", "yes").commit();
        SettingActivity a = connect();
        assertEquals(a.getString(R.string.note_before_update), popupText());
        // The update notice is shown and auto-start never sends Speedify a request.
        assertTrue(speedifyBroadcasts().isEmpty());
    }

    private String navigationSwitch() {
        // Returns null if the switch has never been stored.
        return context.getSharedPreferences("Status_navigation", 0).getString("status_navigation", null);
    }
}
