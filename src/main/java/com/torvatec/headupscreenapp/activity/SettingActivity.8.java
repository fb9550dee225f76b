package com.torvatec.headupscreenapp.activity;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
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

	/**
	 * View.setBackground, used in every click handler below, exists only from API 16 (Jelly Bean)
	 * onward.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public class SettingActivity extends BaseBroadcastActivity {

    static ImageView iv_demo;

    TextView tv_auto;
    TextView tv_km_h;
    TextView tv_nl_h;

    ImageView iv_auto;
    ImageView iv_km_h;
    ImageView iv_ml_h;
    ImageView iv_nm_kw;
    ImageView iv_height;
    ImageView iv_cruisecontrol;
    private ImageView iv_hp;
    ImageView iv_connect;

    MySeekBar sb_speek;
    MySeekBar sb_led;

    Button iv_apply;
    ImageView iv_all;
    CheckBox cb_auto;
    Button btnPerformanceDrive;

    /**
     * Unit selection as a string: "0" auto, "1" km/h, "2" ml/h. It is set together with
     * auto_kmh_mlh_after, and each click gives both the same value.
     */
    String auto_kmh_mlh;
    String auto_kmh_mlh_after;

    /**
     * The same selection numbered one higher than auto_kmh_mlh and unit_kind: auto 1, km/h 2, ml/h
     * 3.
     */
    int auto_kmh_milek;
    
    private DeprecatedUtils deprecatedUtils;
		
		/**
		 * Binds the three unit selectors, styles them for the stored brand and installs their
		 * click handlers. The tv_* labels, iv_connect, btnPerformanceDrive, the seek bars, the
		 * other controls and deprecatedUtils are not looked up here. They must already be set
		 * before this runs or before any click.
		 */
		void init_auto_kmh_mlh() {
			iv_auto = (ImageView) findViewById(R.id.iv_auto);
			iv_km_h = (ImageView) findViewById(R.id.iv_km_h);
			iv_ml_h = (ImageView) findViewById(R.id.iv_ml_h);

			// The brand comes from the "popup_bmw_or_mini" key, with "no" as the default. Any
			// value other than "bmw" or "mini" leaves the selectors unstyled and untagged.
			String default_call = "Popup_bmw_or_mini";
			String setdefVal_call = "no";
			SharedPreferences pref_call = getApplicationContext()
					.getSharedPreferences(default_call, MODE_PRIVATE);
			String defVal_call = pref_call.getString("popup_bmw_or_mini",
					setdefVal_call);

			// At startup the auto selector gets the "on" image and tag, and the other two get
			// "off". Each brand uses its own drawable set, so tags must be compared against the
			// matching set.
			if (defVal_call.equals("bmw")) {

				tv_auto.setTextColor(Color.parseColor("#666666"));
				tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
				tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));

				iv_auto.setImageResource(R.drawable.settings_scroll_on);
				iv_auto.setTag(R.drawable.settings_scroll_on);
				iv_km_h.setImageResource(R.drawable.settings_scroll_off);
				iv_km_h.setTag(R.drawable.settings_scroll_off);
				iv_ml_h.setImageResource(R.drawable.settings_scroll_off);
				iv_ml_h.setTag(R.drawable.settings_scroll_off);

			} else if (defVal_call.equals("mini")) {

				tv_auto.setTextColor(Color.parseColor("#888888"));
				tv_km_h.setTextColor(Color.parseColor("#888888"));
				tv_nl_h.setTextColor(Color.parseColor("#888888"));

				iv_auto.setImageResource(R.drawable.setting_scroll_on_mini);
				iv_auto.setTag(R.drawable.setting_scroll_on_mini);
				iv_km_h.setImageResource(R.drawable.setting_scroll_off_mini);
				iv_km_h.setTag(R.drawable.setting_scroll_off_mini);
				iv_ml_h.setImageResource(R.drawable.setting_scroll_off_mini);
				iv_ml_h.setTag(R.drawable.setting_scroll_off_mini);

			}

			// The brand is read again on every click. A stored value other than "bmw" or "mini"
			// makes the click do nothing.
			iv_auto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String default_call = "Popup_bmw_or_mini";
					String setdefVal_call = "no";
					SharedPreferences pref_call = getApplicationContext()
							.getSharedPreferences(default_call,
									MODE_PRIVATE);
					String defVal_call = pref_call.getString(
							"popup_bmw_or_mini", setdefVal_call);

					if (defVal_call.equals("bmw")) {

						// The tag holds a drawable id and works as a state flag. A selector tagged
						// with the "off" drawable is the current choice, and further clicks on it
						// are ignored. Any other tag lets the click through, including the initial
						// "on" tag of auto.
						if (((Integer) v.getTag()) != R.drawable.settings_scroll_off) {
							swap_iv(1);
							// v is iv_auto here, so the setTag on the next line overrides this
							// one. The last write wins and leaves auto tagged "off", which is the
							// selected marker.
							v.setTag(R.drawable.settings_scroll_on);
							iv_auto.setTag(R.drawable.settings_scroll_off);
							iv_km_h.setTag(R.drawable.settings_scroll_on);
							iv_ml_h.setTag(R.drawable.settings_scroll_on);

							// Auto maps to "0" here, to 1 in auto_kmh_milek and to "0" in
							// unit_kind.
							auto_kmh_mlh = "0";

							auto_kmh_mlh_after = auto_kmh_mlh;

							// Tag and image are set together, so code that reads the tag sees the
							// same state as the icon.
							iv_connect.setTag(R.drawable.hus_disconnect);

							if (Build.VERSION.SDK_INT >= 22)  {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
							} else {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
							}

							// After a choice, performance drive and apply are disabled and given
							// their disabled drawables. The tag is kept in step with the
							// background.
							btnPerformanceDrive.setEnabled(false);

							btnPerformanceDrive.setTag(R.drawable.navi_disable_bmw_);

							if (Build.VERSION.SDK_INT >= 22)  {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
							} else {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
							}

							// Every input is disabled, including the three unit selectors
							// themselves. Nothing in this method enables them again.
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

							if (Build.VERSION.SDK_INT >= 22) {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
							} else {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
							}
							iv_apply.setTag(R.drawable.disable_bmw_);

							// Only the auto branches disable cb_auto. The km/h and ml/h branches
							// leave it enabled.
							cb_auto.setEnabled(false);

							// Runs only after all controls are disabled and the disconnect state
							// is shown.
							init_thread_config_values();

							auto_kmh_milek = 1;

							// Saved as a string, so "unit_kind" holds "0", "1" or "2", never an
							// int.
							Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(0));
						}

					} else if (defVal_call.equals("mini")) {

						if (((Integer) v.getTag()) != R.drawable.setting_scroll_off_mini) {
							swap_iv(1);
							v.setTag(R.drawable.setting_scroll_on_mini);
							iv_auto.setTag(R.drawable.setting_scroll_off_mini);
							iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
							iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);

							auto_kmh_mlh = "0";

							auto_kmh_mlh_after = auto_kmh_mlh;

							iv_connect
									.setTag(R.drawable.hus_disconnect_mini);

							if (Build.VERSION.SDK_INT >= 22) {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));
							} else {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));
							}

							btnPerformanceDrive.setEnabled(false);

							btnPerformanceDrive.setTag(R.drawable.navi_disable_mini_);

							if (Build.VERSION.SDK_INT >= 22) {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));
							} else {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));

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

							if (Build.VERSION.SDK_INT >= 22)  {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
							} else {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
							}
							iv_apply.setTag(R.drawable.disable_mini_);

							cb_auto.setEnabled(false);

							init_thread_config_values();

							auto_kmh_milek = 1;

							Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(0));
						}

					}

				}
			});

			// Same sequence as the auto handler, but for km/h: swap_iv(3), value "1",
			// auto_kmh_milek 2.
			iv_km_h.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String default_call = "Popup_bmw_or_mini";
					String setdefVal_call = "no";
					SharedPreferences pref_call = getApplicationContext()
							.getSharedPreferences(default_call,
									MODE_PRIVATE);
					String defVal_call = pref_call.getString(
							"popup_bmw_or_mini", setdefVal_call);

					if (defVal_call.equals("bmw")) {

						// The "off" tag marks km/h as already selected, and a repeat click returns
						// here without any change.
						if (((Integer) v.getTag()) != R.drawable.settings_scroll_off) {
							swap_iv(3);
							// v is iv_km_h, and the iv_km_h.setTag two lines down overrides this
							// value.
							v.setTag(R.drawable.settings_scroll_on);
							iv_auto.setTag(R.drawable.settings_scroll_on);
							iv_km_h.setTag(R.drawable.settings_scroll_off);
							iv_ml_h.setTag(R.drawable.settings_scroll_on);

							// km/h maps to "1" here, to 2 in auto_kmh_milek and to "1" in
							// unit_kind.
							auto_kmh_mlh = "1";

							auto_kmh_mlh_after = auto_kmh_mlh;

							iv_connect.setTag(R.drawable.hus_disconnect);

							if (Build.VERSION.SDK_INT >= 22) {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
							} else {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
							}

							btnPerformanceDrive.setEnabled(false);

							btnPerformanceDrive.setTag(R.drawable.navi_disable_bmw_);

							if (Build.VERSION.SDK_INT >= 22) {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
							} else {
								btnPerformanceDrive
                                    .setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));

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

							if (Build.VERSION.SDK_INT >= 22) {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
							} else {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
							}
							iv_apply.setTag(R.drawable.disable_bmw_);

							// Unlike the auto branch, cb_auto is not disabled before this call.
							init_thread_config_values();

							auto_kmh_milek = 2;

							Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(1));
						}

					} else if (defVal_call.equals("mini")) {

						if (((Integer) v.getTag()) != R.drawable.setting_scroll_off_mini) {
							swap_iv(3);
							v.setTag(R.drawable.setting_scroll_on_mini);
							iv_auto.setTag(R.drawable.setting_scroll_on_mini);
							iv_km_h.setTag(R.drawable.setting_scroll_off_mini);
							iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);

							auto_kmh_mlh = "1";

							auto_kmh_mlh_after = auto_kmh_mlh;

							iv_connect
									.setTag(R.drawable.hus_disconnect_mini);

							if (Build.VERSION.SDK_INT >= 22) {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));
							} else {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));
							}

							btnPerformanceDrive.setEnabled(false);

							btnPerformanceDrive.setTag(R.drawable.navi_disable_mini_);

							if (Build.VERSION.SDK_INT >= 22) {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));
							} else {
								btnPerformanceDrive
                                    .setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));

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

							if (Build.VERSION.SDK_INT >= 22) {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
							} else {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
							}
							iv_apply.setTag(R.drawable.disable_mini_);

							init_thread_config_values();

							auto_kmh_milek = 2;

							Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(1));
						}

					}

				}
			});

			// Same sequence for ml/h: swap_iv(5), value "2", auto_kmh_milek 3.
			iv_ml_h.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String default_call = "Popup_bmw_or_mini";
					String setdefVal_call = "no";
					SharedPreferences pref_call = getApplicationContext()
							.getSharedPreferences(default_call,
									MODE_PRIVATE);
					String defVal_call = pref_call.getString(
							"popup_bmw_or_mini", setdefVal_call);

					if (defVal_call.equals("bmw")) {

						// A selector tagged "off" is the current selection, so a repeat click does
						// nothing.
						if (((Integer) v.getTag()) != R.drawable.settings_scroll_off) {
							swap_iv(5);
							// v is iv_ml_h, and the iv_ml_h.setTag three lines down overrides this
							// value.
							v.setTag(R.drawable.settings_scroll_on);
							iv_auto.setTag(R.drawable.settings_scroll_on);
							iv_km_h.setTag(R.drawable.settings_scroll_on);
							iv_ml_h.setTag(R.drawable.settings_scroll_off);

							// ml/h maps to "2" here, to 3 in auto_kmh_milek and to "2" in
							// unit_kind.
							auto_kmh_mlh = "2";

							auto_kmh_mlh_after = auto_kmh_mlh;

							iv_connect
									.setTag(R.drawable.hus_disconnect);

							if (Build.VERSION.SDK_INT >= 22) {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
							} else {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
							}

							btnPerformanceDrive.setEnabled(false);

							btnPerformanceDrive.setTag(R.drawable.navi_disable_bmw_);

							if (Build.VERSION.SDK_INT >= 22) {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
							} else {
								btnPerformanceDrive
                                    .setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));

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

							if (Build.VERSION.SDK_INT >= 22) {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
							} else {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
							}
							iv_apply.setTag(R.drawable.disable_bmw_);

							init_thread_config_values();
							// One higher than the stored unit_kind, so 3 goes with "2".
							auto_kmh_milek = 3;

							Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(2));
						}

					} else if (defVal_call.equals("mini")) {

						if (((Integer) v.getTag()) != R.drawable.setting_scroll_off_mini) {
							swap_iv(5);
							v.setTag(R.drawable.setting_scroll_on_mini);
							iv_auto.setTag(R.drawable.setting_scroll_on_mini);
							iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
							iv_ml_h.setTag(R.drawable.setting_scroll_off_mini);

							auto_kmh_mlh = "2";

							auto_kmh_mlh_after = auto_kmh_mlh;

							iv_connect
									.setTag(R.drawable.hus_disconnect_mini);

							if (Build.VERSION.SDK_INT >= 22) {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));
							} else {
								iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));
							}

							btnPerformanceDrive.setEnabled(false);

							btnPerformanceDrive.setTag(R.drawable.navi_disable_mini_);

							if (Build.VERSION.SDK_INT >= 22) {
								btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));
							} else {
								btnPerformanceDrive
                                    .setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));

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

							if (Build.VERSION.SDK_INT >= 22) {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
							} else {
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
							}
							iv_apply.setTag(R.drawable.disable_mini_);

							init_thread_config_values();

							auto_kmh_milek = 3;

							Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(2));
						}

					}

				}
			});

		}
	}
