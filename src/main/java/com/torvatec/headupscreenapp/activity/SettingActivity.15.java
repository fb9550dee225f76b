package com.torvatec.headupscreenapp.activity;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;

/**
 * Settings screen; {@link #init_change_background()} applies the colours, backgrounds
 * and labels for the BMW or MINI theme, chosen from the stored popup preference.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {

    /**
     * Pressed-state text colours. init_change_background assigns this only in the MINI branch.
     */
    ColorStateList colorStateList;
    private DeprecatedUtils deprecatedUtils;
    private EditText edtCode;
    Button bt_navigation, bt_setting, btnPerformanceDrive;
    Button iv_hubfw, iv_reset, iv_apply, iv_software, iv_imprint, iv_legal;
    private View viewUpdateMost;
    private Button btnConfirm, btnShowHideUpdateMost, btnGarminNavigation;
    private TextView tv_hp;
    private TextView tvCode, tvEnterAStandardCode;
    private View viewUpdateMostIntegration, btnWaze, btnSpeedify;

    RelativeLayout rl_speed, rl_brightness, rl_height, rl_demo, rl_cruisecontrol, rl_all;
    LinearLayout rl_nm_kw, rl_apply_reset;
    TextView tv_height, tv_brightness, tv_ssid, tv_sercurity,
            tv_pw, tv_speed, tv_wifi_setting, tv_nm_kw, tv_mincom_tmp,
            tv_auto_tmp, tv_cruisecontrol, tv_demo, tv_all, tv_logo,
            tv_version_tmp, tv_wifi_tmp, tv_result;
    EditText et_ssid, et_pw;
    Spinner sp_sercurity;
    ImageView iv_speed_min, iv_speed_max, iv_brightness_min, iv_brightness_max, iv_height,  iv_logo, iv_exit;
    RelativeLayout rl_actionbar, rl_ssid_pw_sercurity, rl_drop_navigation;
    LinearLayout ln_navigation, ln_down, ln_auto_kmh_mlh, ln_wifi_setting, ln_navigation_tmp, ln_switch_upfw, llPerformanceDrive;
    CheckBox cb_auto;
    ScrollView scrollView_infor;

    ImageView iv_logo_infor, iv_back_info, iv_back;
    RelativeLayout rl_actionbar_infor;
    LinearLayout ln_view;
    TextView tv_micom, tv_hus_app, tv_version, tv_wifi, tv_infor_logo;

    RelativeLayout rl_switch_version;
    LinearLayout ln_hide;
    TextView tv_switch_version;
    ImageView iv_switch_version;


    View view_black, view_speed, view_led, view_auto_kmh_mlh, view_height, view_nm_kw, view_cruisecontrol, view_demo, view_all;

    ColorStateList colorStateList1;

    String height;
    /**
     * Index of the last entry selected in sp_sercurity. It starts at 0 and is used to restore the
     * selection when the theme is applied again.
     */
    int spinner;

    /**
     * Binds the views it styles, then themes the screen from the stored brand value. "bmw" gives
     * white panels with dark text, and "mini" gives black panels with grey text. Any other value,
     * including the default "no" when nothing is stored, changes no view. Fields not bound here
     * must already be non-null, or the chosen branch throws a NullPointerException. These include
     * bt_navigation, bt_setting, iv_logo, tv_hp, et_ssid, et_pw, sp_sercurity, cb_auto, ln_down,
     * ln_navigation, iv_height and deprecatedUtils. Calling it again re-binds and re-styles
     * everything, so it can run once more after the stored value changes.
     */
    void init_change_background() {
        iv_speed_min = findViewById(R.id.iv_speed_min);
        iv_speed_max = findViewById(R.id.iv_speed_max);
        iv_brightness_min = findViewById(R.id.iv_brightness_min);
        iv_brightness_max = findViewById(R.id.iv_brightness_max);
        rl_actionbar = findViewById(R.id.rl_actionbar);
        tv_logo = findViewById(R.id.tv_logo);
        tv_speed = findViewById(R.id.tv_speed);
        tv_brightness = findViewById(R.id.tv_brightness);
        rl_speed = findViewById(R.id.rl_speed);
        rl_brightness = findViewById(R.id.rl_brightness);
        ln_auto_kmh_mlh = findViewById(R.id.ln_auto_kmh_mlh);
        rl_height = findViewById(R.id.rl_height);
        rl_nm_kw = findViewById(R.id.ll_nm_kw);
        rl_cruisecontrol = findViewById(R.id.rl_cruisecontrol);
        rl_demo = findViewById(R.id.rl_demo);
        rl_all = findViewById(R.id.rl_all);
        scrollView_infor = findViewById(R.id.scrollView_infor);
        tv_wifi_setting = findViewById(R.id.tv_wifi_setting);
        ln_wifi_setting = findViewById(R.id.ln_wifi_setting);
        rl_ssid_pw_sercurity = findViewById(R.id.rl_ssid_pw_sercurity);
        tv_ssid = findViewById(R.id.tv_ssid);
        tv_sercurity = findViewById(R.id.tv_sercurity);
        tv_pw = findViewById(R.id.tv_pw);
        rl_apply_reset = findViewById(R.id.rl_apply_reset);
        ln_navigation_tmp = findViewById(R.id.ln_navigation_tmp);
        llPerformanceDrive = findViewById(R.id.llPerformanceDrive);
        rl_drop_navigation = findViewById(R.id.rl_drop_navigation);
        view_black = findViewById(R.id.view_black);
        rl_actionbar_infor = findViewById(R.id.rl_actionbar_infor);
        iv_logo_infor = findViewById(R.id.iv_logo_infor);
        ln_view = findViewById(R.id.ln_view);
        rl_switch_version = findViewById(R.id.rl_switch_version);
        iv_switch_version = findViewById(R.id.iv_switch_version);
        tv_switch_version = findViewById(R.id.tv_switch_version);
        view_speed = findViewById(R.id.view_speed);
        view_led = findViewById(R.id.view_led);
        view_auto_kmh_mlh = findViewById(R.id.view_auto_kmh_mlh);
        view_height = findViewById(R.id.view_height);
        view_nm_kw = findViewById(R.id.view_nm_kw);
        view_cruisecontrol = findViewById(R.id.view_cruisecontrol);
        view_demo = findViewById(R.id.view_demo);
        view_all = findViewById(R.id.view_all);
        btnWaze = findViewById(R.id.btnWaze);
        btnGarminNavigation = findViewById(R.id.btnGarminNavigation);
        btnSpeedify = findViewById(R.id.btnSpeedify);

        // Read from the application's private "Popup_bmw_or_mini" preferences. The default "no"
        // keeps the value non-null for the equals() calls below.
        String get_bmw_or_mini = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
        if (get_bmw_or_mini.equals("bmw")) {
            // setBackground(Drawable) exists only from API 16, matching the class's
            // @TargetApi(JELLY_BEAN).
            bt_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.android_compatible_utton));
            bt_navigation.setTextColor(Color.WHITE);
            bt_navigation.setText(getString(R.string.navigation_mini));
            bt_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.android_setting_utton));
            bt_setting.setTextColor(Color.WHITE);
            bt_setting.setText(getString(R.string.bt_settings_mini));
            iv_logo.setImageResource(R.drawable.bmw_icon_tmp);
            // The logo image is set even though the view stays hidden, so showing it later
            // displays the current theme's image.
            iv_logo.setVisibility(View.GONE);
            // The tag stores the background resource id, because a view does not report which
            // resource id its background came from. The BMW theme tags navigation_bmw and the MINI
            // theme tags navigation_mini, so the tag tells which theme drew the button.
            btnGarminNavigation.setTag(R.drawable.navigation_bmw);
            btnGarminNavigation.setBackgroundResource(R.drawable.navigation_bmw);
            btnGarminNavigation.setGravity(Gravity.CENTER);
            btnGarminNavigation.setText(getString(R.string.up_navigation));
            btnGarminNavigation.setTextColor(Color.WHITE);

            btnPerformanceDrive.setTag(R.drawable.navigation_bmw);
            btnPerformanceDrive.setBackgroundResource(R.drawable.navigation_bmw);
            btnPerformanceDrive.setGravity(Gravity.CENTER);
            btnPerformanceDrive.setText(getString(R.string.performance_bmw));
            btnPerformanceDrive.setTextColor(Color.WHITE);

            rl_actionbar.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_tmp));
            // BMW palette: #262626 for headings and field text, #666666 for labels, #858585 for
            // info text, #ededed for divider lines.
            tv_logo.setTextColor(Color.parseColor("#262626"));
            tv_logo.setText(getString(R.string.textview_logo_bmw));
            tv_speed.setTextColor(Color.parseColor("#666666"));
            tv_brightness.setTextColor(Color.parseColor("#666666"));
            rl_speed.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));
            rl_brightness.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));
            ln_auto_kmh_mlh.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));
            rl_height.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));

            rl_nm_kw.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));
            rl_cruisecontrol.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));
            rl_demo.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));
            rl_all.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_));
            tv_nm_kw.setTextColor(Color.parseColor("#666666"));
            tv_height.setTextColor(Color.parseColor("#666666"));
            tv_nm_kw.setTextColor(Color.parseColor("#666666"));
            tv_hp.setTextColor(Color.parseColor("#666666"));
            tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));
            tv_demo.setTextColor(Color.parseColor("#666666"));
            tv_all.setTextColor(Color.parseColor("#666666"));
            tv_wifi_setting.setTextColor(Color.parseColor("#262626"));
            tv_wifi_setting.setText(getString(R.string.wifi_settings_bmw));
            ln_wifi_setting.setBackgroundColor(Color.WHITE);
            rl_ssid_pw_sercurity.setBackgroundColor(Color.WHITE);
            tv_ssid.setTextColor(Color.parseColor("#666666"));
            tv_sercurity.setTextColor(Color.parseColor("#666666"));
            tv_pw.setTextColor(Color.parseColor("#666666"));


            et_ssid.setTextColor(Color.parseColor("#262626"));
            et_ssid.setBackground(deprecatedUtils.getDrawable(R.drawable.bg_wifi_bmw_1));
            et_pw.setTextColor(Color.parseColor("#262626"));
            et_pw.setBackground(deprecatedUtils.getDrawable(R.drawable.bg_wifi_bmw_1));
            sp_sercurity.setBackground(deprecatedUtils.getDrawable(R.drawable.bg_wifi_bmw_2));
            // A new adapter is built from the array resource on every call, so the row layout
            // always matches the current theme: list_row_mini in this branch, list_row in the MINI
            // branch.
            String[] arrayBLanguage = getResources().getStringArray(R.array.country_arrays);
            ArrayAdapter<String> country_spinnerAdapter = new ArrayAdapter<String>(SettingActivity.this, R.layout.list_row_mini, arrayBLanguage);
            // This branch attaches the listener before the adapter, and the MINI branch attaches
            // it after. Either way, onItemSelected is delivered after layout, not during
            // setAdapter or setSelection. So spinner still holds the previous index when the
            // selection is restored below.
            sp_sercurity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spinner = i;
                    ((TextView) sp_sercurity.getSelectedView()).setTextColor(Color.parseColor("#e6e6e6"));
                    ((TextView) sp_sercurity.getSelectedView()).setTextColor(Color.parseColor("#262626"));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    ((TextView) sp_sercurity.getSelectedView()).setTextColor(Color.parseColor("#e6e6e6"));
                    ((TextView) sp_sercurity.getSelectedView()).setTextColor(Color.parseColor("#262626"));
                }
            });
            sp_sercurity.setAdapter(country_spinnerAdapter);
            // spinner keeps the last index reported by onItemSelected. The adapter set just above
            // starts at the first row, so re-theming puts the earlier choice back here. Only 0, 1
            // and 2 are restored; any other index leaves the first row selected. On the first call
            // spinner is still 0.
            if (spinner == 0) {
                sp_sercurity.setSelection(0);
            } else if (spinner == 1) {
                sp_sercurity.setSelection(1);
            } else if (spinner == 2) {
                sp_sercurity.setSelection(2);
            }
            cb_auto.setTextColor(Color.parseColor("#858585"));
            cb_auto.setBackgroundColor(Color.WHITE);
            rl_apply_reset.setBackgroundColor(Color.WHITE);
            ln_navigation_tmp.setBackgroundColor(Color.WHITE);
            ln_down.setBackgroundColor(Color.WHITE);
            llPerformanceDrive.setBackgroundColor(Color.WHITE);
            rl_drop_navigation.setBackgroundColor(Color.WHITE);
            iv_reset.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            iv_logo_infor.setImageResource(R.drawable.bmw_icon_tmp);
            iv_logo_infor.setVisibility(View.GONE);
            rl_actionbar_infor.setBackgroundColor(Color.WHITE);
            ln_switch_upfw.setBackgroundColor(Color.WHITE);
            tv_infor_logo.setTextColor(Color.parseColor("#262626"));
            tv_infor_logo.setText(getString(R.string.infor_bmw));
            scrollView_infor.setBackgroundColor(Color.WHITE);
            tv_result.setBackgroundColor(Color.WHITE);
            tv_result.setTextColor(Color.parseColor("#858585"));
            ln_view.setBackgroundColor(Color.WHITE);
            tv_micom.setTextColor(Color.parseColor("#858585"));
            tv_wifi.setTextColor(Color.parseColor("#858585"));
            tv_version.setTextColor(Color.parseColor("#858585"));
            tv_hus_app.setTextColor(Color.parseColor("#858585"));
            tv_wifi_tmp.setTextColor(Color.parseColor("#858585"));
            tv_mincom_tmp.setTextColor(Color.parseColor("#858585"));
            tv_version_tmp.setTextColor(Color.parseColor("#858585"));
            rl_switch_version.setBackground(deprecatedUtils.getDrawable(R.drawable.press));

            // The switch icon carries the other theme's image: logo_mini under the BMW theme and
            // bmw_icon_tmp under the MINI theme. The tag holds the same id, so the current image
            // can be read back as a resource id.
            iv_switch_version.setTag(R.drawable.logo_mini);
            iv_switch_version.setImageResource(R.drawable.logo_mini);

            ln_hide.setBackgroundColor(Color.WHITE);
            tv_switch_version.setText(getString(R.string.switch_version_bmw));
            // view_black is shown in both themes, coloured to match the panels: white here, black
            // in the MINI branch.
            view_black.setVisibility(View.VISIBLE);
            view_black.setBackgroundColor(Color.WHITE);
            iv_imprint.setText(getString(R.string.imprint_bmw));
            iv_legal.setText(getString(R.string.legal_bmw));
            iv_software.setText(getString(R.string.software_bmw));
            iv_hubfw.setTextColor(Color.WHITE);
            iv_back.setImageResource(R.drawable.infor_bmw);
            iv_back_info.setImageResource(R.drawable.setting_bmw);
            iv_exit.setImageResource(R.drawable.terminel_bmw);
            iv_reset.setTextColor(Color.WHITE);
            tv_switch_version.setTextColor(Color.WHITE);
            iv_apply.setTextColor(Color.WHITE);
            Drawable drawable = getResources().getDrawable(R.drawable.ch_setting_bmw);

            // setCompoundDrawables draws a drawable only inside the bounds set on it, so the
            // bounds must be set before the call. The size comes from iv_height's layout params,
            // so iv_height needs a fixed pixel size. A MATCH_PARENT or WRAP_CONTENT width (-1 or
            // -2) would give a negative width. Integer division applies: a 48 x 41 layout gives
            // bounds 0, 0, 48, 33 (41 / 2 = 20, plus 13).
            drawable.setBounds(0, 0, iv_height.getLayoutParams().width, iv_height.getLayoutParams().height / 2 + 13);
            cb_auto.setCompoundDrawables(null, null, drawable, null);
            iv_apply.setText(getString(R.string.apply_bmw));
            iv_reset.setText(getString(R.string.reset_bmw));
            iv_hubfw.setText(getString(R.string.update_frimware_bmw));

            // The auto label colour follows the checkbox only as it stands at this moment; a later
            // toggle does not recolour it here.
            if (cb_auto.isChecked()) {
                tv_auto_tmp.setTextColor(Color.parseColor("#666666"));
            } else {
                tv_auto_tmp.setTextColor(Color.parseColor("#9fa5af"));
            }

            iv_speed_min.setImageResource(R.drawable.icon_speed_min);
            iv_speed_max.setImageResource(R.drawable.icon_speed_max);
            iv_brightness_min.setImageResource(R.drawable.icon_brightness_min);
            iv_brightness_max.setImageResource(R.drawable.icon_brightness_max);
            view_speed.setBackgroundColor(Color.parseColor("#ededed"));
            view_led.setBackgroundColor(Color.parseColor("#ededed"));
            view_auto_kmh_mlh.setBackgroundColor(Color.parseColor("#ededed"));
            view_height.setBackgroundColor(Color.parseColor("#ededed"));
            view_nm_kw.setBackgroundColor(Color.parseColor("#ededed"));
            view_cruisecontrol.setBackgroundColor(Color.parseColor("#ededed"));
            view_demo.setBackgroundColor(Color.parseColor("#ededed"));
            view_all.setBackgroundColor(Color.parseColor("#ededed"));

            viewUpdateMost.setBackgroundColor(Color.WHITE);
            viewUpdateMostIntegration.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_bg));
            btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            btnShowHideUpdateMost.setTextColor(Color.WHITE);
            tvEnterAStandardCode.setTextColor(Color.parseColor("#666666"));
            tvCode.setTextColor(Color.parseColor("#666666"));
            edtCode.setTextColor(Color.parseColor("#666666"));
            btnConfirm.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            btnConfirm.setTextColor(Color.WHITE);


        } else if (get_bmw_or_mini.equals("mini")) {
            // The setting button shows its selected background while ln_navigation is visible and
            // its normal one while it is gone. If ln_navigation is INVISIBLE, neither test matches
            // and the background stays as it was. The BMW branch sets one drawable whatever is
            // visible.
            if (ln_navigation.getVisibility() == View.GONE) {
                bt_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.setting_button_mini_nor));
                bt_setting.setText(getString(R.string.bt_settings_mini));
            } else if (ln_navigation.getVisibility() == View.VISIBLE) {
                bt_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.setting_button_mini_sel_));
                bt_setting.setText(getString(R.string.bt_settings_mini));
            }

            // Same rule for bt_navigation, driven by ln_down's visibility.
            if (ln_down.getVisibility() == View.GONE) {
                bt_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.compatible_button_mini_nor));
                bt_navigation.setText(getString(R.string.navigation_mini));

            } else if (ln_down.getVisibility() == View.VISIBLE) {
                bt_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.compatible_button_mini_sel));
                bt_navigation.setText(getString(R.string.navigation_mini));
            }

            iv_logo.setImageResource(R.drawable.mini_icon_tmp);
            iv_logo.setVisibility(View.GONE);
            btnGarminNavigation.setTag(R.drawable.navigation_mini);
            btnGarminNavigation.setBackgroundResource(R.drawable.navigation_mini);
            btnGarminNavigation.setGravity(Gravity.CENTER);
            btnGarminNavigation.setText(getString(R.string.up_navigation));

            btnPerformanceDrive.setTag(R.drawable.navigation_mini);
            btnPerformanceDrive.setBackgroundResource(R.drawable.navigation_mini);
            btnPerformanceDrive.setGravity(Gravity.CENTER);
            btnPerformanceDrive.setText(getString(R.string.performance_mini));

            rl_actionbar.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            // MINI palette: white or #f1f1f1 for headings, #888888 for labels and field text,
            // #858585 for info text, #202121 for divider lines.
            tv_logo.setTextColor(Color.WHITE);
            tv_logo.setText(getString(R.string.textview_logo_mini));
            tv_speed.setTextColor(Color.WHITE);
            tv_brightness.setTextColor(Color.WHITE);
            rl_speed.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            rl_brightness.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            ln_auto_kmh_mlh.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            rl_height.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));

            rl_nm_kw.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            rl_cruisecontrol.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            rl_demo.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            rl_all.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            tv_nm_kw.setTextColor(Color.parseColor("#888888"));
            tv_hp.setTextColor(Color.parseColor("#888888"));
            tv_height.setTextColor(Color.parseColor("#888888"));
            tv_nm_kw.setTextColor(Color.parseColor("#888888"));
            tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
            tv_demo.setTextColor(Color.parseColor("#888888"));
            tv_all.setTextColor(Color.parseColor("#888888"));
            tv_wifi_setting.setTextColor(Color.parseColor("#f1f1f1"));
            tv_wifi_setting.setText(getString(R.string.wifi_settings_bmw));
            ln_wifi_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_tmp));
            rl_ssid_pw_sercurity.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_tmp));
            tv_ssid.setTextColor(Color.parseColor("#888888"));
            tv_sercurity.setTextColor(Color.parseColor("#888888"));
            tv_pw.setTextColor(Color.parseColor("#888888"));


            et_ssid.setTextColor(Color.parseColor("#888888"));
            et_ssid.setBackground(deprecatedUtils.getDrawable(R.drawable.wifi_background_mini_1));
            et_pw.setTextColor(Color.parseColor("#888888"));
            et_pw.setBackground(deprecatedUtils.getDrawable(R.drawable.wifi_background_mini_1));
            sp_sercurity.setBackground(deprecatedUtils.getDrawable(R.drawable.wifi_background_mini_2));
            String[] arrayBLanguage = getResources().getStringArray(R.array.country_arrays);
            ArrayAdapter<String> country_spinnerAdapter = new ArrayAdapter<String>(SettingActivity.this, R.layout.list_row, arrayBLanguage);
            sp_sercurity.setAdapter(country_spinnerAdapter);
            sp_sercurity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spinner = i;
                    // Each selection gives the MINI row a #454545 background and #888888 text. The
                    // cast needs list_row's root to be a TextView.
                    sp_sercurity.getSelectedView().setBackgroundColor(Color.parseColor("#454545"));
                    ((TextView) sp_sercurity.getSelectedView()).setTextColor(Color.parseColor("#888888"));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    sp_sercurity.getSelectedView().setBackgroundColor(Color.parseColor("#454545"));
                    ((TextView) sp_sercurity.getSelectedView()).setTextColor(Color.parseColor("#888888"));
                }
            });
            if (spinner == 0) {
                sp_sercurity.setSelection(0);
            } else if (spinner == 1) {
                sp_sercurity.setSelection(1);
            } else if (spinner == 2) {
                sp_sercurity.setSelection(2);
            }
            cb_auto.setTextColor(Color.parseColor("#5c5c5c"));
            cb_auto.setBackgroundColor(Color.BLACK);
            rl_apply_reset.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            ln_navigation_tmp.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            ln_down.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            llPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            rl_drop_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));

            iv_reset.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
            iv_logo_infor.setImageResource(R.drawable.logo_mini);
            iv_logo_infor.setVisibility(View.GONE);
            rl_actionbar_infor.setBackgroundColor(Color.BLACK);
            ln_switch_upfw.setBackgroundColor(Color.BLACK);
            tv_infor_logo.setTextColor(Color.parseColor("#f1f1f1"));
            tv_infor_logo.setText(getString(R.string.infor_mini));
            scrollView_infor.setBackgroundColor(Color.BLACK);
            tv_result.setBackgroundColor(Color.BLACK);
            tv_result.setTextColor(Color.parseColor("#858585"));
            ln_view.setBackgroundColor(Color.BLACK);
            tv_micom.setTextColor(Color.WHITE);
            tv_wifi.setTextColor(Color.WHITE);
            tv_version.setTextColor(Color.parseColor("#858585"));
            tv_micom.setTextColor(Color.parseColor("#858585"));
            tv_wifi.setTextColor(Color.parseColor("#858585"));
            tv_hus_app.setTextColor(Color.parseColor("#858585"));
            tv_wifi_tmp.setTextColor(Color.parseColor("#858585"));
            tv_mincom_tmp.setTextColor(Color.parseColor("#858585"));
            tv_version_tmp.setTextColor(Color.parseColor("#858585"));
            rl_switch_version.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));

            iv_switch_version.setTag(R.drawable.bmw_icon_tmp);
            iv_switch_version.setImageResource(R.drawable.bmw_icon_tmp);

            ln_hide.setBackgroundColor(Color.BLACK);
            tv_switch_version.setText(getString(R.string.switch_version_mini));
            view_black.setVisibility(View.VISIBLE);
            view_black.setBackgroundColor(Color.BLACK);

            iv_imprint.setText(getString(R.string.imprint_mini));
            iv_legal.setText(getString(R.string.legal_mini));
            iv_software.setText(getString(R.string.software_mini));
            iv_back.setImageResource(R.drawable.infor_mini);
            iv_back_info.setImageResource(R.drawable.setting_mini);
            iv_exit.setImageResource(R.drawable.terminal_mini);
            // In a ColorStateList the first matching state set wins, so the pressed entry must
            // come before the not-pressed one. Pressed text is white; otherwise it is black. This
            // field is assigned only in the MINI branch and is also used by btnShowHideUpdateMost
            // and btnConfirm further down.
            colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{-android.R.attr.state_pressed}
                    },
                    new int[]{
                            Color.WHITE,
                            Color.BLACK
                    }
            );
            iv_hubfw.setTextColor(colorStateList);
            tv_switch_version.setTextColor(colorStateList);

            // Same colours as colorStateList. It is applied to the reset, apply and performance
            // buttons.
            colorStateList1 = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{-android.R.attr.state_pressed}
                    },
                    new int[]{
                            Color.WHITE,
                            Color.BLACK
                    }
            );

            iv_reset.setTextColor(colorStateList1);
            iv_apply.setTextColor(colorStateList1);
            btnPerformanceDrive.setTextColor(colorStateList1);
            Drawable drawable = getResources().getDrawable(R.drawable.cb_settting_mini);

            // Same bounds rule and arithmetic as the BMW branch; only the drawable differs.
            drawable.setBounds(0, 0, iv_height.getLayoutParams().width, iv_height.getLayoutParams().height / 2 + 13);

            cb_auto.setCompoundDrawables(null, null, drawable, null);
            iv_apply.setText(getString(R.string.apply_mini));
            iv_reset.setText(getString(R.string.reset_mini));
            iv_hubfw.setText(getString(R.string.update_frimware_mini));

            // MINI counterpart: white when checked, #262626 otherwise, again read only once.
            if (cb_auto.isChecked()) {
                tv_auto_tmp.setTextColor(Color.WHITE);
            } else {
                tv_auto_tmp.setTextColor(Color.parseColor("#262626"));
            }
            iv_speed_min.setImageResource(R.drawable.icon_speed_min_mini);
            iv_speed_max.setImageResource(R.drawable.icon_speed_max_mini);
            iv_brightness_min.setImageResource(R.drawable.icon_brightness_min_mini);
            iv_brightness_max.setImageResource(R.drawable.icon_brightness_max_mini);
            view_speed.setBackgroundColor(Color.parseColor("#202121"));
            view_led.setBackgroundColor(Color.parseColor("#202121"));
            view_auto_kmh_mlh.setBackgroundColor(Color.parseColor("#202121"));
            view_height.setBackgroundColor(Color.parseColor("#202121"));
            view_nm_kw.setBackgroundColor(Color.parseColor("#202121"));
            view_cruisecontrol.setBackgroundColor(Color.parseColor("#202121"));
            view_demo.setBackgroundColor(Color.parseColor("#202121"));
            view_all.setBackgroundColor(Color.parseColor("#202121"));

            viewUpdateMost.setBackgroundColor(Color.BLACK);
            viewUpdateMostIntegration.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_bg_mini));
            btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
            btnShowHideUpdateMost.setTextColor(colorStateList);
            tvEnterAStandardCode.setTextColor(Color.parseColor("#888888"));
            tvCode.setTextColor(Color.parseColor("#888888"));
            edtCode.setTextColor(Color.parseColor("#888888"));
            btnConfirm.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
            btnConfirm.setTextColor(colorStateList);


        }

    }

}
