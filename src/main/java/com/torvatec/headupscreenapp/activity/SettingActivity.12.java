package com.torvatec.headupscreenapp.activity;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Version;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.InputStream;

/**
 * Settings screen that shows the device's firmware versions and switches between the info tabs.
 * View.setBackground needs API 16 (Jelly Bean), which the target annotation declares for lint.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {
    private boolean isFWAvailable;

    private DeprecatedUtils deprecatedUtils;
    ImageView iv_exit;

    RelativeLayout rl_all;
    TextView tv_wifi, tv_micom;
    Button iv_hubfw, iv_software, iv_imprint, iv_legal;
    private View viewUpdateMostIntegration;
    private Button btnShowHideUpdateMost;
    private View viewUpdateMost;
     /**
      * Device firmware versions as last received; disable_fw compares the bundled release versions
      * against these and fails on null.
      */
     String wifi;
     String micom;
    /**
     * Set to true only when no update is offered; disable_fw never sets it back to false.
     */
    boolean hide_fw;

    // Compares the bundled firmware versions with the device's and enables or disables the update buttons
    void disable_fw(final int projectID) {
        rl_all.setVisibility(View.VISIBLE);
        tv_wifi.setText(":  " + wifi);
        tv_micom.setText(":  " + micom);
        // The preference holds "bmw" or "mini". With the default "no", every branch below still
        // sets the enabled state but leaves backgrounds and tags unchanged.
        final SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
        String mini_bmw = settings.getString("popup_bmw_or_mini", "no");


        // Only project IDs 1 and 3 use Version.txt; every other ID reads the Harman version file
        // and never shows the MOST update views.
        if (projectID != 1 && projectID != 3) {
            isFWAvailable = false;
            viewUpdateMostIntegration.setVisibility(View.GONE);
            viewUpdateMost.setVisibility(View.GONE);
            btnShowHideUpdateMost.setVisibility(View.GONE);
            //VersionHarman.txt

            InputStream is = null;
            byte[] buffere = null;
            String string = "";
            try {
                Log.d("upfirmware", "VersionHarman.txt start");
                is = getAssets().open("VersionHarman.txt");
                // available() is taken as the whole file size, and a single read fills the buffer.
                // If opening fails, only a log entry is written and buffere stays null.
                int size = is.available();
                buffere = new byte[size];
                is.read(buffere);
            } catch (Exception e) {
                Log.d("vo", "e" + e.toString());
            }
            string = new String(buffere);
            Log.d("chuoi", string);
            // Each version sits directly before its file name with one separator character between
            // them. If the marker is at index 6, substring(0, 5) gives "1.2.1". A marker missing
            // from the file makes the end index negative, and substring throws.
            String stringWifiOld = string.substring(0, string.indexOf("wifi_firmware.bin") - 1);
            // Skips the 17 characters of the file name plus two separator characters to reach the
            // next version string.
            String stringMicom = string.substring(string.indexOf("wifi_firmware.bin") + "wifi_firmware.bin".length() + 2, string.indexOf("HUD_MICOM_20151125_V020300_FOR_HARMAN.hex") - 1);


            String[] array_wifi_1_2_0 = stringWifiOld.split("\\.");
            String[] array_mincom_1_2_0 = stringMicom.split("\\.");
            Log.d("upfimware", array_wifi_1_2_0.length + "");
            for (int i = 0; i < array_wifi_1_2_0.length; i++) {
                Log.d("array_wifi", "" + array_wifi_1_2_0[i]);
            }
            for (int i = 0; i < array_mincom_1_2_0.length; i++) {
                Log.d("array_mincom", "array_mincom_1_2_0=" + array_mincom_1_2_0[i]);
            }
            Version version_wifi_release_v0_2_0_old = new Version(stringWifiOld);
            Version version_wifi_already_update = new Version(wifi);
            Version version_mincom_release_v0_1_0_old = new Version(stringMicom);
            Version version_mincom_already_update = new Version(micom);
            Log.d("chuoi", "da vo");
            String[] parts = wifi.split("\\."); // escape .
            String firstNumberWifi = "";
            if (parts.length != 0) {
                firstNumberWifi = parts[0];
            }
            // Branch order decides the result: the first newer bundled version wins, and the Wi-Fi
            // check runs before the MICOM check. A Wi-Fi update is offered only to devices whose
            // Wi-Fi version starts with major number 2.
            if (version_wifi_release_v0_2_0_old.compareTo(version_wifi_already_update) > 0 && firstNumberWifi.equals("2")) {
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setEnabled(true);
                    // The tag stores the drawable id that was just set, so the button's current
                    // look can be read back from the view.
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setEnabled(true);
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                }
            } else if (version_mincom_release_v0_1_0_old.compareTo(version_mincom_already_update) > 0) {
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setEnabled(true);
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setEnabled(true);
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                }
            } else {
                iv_hubfw.setEnabled(false);
                viewUpdateMostIntegration.setVisibility(View.GONE);
                btnShowHideUpdateMost.setEnabled(false);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    iv_hubfw.setTag(R.drawable.disable_bmw_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_bmw_);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    iv_hubfw.setTag(R.drawable.disable_mini_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_mini_);
                }
                hide_fw = true;
            }
        }
        else {
            InputStream is = null;
            byte[] buffere = null;
            String string = "";
            try {
                is = getAssets().open("Version.txt");
                int size = is.available();
                buffere = new byte[size];
                is.read(buffere);
            } catch (Exception e) {
                Log.d("vo", "e" + e.toString());
            }
            string = new String(buffere);
            Log.d("chuoi", string);
            // Version.txt lists four versions in fixed order: new Wi-Fi, old Wi-Fi, old MICOM,
            // newest MICOM. Each one is delimited by the next file name, so all four names must be
            // present.
            String stringWifi = string.substring(0, string.indexOf("wifi_firmware.bin") - 1);
            String stringWifiOld = string.substring(string.indexOf("wifi_firmware.bin") + "wifi_firmware.bin".length() + 2, string.indexOf("HUD_MICOM_20150316_V010200.hex") - 1);
            String stringMicomOld = string.substring(string.indexOf("HUD_MICOM_20150316_V010200.hex") + "HUD_MICOM_20150316_V010200.hex".length() + 2, string.indexOf("HUD_MICOM_20150325_V010300.hex") - 1);
            String stringMicom = string.substring(string.indexOf("HUD_MICOM_20150325_V010300.hex") + "HUD_MICOM_20150325_V010300.hex".length() + 2, string.indexOf("HUD_MICOM_20181210_V030500.hex") - 1);

            Log.d("upfimware", stringWifi + "|" + stringWifiOld + "|" + stringMicomOld + "|" + stringMicom);

            String[] array_wifi_1_2_1 = stringWifi.split("\\.");
            String[] array_mincom_1_2_0 = stringMicomOld.split("\\.");
            Log.d("upfimware", array_wifi_1_2_1.length + "");

            Version version_wifi_release_v0_1_0 = new Version(stringWifi);
            Version version_wifi_already_update = new Version(wifi);
            Version version_wifi_release_v0_1_0_old = new Version(stringWifiOld);
            Version version_mincom_release_v0_1_0_old = new Version(stringMicomOld);
            Version version_mincom_release_v0_2_0_back = new Version(stringMicom);
            Version version_mincom_already_update = new Version(micom);
            Log.d("chuoi", "da vo");
            // Only ID 1 or 3 reaches this branch. ID 1 shows the MOST views; ID 3 hides them
            // together with the whole version panel.
            if (projectID < 3) {
                viewUpdateMost.setVisibility(View.VISIBLE);
                btnShowHideUpdateMost.setVisibility(View.VISIBLE);
            } else {
                viewUpdateMostIntegration.setVisibility(View.GONE);
                viewUpdateMost.setVisibility(View.GONE);
                btnShowHideUpdateMost.setVisibility(View.GONE);
                rl_all.setVisibility(View.GONE);
            }

            // Ranked checks: a newer bundled Wi-Fi version enables both the firmware button and
            // the MOST button. A newer old-MICOM version enables only the firmware button.
            if (version_wifi_release_v0_1_0.compareTo(version_wifi_already_update) > 0) {
                isFWAvailable = true;
                iv_hubfw.setEnabled(true);
                btnShowHideUpdateMost.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    btnShowHideUpdateMost.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    btnShowHideUpdateMost.setTag(R.drawable.press_mini);
                }
            } else if (version_wifi_release_v0_1_0_old.compareTo(version_mincom_already_update) > 0) {
                isFWAvailable = true;
                iv_hubfw.setEnabled(true);
                btnShowHideUpdateMost.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    btnShowHideUpdateMost.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    btnShowHideUpdateMost.setTag(R.drawable.press_mini);
                }
            } else if (version_mincom_release_v0_1_0_old.compareTo(version_mincom_already_update) > 0) {
                isFWAvailable = true;
                iv_hubfw.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                }
            } else if (version_mincom_release_v0_2_0_back.compareTo(version_mincom_already_update) > 0) {
                isFWAvailable = true;
                if (projectID >= 3) {
                    iv_hubfw.setEnabled(true);
                    if (mini_bmw.equals("bmw")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                        iv_hubfw.setTag(R.drawable.press);
                    } else if (mini_bmw.equals("mini")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                        iv_hubfw.setTag(R.drawable.press_mini);
                    }
                } else {
                    iv_hubfw.setEnabled(false);
                    if (mini_bmw.equals("bmw")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                        iv_hubfw.setTag(R.drawable.disable_bmw_);
                    } else if (mini_bmw.equals("mini")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                        iv_hubfw.setTag(R.drawable.disable_mini_);
                    }
                }
                btnShowHideUpdateMost.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    btnShowHideUpdateMost.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    btnShowHideUpdateMost.setTag(R.drawable.press_mini);
                }
            } else {
                // Nothing bundled is newer than the device, so both buttons are disabled and the
                // integration view is hidden.
                isFWAvailable = false;
                iv_hubfw.setEnabled(false);
                viewUpdateMostIntegration.setVisibility(View.GONE);
                btnShowHideUpdateMost.setEnabled(false);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    iv_hubfw.setTag(R.drawable.disable_bmw_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_bmw_);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    iv_hubfw.setTag(R.drawable.disable_mini_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_mini_);
                }
                hide_fw = true;
            }
        }

    }
    /**
     * Selects one info tab: 1 is imprint, 2 is legal, 3 is software. Other values, or a brand
     * preference other than "bmw" or "mini", leave the tabs as they are. Only the software tab
     * shows the exit button.
     */
    void swap_tab(int click) {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
        String mini_bmw = settings.getString("popup_bmw_or_mini", "no");
        if (mini_bmw.equals("bmw")) {
            switch (click) {
                case 1:
                    // The selected BMW tab gets the selected background and text colour #1c69d4;
                    // the others get the normal background and grey text.
                    iv_exit.setVisibility(View.GONE);
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_sel_bmw_imprint));
                    iv_imprint.setTextColor(Color.parseColor("#1c69d4"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));
                    iv_legal.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));
                    iv_software.setTextColor(Color.parseColor("#a8a8a8"));
                    break;
                case 2:
                    iv_exit.setVisibility(View.GONE);
                    iv_imprint.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));

                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_sel_bmw_));
                    iv_legal.setTextColor(Color.parseColor("#1c69d4"));

                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));
                    iv_software.setTextColor(Color.parseColor("#a8a8a8"));
                    break;
                case 3:
                    iv_exit.setVisibility(View.VISIBLE);
                    iv_imprint.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));

                    iv_legal.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));

                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_sel_bmw_));
                    iv_software.setTextColor(Color.parseColor("#1c69d4"));
                    break;
            }
        } else if (mini_bmw.equals("mini")) {
            switch (click) {
                case 1:
                    // MINI tabs use white text on the selected tab and #858585 text on the others.
                    iv_exit.setVisibility(View.GONE);

                    iv_imprint.setTextColor(Color.parseColor("#ffffff"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_selected_mini));

                    iv_legal.setTextColor(Color.parseColor("#858585"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_software.setTextColor(Color.parseColor("#858585"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));
                    break;
                case 2:
                    iv_exit.setVisibility(View.GONE);

                    iv_imprint.setTextColor(Color.parseColor("#858585"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_legal.setTextColor(Color.parseColor("#ffffff"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_selected_mini));

                    iv_software.setTextColor(Color.parseColor("#858585"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));
                    break;
                case 3:
                    iv_exit.setVisibility(View.VISIBLE);

                    iv_imprint.setTextColor(Color.parseColor("#858585"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_legal.setTextColor(Color.parseColor("#858585"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_software.setTextColor(Color.parseColor("#ffffff"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_selected_mini));
                    break;
            }
        }
    }
}
