package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.NetworkChange;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.common.Version;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;

@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {

    ImageView iv_connect, iv_auto, iv_km_h, iv_ml_h, iv_height, iv_nm_kw, iv_cruisecontrol, iv_all;
    TextView tv_height, tv_nm_kw, tv_cruisecontrol, tv_demo, tv_all;

    MySeekBar sb_speek, sb_led;
    Button iv_apply, iv_hubfw;
    EditText et_ssid, et_pw;
    CheckBox cb_auto;
    int port;
    String host;
    /**
     * Static, so the connection outlives this activity instance and is shared by every
     * InitThread_socket.
     */
    static Socket socket;
    static ImageView iv_demo;
    static int count_popup = 0, i;
    boolean check_change;
    String auto_kmh_mlh, height, nmkw, control,
            recognition_code, demarcation_code;
    int pb_speed, pg_led, lcd_auto, unit_kind, hsl, nm_kw, cruise;
    int Con_Mod_YN; // connect mode
    String ssid;
    int Sec_Kind;
    String Sec_key;
    int Demo_flag, LED_Full_flag;
    ProgressDialog progressDialog;
    Spinner sp_sercurity;
    String ssid_before, pw_before, sercurity_before;
    int spinner;

    int micom_1, micom_2, micom_3;
    String micom;

    int wifi_1, wifi_2, wifi_3;
    String wifi;

    Button btnPerformanceDrive;
    private Button btnShowHideUpdateMost;
    boolean return_apply,
            return_reset,
            linkgmai;
    Boolean loading;

    boolean uploadNextFile;

    int drop_sleep;
    boolean disable_apply;

    private Button btnGarminNavigation;
    private DeprecatedUtils deprecatedUtils;

    private TextView tv_hp;
    private ImageView iv_hp;
    boolean setting;

    @SuppressLint("WorldWriteableFiles")
    class InitThread_socket extends Thread {
        Handler mHandler;

        @Override
        public void run() {
            try {
                // An open socket is reused and only the fields below are decoded again. The
                // counters and the keep-alive timer are reset only when a new connection is made.
                if (socket == null || socket.isClosed()) {
                    socket = new Socket();
                    // The connect timeout is 2 s. A failure here skips all decoding and goes
                    // straight to the failure path.
                    socket.connect(new InetSocketAddress(host, port), 2000);

                    IntrodutionActivity.socket();
                    Alive alive = new Alive();
                    IntrodutionActivity.timer = new Timer();
                    // The first keep-alive runs after 4 s and then every 4 s, on a new Timer
                    // stored in IntrodutionActivity.
                    IntrodutionActivity.timer.schedule(alive, 4000, 4000);
                    Log.d("chuoi", " chay vo");
                    // A successful connect clears the failure counters, so the drop_sleep rule
                    // below counts from this point.
                    count_popup = 0;
                    drop_sleep = 0;
                    disable_apply = false;
                    Con_Mod_YN = 0;
                }
                //1
                recognition_code = "0x" + Integer.toHexString(IntrodutionActivity.message[0]);
                //2
                demarcation_code = "0x" + Integer.toHexString(IntrodutionActivity.message[1]);
                //3
                pb_speed = IntrodutionActivity.message[2];
                //4
                pg_led = IntrodutionActivity.message[3];
                //5
                lcd_auto = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[4]));
                //6
                unit_kind = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[5]));
                //7
                hsl = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[6]));
                //8
                nm_kw = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[7]));
                //9
                cruise = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[8]));

                // SSID: zero-terminated bytes from index 9 (before 40)
                int h = 0;

                for (int j = 9; j < 40; j++) {
                    if (IntrodutionActivity.message[j] == 0x00) {
                        h = j;
                        break;
                    }
                }
                Log.d("chuoi", "h::" + h);
                // If no zero byte appears in 9..39, h stays 0 and this allocates byte[-9]. That
                // throws NegativeArraySizeException into the failure path. A zero at index 9 gives
                // an empty SSID.
                byte[] token = new byte[h - 9];
                for (int j = 9; j < h; j++) {
                    token[j - 9] = IntrodutionActivity.message[j];
                }
                String email;
                try {
                    // UTF-8 is a standard charset on every Java platform, so this catch does not
                    // run and ssid is replaced on each pass.
                    email = new String(token, "UTF-8");
                    ssid = email;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                //11
                Sec_Kind = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[41]));
                // security key: zero-terminated bytes from index 42 (before 104)
                int j = 0;
                int h1 = 0;
                for (j = 42; j < 104; j++) {
                    if (IntrodutionActivity.message[j] == 0x00) {
                        h1 = j;
                        break;
                    }
                }
                // If no zero byte appears in 42..103, h1 stays 0 and byte[-42] throws into the
                // failure path. A zero at index 42 gives an empty key.
                byte[] token1 = new byte[h1 - 42];
                for (j = 42; j < h1; j++) {
                    token1[j - 42] = IntrodutionActivity.message[j];
                }
                String email1;
                try {
                    email1 = new String(token1, "UTF-8");
                    Sec_key = email1;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                //13
                micom_1 = IntrodutionActivity.message[106];
                micom_2 = IntrodutionActivity.message[107];
                micom_3 = IntrodutionActivity.message[108];

                // Bytes are signed, so each part lies in -128..127. For example, bytes 1, 2 and 0
                // give "1.2.0".
                micom = micom_1 + "." + micom_2 + "." + micom_3;

                // The version is saved before the UI update. apply() writes asynchronously.
                getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).edit()
                        .putInt("MICOM_MAJOR", micom_1)
                        .putInt("MICOM_MINOR", micom_2)
                        .putInt("MICOM_REV", micom_3).apply();

                Log.e("SettingActivity", "Version micom " + micom);

                Version version = new Version(micom);
                // These comparisons are only logged; nothing depends on them.
                Log.e("Setting compare", "01.00.00 is " + new Version("01.00.00").compareTo(version));
                Log.e("Setting compare", "01.02.00 is " + new Version("01.02.00").compareTo(version));

                //14
                wifi_1 = IntrodutionActivity.message[109];
                wifi_2 = IntrodutionActivity.message[110];
                wifi_3 = IntrodutionActivity.message[111];

                // wifi is only built here and is not read again in this method.
                wifi = wifi_1 + "." + wifi_2 + "." + wifi_3;
                //15
                Demo_flag = IntrodutionActivity.message[112];

                //16
                LED_Full_flag = IntrodutionActivity.message[113];

                // Views are touched only inside this Runnable, on the UI thread. Every field it
                // reads was written above before it is posted.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        actionStopCountdown(SettingActivity.this);
                        checkNavigation();
                        checkAutoStart();
                        disable_fw(micom_1);
                        et_ssid.setText(ssid);
                        et_pw.setText(Sec_key);
                        // Sec_Kind, lcd_auto, unit_kind, hsl, nm_kw and cruise were built by
                        // reading a byte's hex digits as decimal: 0x01 gives 1 and 0x12 gives 12.
                        // A byte containing a hex letter, such as 0x0A, makes parseInt throw,
                        // which sends the thread into the failure path.
                        if (Sec_Kind == 0) {
                            sp_sercurity.setSelection(0);
                            // spinner mirrors the selection: Sec_Kind 0 gives 0, 2 gives 1, and
                            // any other value, including 1, gives 2.
                            spinner = 0;
                        } else if (Sec_Kind == 2) {
                            sp_sercurity.setSelection(1);
                            spinner = 1;
                        } else {
                            sp_sercurity.setSelection(2);
                            spinner = 2;
                        }

                        // These are captured after the widgets are filled, so they hold the
                        // device's values rather than any user edit.
                        ssid_before = et_ssid.getText().toString().trim();
                        pw_before = et_pw.getText().toString();
                        sercurity_before = sp_sercurity.getSelectedItem().toString();

                        // setChecked calls an attached OnCheckedChangeListener synchronously when
                        // the state changes. check_change is false only for that call, which marks
                        // the change as coming from the device.
                        check_change = false;

                        if (lcd_auto == 1) {
                            cb_auto.setChecked(true);
                        } else {
                            cb_auto.setChecked(false);
                        }
                        check_change = true;

                        String which = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
                        // Only "bmw" and "mini" restyle the unit, height, torque, cruise, demo and
                        // LED widgets. With the default "no", those widgets and auto_kmh_mlh,
                        // height, nmkw and control keep their previous values.
                        if (which.equals("bmw")) {
                            // The option matching unit_kind gets the _off tag and the other two
                            // get _on. swap_iv receives 1, 3 or 5 for unit_kind 0, 1 or any other
                            // value.
                            if (unit_kind == 0) {
                                iv_auto.setTag(R.drawable.settings_scroll_off);
                                iv_km_h.setTag(R.drawable.settings_scroll_on);
                                iv_ml_h.setTag(R.drawable.settings_scroll_on);

                                swap_iv(1);
                                auto_kmh_mlh = "0";
                            } else if (unit_kind == 1) {
                                iv_auto.setTag(R.drawable.settings_scroll_on);
                                iv_km_h.setTag(R.drawable.settings_scroll_off);
                                iv_ml_h.setTag(R.drawable.settings_scroll_on);

                                swap_iv(3);
                                auto_kmh_mlh = "1";
                            } else {
                                iv_auto.setTag(R.drawable.settings_scroll_on);
                                iv_km_h.setTag(R.drawable.settings_scroll_on);
                                iv_ml_h.setTag(R.drawable.settings_scroll_off);

                                swap_iv(5);
                                auto_kmh_mlh = "2";
                            }

                            if (hsl == 1) {
                                iv_height.setTag(R.drawable.settings_scroll_on);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_height.setTextColor(Color.parseColor("#666666"));
                                height = "1";
                            } else {
                                iv_height.setTag(R.drawable.settings_scroll_off);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_height.setTextColor(Color.parseColor("#9fa5af"));
                                height = "0";
                            }
                            Log.d("bmw", "Nm_Kw: " + nm_kw);
                            // An nm_kw outside 0..2 matches no case, so both toggles and nmkw stay
                            // unchanged.
                            switch (nm_kw) {
                                case 0:

                                    iv_nm_kw.setTag(R.drawable.settings_scroll_off);
                                    iv_hp.setTag(R.drawable.settings_scroll_off);
                                    tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                                    tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    nmkw = "0";
                                    break;
                                case 1:
                                    iv_nm_kw.setTag(R.drawable.settings_scroll_on);
                                    iv_hp.setTag(R.drawable.settings_scroll_off);
                                    tv_nm_kw.setTextColor(Color.parseColor("#666666"));
                                    tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    nmkw = "1";
                                    break;
                                case 2:
                                    iv_nm_kw.setTag(R.drawable.settings_scroll_off);
                                    iv_hp.setTag(R.drawable.settings_scroll_on);
                                    tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                                    tv_hp.setTextColor(Color.parseColor("#666666"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                    nmkw = "2";
                                    break;
                            }

                            if (cruise == 1) {
                                iv_cruisecontrol.setTag(R.drawable.settings_scroll_on);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));
                                control = "1";
                            } else {
                                iv_cruisecontrol.setTag(R.drawable.settings_scroll_off);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#9fa5af"));
                                control = "0";
                            }

                            if (Demo_flag == 1) {
                                iv_demo.setTag(R.drawable.settings_scroll_on);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_demo.setTextColor(Color.parseColor("#666666"));
                            } else {
                                iv_demo.setTag(R.drawable.settings_scroll_off);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_demo.setTextColor(Color.parseColor("#9fa5af"));
                            }

                            if (LED_Full_flag == 1) {
                                iv_all.setTag(R.drawable.settings_scroll_on);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_all.setTextColor(Color.parseColor("#666666"));
                            } else {
                                iv_all.setTag(R.drawable.settings_scroll_off);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_all.setTextColor(Color.parseColor("#9fa5af"));
                            }
                        } else if (which.equals("mini")) {
                            if (unit_kind == 0) {
                                iv_auto.setTag(R.drawable.setting_scroll_off_mini);
                                iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
                                iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);

                                swap_iv(1);
                            } else if (unit_kind == 1) {
                                iv_auto.setTag(R.drawable.setting_scroll_on_mini);
                                iv_km_h.setTag(R.drawable.setting_scroll_off_mini);
                                iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);

                                swap_iv(3);
                            } else {
                                iv_auto.setTag(R.drawable.setting_scroll_on_mini);
                                iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
                                iv_ml_h.setTag(R.drawable.setting_scroll_off_mini);

                                swap_iv(5);
                            }

                            if (hsl == 1) {
                                iv_height.setTag(R.drawable.setting_scroll_on_mini);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                // In the mini theme the text stays #888888 whether the option is
                                // on or off; only the drawable shows the state.
                                tv_height.setTextColor(Color.parseColor("#888888"));
                                height = "1";
                            } else {
                                iv_height.setTag(R.drawable.setting_scroll_off_mini);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_height.setTextColor(Color.parseColor("#888888"));
                                height = "0";
                            }

                            switch (nm_kw) {
                                case 0:

                                    iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
                                    iv_hp.setTag(R.drawable.setting_scroll_off_mini);
                                    tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                                    tv_hp.setTextColor(Color.parseColor("#888888"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    nmkw = "0";
                                    break;
                                case 1:
                                    iv_nm_kw.setTag(R.drawable.setting_scroll_on_mini);
                                    iv_hp.setTag(R.drawable.setting_scroll_off_mini);
                                    tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                                    tv_hp.setTextColor(Color.parseColor("#888888"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    nmkw = "1";
                                    break;
                                case 2:
                                    iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
                                    iv_hp.setTag(R.drawable.setting_scroll_on_mini);
                                    tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                                    tv_hp.setTextColor(Color.parseColor("#888888"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                    nmkw = "2";
                                    break;
                            }

                            if (cruise == 1) {
                                iv_cruisecontrol.setTag(R.drawable.setting_scroll_on_mini);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
                                control = "1";
                            } else {
                                iv_cruisecontrol.setTag(R.drawable.setting_scroll_off_mini);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
                                control = "0";
                            }

                            if (Demo_flag == 1) {
                                iv_demo.setTag(R.drawable.setting_scroll_on_mini);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                tv_demo.setTextColor(Color.parseColor("#888888"));
                            } else {
                                iv_demo.setTag(R.drawable.setting_scroll_off_mini);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_demo.setTextColor(Color.parseColor("#888888"));
                            }

                            if (LED_Full_flag == 1) {
                                iv_all.setTag(R.drawable.setting_scroll_on_mini);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                tv_all.setTextColor(Color.parseColor("#888888"));
                            } else {
                                iv_all.setTag(R.drawable.setting_scroll_off_mini);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_all.setTextColor(Color.parseColor("#888888"));
                            }
                        }


                        sb_speek.setProgress(pb_speed);
                        // The LED level is shifted down by one for both the seek bar and the
                        // stored pref: a device value of 5 shows and is saved as 4. Speed is used
                        // unchanged.
                        sb_led.setProgress(pg_led - 1);

                        // All of these values are stored as strings, even though they are ints.
                        Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(unit_kind));
                        Utils.putSharedPrefsString(getApplicationContext(), "hsl", String.valueOf(hsl));
                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw", String.valueOf(nm_kw));
                        Utils.putSharedPrefsString(getApplicationContext(), "cruise", String.valueOf(cruise));
                        Utils.putSharedPrefsString(getApplicationContext(), "Demo_flag", String.valueOf(Demo_flag));
                        Utils.putSharedPrefsString(getApplicationContext(), "LED_Full_flag", String.valueOf(LED_Full_flag));
                        Utils.putSharedPrefsString(getApplicationContext(), "pb_speed", String.valueOf(pb_speed));
                        Utils.putSharedPrefsString(getApplicationContext(), "pg_led", String.valueOf(pg_led - 1));
                        Utils.putSharedPrefsString(getApplicationContext(), "lcd_auto", String.valueOf(lcd_auto));
                        SharedPreferences.Editor editor = getSharedPreferences("Data_hub", 0).edit();
                        // The failure path parses this layout, "SSID:<ssid>\nSecurity :<item>\nPW:
                        // <pw>", back by fixed offsets. Any change to a label or its spacing here
                        // must be matched there. The SSID and password are trimmed before they are
                        // stored.
                        editor.putString("data_hub",
                                "SSID:" + et_ssid.getText().toString().trim() + "\nSecurity :"
                                        + sp_sercurity.getSelectedItem() + "\nPW: "
                                        + et_pw.getText().toString().trim());
                        editor.apply();

                        return_apply = false;

                        // Any exception here, including one from a null progressDialog, is
                        // swallowed so that notconnect and setting below are still reset. If the
                        // dialog was showing and uploadNextFile is set, the firmware upload
                        // continues after this reconnect.
                        try {
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.cancel();

                                if (uploadNextFile) {
                                    updateFW();
                                }
                            }
                        } catch (Exception e) {
                        }

                        IntrodutionActivity.notconnect = false;
                        setting = false;
                    }
                });
            } catch (Exception e) {
                Log.d("chuoi", "o day |" + e.toString());
                // count_popup is static, so it counts failures across activity instances until the
                // next successful connect.
                count_popup++;
                drop_sleep = drop_sleep + 1;
                actionStartCountdown(SettingActivity.this);
                // With linkgmai set, all Wi-Fi switching and UI disabling is skipped: the thread
                // waits 1 s and notifies mHandler.
                if (!linkgmai) {

                    // return_reset and setting each trigger a Wi-Fi switch followed by a 12 s
                    // wait. Both flags are cleared afterwards, so each request is handled once.
                    if (!return_reset) {
                        // drop_sleep counts failures and is reset to 0 on a successful connect.
                        // The saved network is rejoined on every failure except the second:
                        // failures 1, 3 and 4 rejoin, failure 2 skips.
                        if (drop_sleep != 2) {
                            SharedPreferences pre = getApplicationContext().getSharedPreferences("Data_hub",
                                    MODE_PRIVATE);
                            String data = pre.getString("data_hub", getString(R.string.pop_up));
                            // The offsets 5, 11 and 4 are the lengths of "SSID:", "\nSecurity :"
                            // and "PW: ". This parsing only works with the exact layout written to
                            // data_hub after a successful read.
                            String ssis = data.substring(data.indexOf("SSID:") + 5, data.indexOf("\nSecurity"));
                            String sercurity = data.substring(data.lastIndexOf("\nSecurity :") + 11, data.indexOf("\nPW"));
                            String pw = data.substring(data.indexOf("PW: ") + 4, data.length());
                            Log.d("WifiPreference", "|" + ssis + "|" + sercurity + "|");
                            try {
                                NetworkChange.ChangeSSIS(ssis.trim(), pw.trim(), sercurity.trim(), SettingActivity.this);

                            } catch (Exception e2) {

                            }
                        }
                    }

                    if (return_reset) {
                        Log.d("WifiPreference", "|reset|");

                        try {
                            // Switches to the fixed default network. After that, the thread waits
                            // 12 s before closing the progress dialog.
                            NetworkChange.ChangeSSIS("Head-Up Screen", "1234567890", "WAP2_PSK", SettingActivity.this);

                        } catch (Exception e2) {

                        }
                        try {
                            // This blocks the worker thread, not the UI thread.
                            Thread.sleep(12000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.cancel();

                                if (uploadNextFile) {
                                    updateFW();
                                }
                            }
                        } catch (Exception e3) {
                        }
                    }

                    // Cleared whether or not the reset branch ran.
                    return_reset = false;

                    if (setting) {
                        setting = false;
                        SharedPreferences pre = getApplicationContext().getSharedPreferences("Data_hub",
                                MODE_PRIVATE);
                        String data = pre.getString("data_hub", getString(R.string.pop_up));
                        String ssis = data.substring(data.indexOf("SSID:") + 5, data.indexOf("\nSecurity"));
                        String sercurity = data.substring(data.lastIndexOf("\nSecurity :") + 11, data.indexOf("\nPW"));
                        String pw = data.substring(data.indexOf("PW: ") + 4, data.length());
                        Log.d("WifiPreference", "|" + ssis + "|" + sercurity + "|");
                        try {
                            NetworkChange.ChangeSSIS(ssis.trim(), pw.trim(), sercurity.trim(), SettingActivity.this);

                        } catch (Exception e2) {

                        }

                        try {
                            Thread.sleep(12000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Theme-specific disabled drawables are applied only for "bmw" and "mini". The
                    // toggles and seek bars below are disabled in every case.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String hud_mini_bmw = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");

                            if (hud_mini_bmw.equals("bmw")) {
                                iv_connect.setTag(R.drawable.hus_disconnect);
                                iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
                                btnGarminNavigation.setEnabled(false);
                                btnGarminNavigation.setTag(R.drawable.navi_disable_bmw_);
                                btnGarminNavigation.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
                                btnGarminNavigation.setTextColor(Color.WHITE);
                                btnPerformanceDrive.setEnabled(false);
                                btnPerformanceDrive.setTag(R.drawable.navi_disable_bmw_);
                                btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
                                iv_apply.setEnabled(false);
                                iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                                iv_apply.setTag(R.drawable.disable_bmw_);
                                iv_hubfw.setEnabled(false);
                                iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                                iv_hubfw.setTag(R.drawable.disable_bmw_);
                                btnShowHideUpdateMost.setEnabled(false);
                                btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                                btnShowHideUpdateMost.setTag(R.drawable.disable_bmw_);
                            } else if (hud_mini_bmw.equals("mini")) {
                                iv_connect.setTag(R.drawable.hus_disconnect_mini);
                                iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));

                                btnGarminNavigation.setEnabled(false);
                                btnGarminNavigation.setTag(R.drawable.navi_disable_mini_);
                                btnGarminNavigation.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));
                                btnGarminNavigation.setTextColor(Color.WHITE);
                                btnPerformanceDrive.setEnabled(false);
                                btnPerformanceDrive.setTag(R.drawable.navi_disable_mini_);
                                btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));
                                iv_apply.setEnabled(false);
                                iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                                iv_apply.setTag(R.drawable.disable_mini_);
                                iv_hubfw.setEnabled(false);
                                iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                                iv_hubfw.setTag(R.drawable.disable_mini_);
                                btnShowHideUpdateMost.setEnabled(false);
                                btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                                btnShowHideUpdateMost.setTag(R.drawable.disable_mini_);
                            }
                            iv_auto.setEnabled(false);
                            iv_km_h.setEnabled(false);
                            iv_ml_h.setEnabled(false);
                            // A seek bar exception is ignored so that the remaining widgets are
                            // still disabled.
                            try {
                                sb_speek.setEnabled(false);
                                sb_led.setEnabled(false);

                            } catch (Exception e) {

                            }
                            iv_height.setEnabled(false);
                            iv_nm_kw.setEnabled(false);
                            iv_hp.setEnabled(false);
                            iv_cruisecontrol.setEnabled(false);
                            iv_demo.setEnabled(false);
                            iv_all.setEnabled(false);
                            btnGarminNavigation.setEnabled(false);

                        }
                    });
                    try {
                        // The same drop_sleep rule applies here: on the second failure the wait is
                        // skipped. Otherwise the wait is 2 s if the phone is already on the saved
                        // SSID and 14 s if not, which gives the Wi-Fi switch time before the
                        // retry.
                        if (drop_sleep != 2) {
                            SharedPreferences pre = getApplicationContext().getSharedPreferences("Data_hub",
                                    MODE_PRIVATE);
                            String data = pre.getString("data_hub", getString(R.string.pop_up));
                            String ssis = data.substring(data.indexOf("SSID:") + 5, data.indexOf("\nSecurity"));
                            Log.d("WifiPreference", "|" + ssis + "|");
                            if (NetworkChange.check_connected_network(getApplicationContext(), ssis.trim())) {
                                Thread.sleep(2000);
                            } else {
                                Thread.sleep(14000);
                            }
                        }
                        if (socket == null) {
                            socket = new Socket();
                        }
                        // The socket is closed even if it was just created. The next run then sees
                        // isClosed() and makes a new connection instead of reusing a socket whose
                        // read failed.
                        socket.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // mHandler must be assigned before the thread starts. Every failure path ends
                    // by sending message 1, after the waits above.
                    mHandler.sendEmptyMessage(1);
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

}
