package com.torvatec.headupscreenapp.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;


/**
 * Lint is told this class targets API 16; the annotation does not stop it running on older
 * devices.
 */
@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {

    ImageView iv_nm_kw;

    private TextView tv_hp;

    private ImageView iv_hp;

    ImageView iv_cruisecontrol;

    TextView tv_cruisecontrol;

    /**
     * Used to load drawables on every toggle. It must be set before any toggle listener fires.
     */
    private DeprecatedUtils deprecatedUtils;

    /**
     * Cruise control state as a string: "1" on, "0" off. It mirrors the "cruise" preference
     * written by the cruise listener.
     */
    String control;

    /**
     * Unit choice as a string: "1" N·m/kW selected, "2" hp selected, "0" neither. It mirrors the
     * "nm_kw" preference.
     */
    String nmkw;

    /**
     * Sets up the N·m/kW and hp toggles as a pair where at most one is on. tv_nm_kw and tv_hp are
     * used here but not looked up, so they must be assigned before this runs.
     */
    void init_nm_kw_hp_ftlb(){

        iv_nm_kw = (ImageView) findViewById(R.id.iv_nm_kw);
        iv_hp = (ImageView) findViewById(R.id.iv_hp);

        // Mode 0 is MODE_PRIVATE. With the default "no", or any other value, neither branch runs,
        // so no tag is set and a later click would unbox a null tag.
        String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");

        // The starting state is always N·m/kW on and hp off. The stored "nm_kw" value is not read
        // here.
        if (popup.equals("bmw")){

            // Each tag holds the drawable id currently shown. The click listeners compare it to
            // learn the on/off state.
            iv_nm_kw.setTag(R.drawable.settings_scroll_on);
            iv_hp.setTag(R.drawable.settings_scroll_off);

            tv_nm_kw.setTextColor(Color.parseColor("#666666"));
            tv_hp.setTextColor(Color.parseColor("#9fa5af"));
            iv_nm_kw.setImageResource(R.drawable.settings_scroll_on);
            iv_hp.setImageResource(R.drawable.settings_scroll_off);
        }else if (popup.equals("mini")){

            iv_nm_kw.setTag(R.drawable.setting_scroll_on_mini);
            iv_hp.setTag(R.drawable.setting_scroll_off_mini);

            // The mini theme uses the same text colour for both states, so only the image shows
            // which one is selected.
            tv_nm_kw.setTextColor(Color.parseColor("#888888"));
            tv_hp.setTextColor(Color.parseColor("#888888"));

            iv_nm_kw.setImageResource(R.drawable.setting_scroll_on_mini);
            iv_hp.setImageResource(R.drawable.setting_scroll_off_mini);
        }

        iv_nm_kw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The theme is read again on every click, so the branch follows the current
                // preference, not the one seen at setup.
                String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");

                if (popup.equals("bmw")){

                    // Turning N·m/kW on always turns hp off. Turning it off leaves hp alone, since
                    // hp was already off, and gives "0".
                    if ((Integer)view.getTag() == R.drawable.settings_scroll_off){

                        view.setTag(R.drawable.settings_scroll_on);
                        iv_nm_kw.setTag(R.drawable.settings_scroll_on);
                        iv_hp.setTag(R.drawable.settings_scroll_off);

                        nmkw = "1";
                        nmkw_after =  nmkw;

                        tv_nm_kw.setTextColor(Color.parseColor("#666666"));
                        tv_hp.setTextColor(Color.parseColor("#9fa5af"));

                        iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                        iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(1));
                    }else {

                        view.setTag(R.drawable.settings_scroll_off);
                        iv_nm_kw.setTag(R.drawable.settings_scroll_off);

                        nmkw = "0";
                        nmkw_after =  nmkw;

                        tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                        iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(0));
                    }
                }else if (popup.equals("mini")){

                    if ((Integer)view.getTag() == R.drawable.setting_scroll_off_mini){

                        view.setTag(R.drawable.setting_scroll_on_mini);
                        iv_nm_kw.setTag(R.drawable.setting_scroll_on_mini);
                        iv_hp.setTag(R.drawable.setting_scroll_off_mini);

                        nmkw = "1";
                        nmkw_after =  nmkw;

                        tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                        tv_hp.setTextColor(Color.parseColor("#888888"));

                        iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                        iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(1));
                    }else {

                        view.setTag(R.drawable.setting_scroll_off_mini);
                        iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);

                        nmkw = "0";
                        nmkw_after =  nmkw;

                        tv_nm_kw.setTextColor(Color.parseColor("#888888"));

                        iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(0));
                    }

                }

                // Every setting control, this one included, is disabled before
                // init_thread_config_values() runs. Nothing in this listener enables them again.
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
                cb_auto.setEnabled(false);

                init_thread_config_values();

            }
        });

        iv_hp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");

                if (popup.equals("bmw")) {

                    // Mirror of the N·m/kW listener. Selecting hp stores "2" and clears N·m/kW.
                    // Deselecting it stores "0".
                    if ((Integer) view.getTag() == R.drawable.settings_scroll_off) {

                        view.setTag(R.drawable.settings_scroll_on);
                        iv_nm_kw.setTag(R.drawable.settings_scroll_off);
                        iv_hp.setTag(R.drawable.settings_scroll_on);

                        nmkw = "2";
                        nmkw_after =  nmkw;

                        tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                        tv_hp.setTextColor(Color.parseColor("#666666"));

                        iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                        iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(2));
                    } else {

                        view.setTag(R.drawable.settings_scroll_off);
                        iv_hp.setTag(R.drawable.settings_scroll_off);

                        nmkw = "0";
                        nmkw_after =  nmkw;

                        tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                        iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(0));
                    }
                }else if (popup.equals("mini")){

                    if ((Integer) view.getTag() == R.drawable.setting_scroll_off_mini) {

                        view.setTag(R.drawable.setting_scroll_on_mini);
                        iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
                        iv_hp.setTag(R.drawable.setting_scroll_on_mini);

                        nmkw = "2";
                        nmkw_after =  nmkw;

                        tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                        tv_hp.setTextColor(Color.parseColor("#888888"));

                        iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                        iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(2));
                    } else {

                        view.setTag(R.drawable.setting_scroll_off_mini);
                        iv_hp.setTag(R.drawable.setting_scroll_off_mini);

                        nmkw = "0";
                        nmkw_after =  nmkw;

                        tv_hp.setTextColor(Color.parseColor("#888888"));
                        iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));

                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw",  String.valueOf(0));
                    }
                }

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
                cb_auto.setEnabled(false);

                init_thread_config_values();

            }
        });

    }

    /**
     * Sets up the cruise control toggle. tv_cruisecontrol must already be assigned. The toggle
     * always starts shown as on, whatever "cruise" holds.
     */
    void init_cruisecontrol(){

        iv_cruisecontrol = (ImageView) findViewById(R.id.iv_cruisecontrol);

        // As with the unit toggles, only "bmw" or "mini" sets a tag. Any other value leaves the
        // click listener with a null tag.
        String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");

        if (popup.equals("bmw")){

            iv_cruisecontrol.setImageResource(R.drawable.settings_scroll_on);
            iv_cruisecontrol.setTag(R.drawable.settings_scroll_on);

            tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));

        }else if (popup.equals("mini")){

            iv_cruisecontrol.setImageResource(R.drawable.setting_scroll_on_mini);
            iv_cruisecontrol.setTag(R.drawable.setting_scroll_on_mini);

            tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
        }

        iv_cruisecontrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");

                if (popup.equals("bmw")){

                    // An "off" tag switches to on and stores "1". Any other tag switches to off
                    // and stores "0".
                    if ((Integer) view.getTag() == R.drawable.settings_scroll_off) {

                        iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                        view.setTag(R.drawable.settings_scroll_on);

                        tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));

                        control = "1";
                        control_after = control;

                        Utils.putSharedPrefsString(getApplicationContext(), "cruise",  String.valueOf(1));
                    }else {

                        iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                        view.setTag(R.drawable.settings_scroll_off);

                        tv_cruisecontrol.setTextColor(Color.parseColor("#9fa5af"));

                        control = "0";
                        control_after = control;

                        Utils.putSharedPrefsString(getApplicationContext(), "cruise",  String.valueOf(0));
                    }
                }else if (popup.equals("mini")){

                    if ((Integer) view.getTag() == R.drawable.setting_scroll_off_mini) {

                        iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                        view.setTag(R.drawable.setting_scroll_on_mini);

                        tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));

                        control = "1";
                        control_after = control;

                        Utils.putSharedPrefsString(getApplicationContext(), "cruise",  String.valueOf(1));
                    }else {

                        iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                        view.setTag(R.drawable.setting_scroll_off_mini);

                        tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));

                        control = "0";
                        control_after = control;

                        Utils.putSharedPrefsString(getApplicationContext(), "cruise",  String.valueOf(0));
                    }

                }

                // Same lock as the unit toggles. All inputs stay disabled after
                // init_thread_config_values() is started.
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
                cb_auto.setEnabled(false);

                init_thread_config_values();

                Log.d("run_tmp", " kiem tra ");
            }
        });

    }

    /**
     * Static, so this reference is shared by all instances and outlives any single activity.
     */
    static ImageView iv_demo;

    CheckBox cb_auto;

    Button iv_apply;

    MySeekBar sb_speek;

    MySeekBar sb_led;

    ImageView iv_height;

    ImageView iv_km_h;

    ImageView iv_ml_h;

    ImageView iv_auto;

    ImageView iv_all;

    /**
     * Copies of nmkw and control, set at the same moment as them in every listener.
     */
    String nmkw_after, control_after;

    TextView tv_nm_kw;

}
