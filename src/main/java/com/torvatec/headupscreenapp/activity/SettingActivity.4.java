package com.torvatec.headupscreenapp.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.dialog.DialogLoading;
import com.torvatec.headupscreenapp.manager.CountdownManager;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.manager.waze.WazeManager;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.net.Socket;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {

    EditText et_ssid, et_pw;
    RelativeLayout rl_all;
    Spinner sp_sercurity;
    CheckBox cb_auto;
    ImageView iv_back, iv_all, iv_km_h, iv_ml_h, iv_connect, iv_height, iv_nm_kw, iv_cruisecontrol, iv_auto, iv_navigation;
    Button iv_apply;
    Button iv_hubfw;
    static ImageView iv_demo;

    boolean changedSSID;
    boolean check_change;
    MySeekBar sb_speek, sb_led;
    static Socket socket;
    static int i;
    String ssid_before, pw_before, sercurity_before, auto_before;
    int spinner;
    TextView tv_navigation, tv_auto_tmp;
    private ImageView iv_hp;
    private boolean isFWAvailable, isCheckAutoStart;

    ViewFlipper viewFlipper;
    private View viewUpdateMost;
    private View viewUpdateMostIntegration;
    private Button btnShowHideUpdateMost;
    private LinearLayout llHp;
    Button btnPerformanceDrive;
    private Button btnGarminNavigation;
    private DeprecatedUtils deprecatedUtils;
    boolean return_thread;
    boolean return_reset;

    InitThread_socket thread;
    boolean reset_loading;
    boolean linkgmai;
    boolean disable_apply;
    boolean check_status_update_frimware;
    BroadcastReceiver changeReceiver;
    int micom_1;
    String micom;
    private DialogLoading dialogLoading;

    @Override
    protected void onResume() {
        super.onResume();
        CountdownManager.getInstance().removeCountdownCallback();

        return_thread = false;
        return_reset = false;
        spinner = 2;
        linkgmai = false;
        check_change = true;
        disable_apply = false;
        check_status_update_frimware = false;
        // Looked up again here because the polling loop below updates it.
        iv_connect = (ImageView)findViewById(R.id.iv_connect);

        // Baseline of the network fields at resume time, kept for comparison with later edits.
        // auto_before stores "0" when checked and "1" when unchecked, the opposite of what
        // lcd_auto stores.
        ssid_before = et_ssid.getText().toString().trim();
        sercurity_before = sp_sercurity.getSelectedItem().toString();
        pw_before = et_pw.getText().toString();
        auto_before = cb_auto.isChecked() ? "0" : "1";
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.showNext();
                viewUpdateMost.setVisibility(View.GONE);
                viewUpdateMostIntegration.setVisibility(View.GONE);
                btnShowHideUpdateMost.setVisibility(View.GONE);
            }
        });

        et_ssid.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    et_ssid.clearFocus();
                    et_pw.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        et_pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    et_pw.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_pw.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        check_view_now();

        // A new socket thread is started only when none exists yet or the existing socket has
        // closed. If a thread exists while the socket is still null, no new thread is started.
        if (thread == null) {
            init_thread_socket();
        } else {
            if (socket != null && socket.isClosed()) {
                init_thread_socket();
            }
        }

        init_apply();

        // Polls the socket state every second and updates the UI accordingly
        new Thread() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // A socket that is null or not yet connected counts as disconnected, and every
                    // settings control is locked.
                    if (socket == null || !socket.isConnected()) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Only "bmw" and "mini" change images. With any other stored
                                // value, the default "no" included, images stay as they are but
                                // the enabled states below are still applied.
                                String activity = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
                                if(activity.equals("bmw")){
                                    // The drawable id is mirrored into the tag so other code can
                                    // read the current state with getTag.
                                    iv_connect.setTag(R.drawable.hus_disconnect);
                                    iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
                                    btnPerformanceDrive.setEnabled(false);
                                    btnPerformanceDrive.setTag(R.drawable.navi_disable_bmw_);
                                    btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));

                                    iv_apply.setEnabled(false);
                                    iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                                    iv_apply.setTag(R.drawable.disable_bmw_);
                                }else if(activity.equals("mini")){
                                    iv_connect.setTag(R.drawable.hus_disconnect_mini);
                                    iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));
                                    btnPerformanceDrive.setEnabled(false);
                                    btnPerformanceDrive.setTag(R.drawable.navi_disable_mini_);
                                    btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));

                                    iv_apply.setEnabled(false);
                                    iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                                    iv_apply.setTag(R.drawable.disable_mini_);
                                }
                                iv_auto.setEnabled(false);
                                iv_km_h.setEnabled(false);
                                iv_ml_h.setEnabled(false);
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
                                cb_auto.setEnabled(false);
                                iv_navigation.setEnabled(false);
                                reset_loading = true;
                            }
                        });// end runOnUIThread
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String activity = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
                                if(activity.equals("bmw")){
                                    iv_connect.setTag(R.drawable.wifi_connected);
                                    iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.wifi_connected));
                                    btnPerformanceDrive.setEnabled(true);
                                    btnPerformanceDrive.setTag(R.drawable.navigation_bmw);
                                    btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navigation_bmw));
                                    btnGarminNavigation.setTag(R.drawable.navigation_bmw);
                                    btnGarminNavigation.setBackground(deprecatedUtils.getDrawable(R.drawable.navigation_bmw));
                                }else if(activity.equals("mini")){
                                    iv_connect.setTag(R.drawable.wifi_connected_mini);
                                    iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.wifi_connected_mini));
                                    btnPerformanceDrive.setEnabled(true);
                                    btnPerformanceDrive.setTag(R.drawable.navigation_mini);
                                    btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navigation_mini));
                                    btnGarminNavigation.setTag(R.drawable.navigation_mini);
                                    btnGarminNavigation.setBackground(deprecatedUtils.getDrawable(R.drawable.navigation_mini));
                                }
                                iv_auto.setEnabled(true);
                                iv_km_h.setEnabled(true);
                                iv_ml_h.setEnabled(true);
                                sb_speek.setEnabled(true);
                                sb_led.setEnabled(true);
                                iv_height.setEnabled(true);
                                iv_nm_kw.setEnabled(true);
                                iv_hp.setEnabled(true);
                                iv_cruisecontrol.setEnabled(true);
                                iv_demo.setEnabled(true);
                                iv_all.setEnabled(true);
                                cb_auto.setEnabled(true);
                                iv_navigation.setEnabled(true);
                                btnGarminNavigation.setEnabled(true);
                                reset_loading = false;
                                // Apply is re-enabled only when disable_apply is false and
                                // changedSSID is set; otherwise its state is left as it was.
                                if (disable_apply == false) {
                                    if (changedSSID) {
                                        iv_apply.setEnabled(true);
                                        if(activity.equals("bmw")){
                                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                                            iv_apply.setTag(R.drawable.press);
                                        }else if(activity.equals("mini")){
                                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                                            iv_apply.setTag(R.drawable.press_mini);
                                        }
                                    }
                                }
                            }
                        });// end runOnUIThread
                    }

                }
            }
        }.start();

        // Any exception from registration is ignored, so the screen still opens without the
        // receiver.
        try {
            IntentFilter intentFilter = new IntentFilter("change_setting");
            registerReceiver(changeReceiver, intentFilter);
        } catch (Exception e) {

        }

        // Only the first character of micom is read as the version, e.g. "3.2" gives 3. A null or
        // empty micom, or a non-digit first character, throws here.
        final int  micomVer = Integer.valueOf(String.valueOf(micom.charAt(0)));
        Log.d("SettingActivity", "Micom Version: " + micomVer);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llHp.setVisibility(View.GONE);
                rl_all.setVisibility(View.VISIBLE);
                // Version 3 and above hides rl_all; llHp is hidden for every version.
                if (micomVer >= 3) {
                    rl_all.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.e("SettingActivity", "onStop");

        try {
            if (changeReceiver != null) {
                unregisterReceiver(changeReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Disable Shortcut
        Log.e("SettingActivity", "Disable Shortcut - Activity alias");
        // Turns the shortcut alias off whenever the screen stops. DONT_KILL_APP keeps the process
        // alive through the component change.
        getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(),  "alias.Shortcut"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("SettingActivity", "onDestroy");

        // Clears the reload request so it does not carry over to the next launch.
        SpeedifyManager.getInstance().setNeedReloadWaze(false);
        unregisterCountdownReceiver();
    }

    @Override
    public void onBackPressed() {
        // Cancels the intro timer first so it cannot fire after exit. finishAffinity then closes
        // every activity in this task, so Back leaves the app instead of returning to an earlier
        // screen.
        if (IntrodutionActivity.timer != null) {
            IntrodutionActivity.timer.cancel();
        }
        ActivityCompat.finishAffinity(this);
    }

    /**
     * Records this screen as the current view in "Check_view". commit writes synchronously, so the
     * value is stored before the method returns.
     */
    void check_view_now() {
        SharedPreferences pre_mutil_screen = getSharedPreferences(
                "Check_view", MODE_PRIVATE);
        SharedPreferences.Editor editor = pre_mutil_screen.edit();
        editor.putString("check_view", "view_setting");
        editor.commit();
    }

    /**
     * Registers the auto checkbox listener. The text colour follows the theme; for "mini" both
     * states use the same colour.
     */
    void cb_auto() {
        cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cb, boolean check) {
                String activity = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
                if(activity.equals("bmw")){
                    if (cb_auto.isChecked() == true) {
                        tv_auto_tmp.setTextColor(Color.parseColor("#666666"));

                    } else {
                        tv_auto_tmp.setTextColor(Color.parseColor("#9fa5af"));
                    }
                }else if(activity.equals("mini")){
                    if (cb_auto.isChecked() == true) {
                        tv_auto_tmp.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        tv_auto_tmp.setTextColor(Color.parseColor("#ffffff"));
                    }
                }

                // Controls are locked and lcd_auto is written only while check_change is true, and
                // onResume sets it to true. lcd_auto is "1" when checked and "0" when unchecked.
                if (check_change == true) {
                    //set all frame is block
                    iv_auto.setEnabled(false);
                    iv_km_h.setEnabled(false);
                    iv_ml_h.setEnabled(false);
                    sb_speek.setEnabled(false);
                    sb_led.setEnabled(false);
                    iv_height.setEnabled(false);
                    iv_nm_kw.setEnabled(false);
                    iv_hp.setEnabled(false);
                    iv_cruisecontrol.setEnabled(false);
                    iv_demo.setEnabled(false);
                    iv_all.setEnabled(false);
                    iv_apply.setEnabled(false);
                    //init_thread values
                    init_thread_config_values();
                    //set value auto into shared

                    if (cb_auto.isChecked() == true) {
                        Utils.putSharedPrefsString(getApplicationContext(), "lcd_auto",
                                String.valueOf(1));

                    } else {
                        Utils.putSharedPrefsString(getApplicationContext(), "lcd_auto",
                                String.valueOf(0));
                    }
                }
            }
        });

    }

    /**
     * The switch always starts in the off image with a matching tag, whatever is stored;
     * checkAutoStart later shows it as on when "status_navigation" is "yes".
     */
    void init_navigation() {
        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        String activity = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
        if(activity.equals("bmw")){
            iv_navigation.setImageResource(R.drawable.settings_scroll_off);
            iv_navigation.setTag(R.drawable.settings_scroll_off);
            tv_navigation.setTextColor(Color.parseColor("#9fa5af"));
        }else if(activity.equals("mini")){
            iv_navigation.setImageResource(R.drawable.setting_scroll_off_mini);
            iv_navigation.setTag(R.drawable.setting_scroll_off_mini);
            tv_navigation.setTextColor(Color.parseColor("#262626"));
        }


        iv_navigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String activity = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
                if(activity.equals("bmw")){
                    // The state is read from the tag, not from preferences. Only the exact off
                    // drawable counts as off, and any other tag is treated as on, so the click
                    // turns it off.
                    if (((Integer) v.getTag()).intValue() == R.drawable.settings_scroll_off) {
                        iv_navigation
                                .setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                        v.setTag(R.drawable.settings_scroll_on);
                        tv_navigation.setTextColor(Color.parseColor("#666666"));

                        SharedPreferences pre_check_new_network = getSharedPreferences(
                                "Status_navigation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre_check_new_network.edit();
                        // Persisted as "yes"/"no" under "status_navigation"; checkAutoStart reads
                        // the same key with "no" as its default.
                        editor.putString("status_navigation", "yes");
                        editor.commit();
                    } else {
                        iv_navigation
                                .setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                        v.setTag(R.drawable.settings_scroll_off);
                        tv_navigation.setTextColor(Color.parseColor("#9fa5af"));
                        SharedPreferences pre_check_new_network = getSharedPreferences(
                                "Status_navigation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre_check_new_network.edit();
                        editor.putString("status_navigation", "no");
                        editor.commit();
                    }
                }else if(activity.equals("mini")){
                    if (((Integer) v.getTag()).intValue() == R.drawable.setting_scroll_off_mini) {
                        iv_navigation
                                .setImageDrawable(deprecatedUtils.getDrawable(R.drawable.switch_auto_start_navi));
                        v.setTag(R.drawable.switch_auto_start_navi);
                        tv_navigation.setTextColor(Color.parseColor("#888888"));

                        SharedPreferences pre_check_new_network = getSharedPreferences(
                                "Status_navigation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre_check_new_network.edit();
                        editor.putString("status_navigation", "yes");
                        editor.commit();
                    } else {
                        iv_navigation
                                .setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                        v.setTag(R.drawable.setting_scroll_off_mini);
                        tv_navigation.setTextColor(Color.parseColor("#262626"));
                        SharedPreferences pre_check_new_network = getSharedPreferences(
                                "Status_navigation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre_check_new_network.edit();
                        editor.putString("status_navigation", "no");
                        editor.commit();
                    }
                }

            }
        });

    }

    /**
     * Runs its body at most once per activity instance; isCheckAutoStart is set even when
     * auto-start is off. It acts only when "status_navigation" is "yes". The map launch happens
     * only when "check_navigation" is still "no", but the switch is shown as on either way.
     */
    private void checkAutoStart() {
        if (!isCheckAutoStart) {
            SharedPreferences pre_status_navigation = getApplicationContext()
                    .getSharedPreferences("Status_navigation", MODE_PRIVATE);
            String status_nav_string = pre_status_navigation.getString(
                    "status_navigation", "no");
            if (status_nav_string.equals("yes")) {
                SharedPreferences pre_check_navigation = getApplicationContext()
                        .getSharedPreferences("Check_navigation", MODE_PRIVATE);
                String check_nav_string = pre_check_navigation.getString(
                        "check_navigation", "no");
                if (check_nav_string.equals("no")) {
                    SpeedifyManager.getInstance().setNeedReloadWaze(true);
                    Bundle extras = getIntent().getExtras();
                    // With extras present, the "RELOAD" extra overrides the true set just above,
                    // and a missing key gives false. With no extras at all the flag stays true.
                    if (extras != null) {
                        SpeedifyManager.getInstance().setNeedReloadWaze(extras.getBoolean("RELOAD", false));
                    }

                    // micom_1 of 3 or more goes to firmware or openWazeMap; anything lower goes to
                    // openGarminMap.
                    if (micom_1 >= 3) {

                        // A pending firmware update takes priority over starting navigation: the
                        // settings page is shown and the firmware button is clicked as if by the
                        // user.
                        if (isFWAvailable) {
                            //show Setting
                            viewFlipper.showNext();
                            viewUpdateMost.setVisibility(View.GONE);
                            viewUpdateMostIntegration.setVisibility(View.GONE);
                            btnShowHideUpdateMost.setVisibility(View.GONE);

                            showSoftwareVersion();

                            //click dialog update software
                            iv_hubfw.performClick();
                        } else {
                            Log.e("SettingActivity", "AutoStart: Waze");
                            openWazeMap();
                        }
                    } else {
                        Log.e("SettingActivity", "AutoStart: Garmin");

                        // The loading dialog is shown only when the map is not already open, so an
                        // open map is not covered by it.
                        if (!WazeManager.getInstance().isGarminOpened()) {
                            Log.d("SettingActivity", "Garmin not opened. Show loading");
                            dialogLoading.showLoading(getString(R.string.msg_loading));
                        }

                        openGarminMap();
                    }
                }

                String activity = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
                if(activity.equals("bmw")){
                    iv_navigation
                            .setImageResource(R.drawable.settings_scroll_on);
                    iv_navigation
                            .setTag(R.drawable.settings_scroll_on);
                    tv_navigation.setTextColor(Color.parseColor("#666666"));
                }else if(activity.equals("mini")){
                    iv_navigation
                            .setImageResource(R.drawable.switch_auto_start_navi);
                    iv_navigation
                            .setTag(R.drawable.switch_auto_start_navi);
                    tv_navigation.setTextColor(Color.parseColor("#888888"));
                }

            }
            isCheckAutoStart = true;
        }
    }

}
