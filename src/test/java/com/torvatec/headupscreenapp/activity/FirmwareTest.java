package com.torvatec.headupscreenapp.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvatec.headupscreenapp.HudTestBase;
import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.hudstub.HudStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 8: the software tab, the firmware update chain and the service code. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest extends HudTestBase {
    /** The versions the HUD stand-in reports for a test (default: micom 1.3.0, Wi-Fi 1.4.0). */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Hud {
        int[] micom() default {1, 3, 0};
        int[] wifi() default {1, 4, 0};
    }

    @Rule public TestName test = new TestName();

    /** The threads the app's UploadFile tasks run on. */
    private final List<Thread> uploads = new CopyOnWriteArrayList<>();
    private SettingActivity a;

    @Override
    protected HudStandIn.Settings hudSettings() {
        HudStandIn.Settings s = new HudStandIn.Settings();
        try {
            Hud v = getClass().getMethod(test.getMethodName()).getAnnotation(Hud.class);
            if (v != null) {
                s.micom = v.micom();
                s.wifi = v.wifi();
            }
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
        return s;
    }

    /** Settings connected to the HUD, then the info page's software tab. */
    private void openSoftwareTab() throws Exception {
        brand("bmw");
        Utils.putSharedPrefsString(context, "fix_nfc", "no");
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(r, "upload-" + uploads.size());
            uploads.add(t);
            t.start();
        });
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitUntil("HUD status shown", 5000,
                () -> "Head-Up Screen".equals(((EditText) a.findViewById(R.id.et_ssid)).getText().toString()));
        a.iv_back.performClick();
        a.iv_software.performClick();
    }

    /** Update button, then Continue on the "before you update" note. */
    private void startUpdate() {
        a.iv_hubfw.performClick();
        continueBeforeUpdate();
    }

    private void continueBeforeUpdate() {
        Dialog note = latestDialog();
        assertEquals(a.getString(R.string.note_before_update), text(note, R.id.tv_notice_fw));
        note.findViewById(R.id.bt_ok).performClick();
        idle();
    }

    /**
     * Waits for the upload task. Once the HUD has acknowledged the last block the app only paces
     * its progress bar with 1-s sleeps (about 15 s for these 5000-byte images); each interrupt
     * ends one of those sleeps early (the app catches it and goes on), so the task finishes at once.
     */
    private void finishUpload(int n) throws Exception {
        waitUntil("upload " + n + " finished", 10000, () -> {
            if (uploads.size() < n) return false;
            Thread t = uploads.get(n - 1);
            if (t.getState() == Thread.State.TIMED_WAITING) t.interrupt();
            return t.getState() == Thread.State.TERMINATED;
        });
        idle(); // onPostExecute: the continue / cancel / complete popup
        assertTrue(a.popup_friware.isShowing());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void popupButton(int id) {
        a.popup_friware.findViewById(id).performClick();
        idle();
    }

    /** Waits for a HUD line while the main looper runs (a reconnect decodes the status there). */
    private void awaitHud(String line, long millis) throws InterruptedException {
        waitUntil("HUD: " + line, millis, () -> hud.lines().stream().anyMatch(l -> l.contains(line)));
    }

    /** Continue on the popup: the app reconnects and uploads upload n, whose start the HUD prints. */
    private void continueTo(String start, int n) throws Exception {
        popupButton(R.id.bt_ok);
        awaitHud(start, 8000);
        finishUpload(n);
    }

    private int firmwareStarts() {
        int n = 0;
        for (String l : hud.lines()) if (l.contains("firmware start")) n++;
        return n;
    }

    @Test
    @Hud(micom = {1, 2, 0})
    public void softwareTabShowsVersionsAndUpdateUploadsNextImage() throws Exception {
        openSoftwareTab();
        assertEquals(":  0.0.5 (Build 1000)", a.tv_version_tmp.getText().toString());
        assertEquals(":  1.2.0", a.tv_micom.getText().toString());
        assertEquals(":  1.4.0", a.tv_wifi.getText().toString());
        assertEquals(View.VISIBLE, a.iv_hubfw.getVisibility());
        assertTrue(a.iv_hubfw.isEnabled());

        startUpdate();
        Dialog progress = latestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // type 1000 (micom major 1) with micom 1.2.0: the 1.3.0 image, in 2048-byte blocks
        awaitHud("firmware start micom length=5000 version=1.3.0", 5000);
        finishUpload(1);
        assertFalse(progress.isShowing());
        assertTrue(hud.lines().contains("HUD: firmware block 5000/5000 crc=ok"));
        assertArrayEquals(new int[]{1, 3, 0}, hud.settings().micom);
        assertEquals(a.getString(R.string.update_complete), text(a.popup_friware, R.id.tv_notice_fw));

        popupButton(R.id.bt_ok); // OK: reconnect, the tab shows the new version
        waitUntil("new micom version shown", 8000, () -> ":  1.3.0".equals(a.tv_micom.getText().toString()));
        assertEquals(1, firmwareStarts());
    }

    @Test
    @Hud(micom = {1, 1, 0}, wifi = {1, 3, 0})
    public void olderWifiGoesFirstThenMicom120Then130WhileContinued() throws Exception {
        openSoftwareTab();
        startUpdate();
        awaitHud("firmware start wifi length=5000 version=1.4.0", 5000);
        finishUpload(1);
        assertEquals(a.getString(R.string.check_wifi), text(a.popup_friware, R.id.tv_notice_fw));
        assertEquals(View.VISIBLE, a.popup_friware.findViewById(R.id.bt_cancel).getVisibility());

        continueTo("firmware start micom length=5000 version=1.2.0", 2);
        assertEquals(a.getString(R.string.check_micom_1_2_0), text(a.popup_friware, R.id.tv_notice_fw));

        continueTo("firmware start micom length=5000 version=1.3.0", 3);
        assertEquals(a.getString(R.string.update_complete), text(a.popup_friware, R.id.tv_notice_fw));
        HudStandIn.Settings now = hud.settings();
        assertArrayEquals(new int[]{1, 4, 0}, now.wifi);
        assertArrayEquals(new int[]{1, 3, 0}, now.micom);
    }

    @Test
    @Hud(micom = {1, 1, 0})
    public void micomOlderThan120GetsItFirstAndCancelStopsTheChain() throws Exception {
        openSoftwareTab();
        startUpdate();
        awaitHud("firmware start micom length=5000 version=1.2.0", 5000);
        finishUpload(1);
        assertArrayEquals(new int[]{1, 2, 0}, hud.settings().micom);

        popupButton(R.id.bt_cancel);
        assertFalse(a.popup_friware.isShowing());
        int seen = hud.lines().size(); // the app goes on (next keep-alive), but uploads nothing more
        waitUntil("next keep-alive", 6000, () -> hud.lines().stream().skip(seen).anyMatch(l -> l.contains("keep-alive")));
        idle();
        assertEquals(1, firmwareStarts());
    }

    @Test
    @Hud(micom = {2, 2, 0}, wifi = {1, 3, 0})
    public void harmanHudGetsWifiThenTheHarmanImage() throws Exception {
        openSoftwareTab();
        assertTrue(a.iv_hubfw.isEnabled());
        startUpdate();
        awaitHud("firmware start wifi length=5000 version=1.4.0", 5000);
        finishUpload(1);
        assertEquals(a.getString(R.string.check_wifi), text(a.popup_friware, R.id.tv_notice_fw));
        continueTo("firmware start micom length=5000 version=2.3.0", 2);
        assertArrayEquals(new int[]{2, 3, 0}, hud.settings().micom);
        assertEquals(a.getString(R.string.update_complete), text(a.popup_friware, R.id.tv_notice_fw));
    }

    /** The HUD lost before the upload: no popup claims the update done, and its progress thread ends. */
    @Test
    @Hud(micom = {1, 2, 0})
    public void uploadToALostHudClaimsNoSuccess() throws Exception {
        openSoftwareTab();
        a.iv_hubfw.performClick();
        hud.close();
        continueBeforeUpdate();
        waitUntil("upload ended", 5000, () -> uploads.size() == 1 && uploads.get(0).getState() == Thread.State.TERMINATED);
        idle();
        assertNull(a.popup_friware);
        String progress = SettingActivity.UploadFile.class.getName() + "$";
        waitUntil("progress thread ended", 2000, () -> Thread.getAllStackTraces().values().stream()
                .flatMap(Arrays::stream).noneMatch(f -> f.getClassName().startsWith(progress)));
    }

    @Test
    public void upToDateHudGetsNoNewVersion() throws Exception {
        openSoftwareTab();
        // The tab already greys the button out; updateFW checks again when it is clicked anyway
        // (as the Waze button does with performClick).
        assertFalse(a.iv_hubfw.isEnabled());
        startUpdate();
        assertTrue(a.popup_friware.isShowing());
        assertEquals("No new version", text(a.popup_friware, R.id.tv_notice_fw));
        popupButton(R.id.bt_ok);
        assertFalse(a.popup_friware.isShowing());
        assertTrue(uploads.isEmpty());
        assertEquals(0, firmwareStarts());
    }

    @Test
    public void serviceCodeUnlocksTheMostIntegrationUpdate() throws Exception {
        openSoftwareTab();
        // The MOST panel comes back with the next keep-alive (every 4 s).
        View toggle = a.findViewById(R.id.btnShowHideUpdateMost);
        waitUntil("MOST update button", 6000, () -> toggle.isShown() && toggle.isEnabled());
        toggle.performClick();
        assertTrue(a.findViewById(R.id.viewUpdateMostIntergration).isShown());
        EditText code = a.findViewById(R.id.edtCode);
        Dialog before = latestDialog();

        code.setText("1234");
        a.findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals(a.getString(R.string.error_wrong_code), ShadowToast.getTextOfLatestToast());
        assertSame(before, latestDialog());

        code.setText("2981");
        a.findViewById(R.id.btnConfirm).performClick();
        continueBeforeUpdate();
        awaitHud("firmware start micom length=5000 version=3.5.0", 5000);
        finishUpload(1);
        assertArrayEquals(new int[]{3, 5, 0}, hud.settings().micom);
        assertEquals(a.getString(R.string.update_complete), text(a.popup_friware, R.id.tv_notice_fw));
    }
}
