package com.torvatec.headupscreenapp.activity;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;

/**
 * setBackground on the dialog views exists only from API 16, which is why the class targets
 * JELLY_BEAN.
 */
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {

    /**
     * Static, so every instance of this activity shares this one field.
     */
    static ImageView iv_demo;

    ColorStateList colorStateList1;
    private DeprecatedUtils deprecatedUtils;

    ImageView iv_height, iv_auto, iv_km_h, iv_ml_h, iv_nm_kw, iv_cruisecontrol, iv_all;
    private ImageView iv_hp;
    TextView tv_auto, tv_demo, tv_height, tv_km_h, tv_nl_h, tv_nm_kw, tv_cruisecontrol, tv_all;
    private TextView tv_hp;
    MySeekBar sb_speek, sb_led;
    CheckBox cb_auto;
    Button bt_ok;

    TextView tv_notice_fw;
    LinearLayout bg_button_fw;
    RelativeLayout bg_title_fw;
    RelativeLayout bg_notice_fw;

    /**
     * Cached copies of the two seek bar positions, refreshed by updateUI only when a stored value
     * other than -1 is found.
     */
    int pb_speed;
    int pg_led;
    String height;

    boolean show;

    /**
     * Brings every switch, text colour, seek bar and the checkbox in line with the stored
     * preferences. Every stored value is run through Integer.parseInt, so a stored value that is
     * not an integer throws NumberFormatException and stops the refresh partway. A value outside
     * the cases handled leaves that view as it was.
     */
    void updateUI() {
        // Colours and switch images depend on the selected brand ("bmw" or "mini")
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE);
        // The default "no" matches neither brand branch below, so until a brand is stored no image
        // or colour in this method is changed.
        String bmw_nim = preferences.getString("popup_bmw_or_mini", "no");
        // unit_kind picks exactly one of three options (0 auto, 1 km_h, 2 nl_h). The chosen one
        // gets the "on" image and the others get "off", so the three act like radio buttons.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "unit_kind")) == 0) {
            if (bmw_nim.equals("bmw")) {
                tv_auto.setTextColor(Color.parseColor("#666666"));
                tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
                tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));
                iv_auto.setImageResource(R.drawable.settings_scroll_on);
                // Each tag holds the drawable id just shown, so the switch state can be read back
                // with getTag() without comparing drawables.
                iv_auto.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                iv_km_h.setImageResource(R.drawable.settings_scroll_off);
                iv_km_h.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                iv_ml_h.setImageResource(R.drawable.settings_scroll_off);
                iv_ml_h.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
            } else if (bmw_nim.equals("mini")) {
                // In this theme all three labels get the same grey whatever is selected; only the
                // switch image shows which option is on.
                tv_auto.setTextColor(Color.parseColor("#888888"));
                tv_km_h.setTextColor(Color.parseColor("#888888"));
                tv_nl_h.setTextColor(Color.parseColor("#888888"));
                iv_auto.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_auto.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
                iv_km_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_km_h.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                iv_ml_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_ml_h.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "unit_kind")) == 1) {
            if (bmw_nim.equals("bmw")) {
                tv_auto.setTextColor(Color.parseColor("#9fa5af"));
                tv_km_h.setTextColor(Color.parseColor("#666666"));
                tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));
                iv_auto.setImageResource(R.drawable.settings_scroll_off);
                iv_auto.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                iv_km_h.setImageResource(R.drawable.settings_scroll_on);
                iv_km_h.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                iv_ml_h.setImageResource(R.drawable.settings_scroll_off);
                iv_ml_h.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
            } else if (bmw_nim.equals("mini")) {
                tv_auto.setTextColor(Color.parseColor("#888888"));
                tv_km_h.setTextColor(Color.parseColor("#888888"));
                tv_nl_h.setTextColor(Color.parseColor("#888888"));
                iv_auto.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_auto.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                iv_km_h.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_km_h.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
                iv_ml_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_ml_h.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "unit_kind")) == 2) {
            if (bmw_nim.equals("bmw")) {
                tv_auto.setTextColor(Color.parseColor("#9fa5af"));
                tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
                tv_nl_h.setTextColor(Color.parseColor("#666666"));
                iv_auto.setImageResource(R.drawable.settings_scroll_off);
                iv_auto.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                iv_km_h.setImageResource(R.drawable.settings_scroll_off);
                iv_km_h.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                iv_ml_h.setImageResource(R.drawable.settings_scroll_on);
                iv_ml_h.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
            } else if (bmw_nim.equals("mini")) {
                tv_auto.setTextColor(Color.parseColor("#888888"));
                tv_km_h.setTextColor(Color.parseColor("#888888"));
                tv_nl_h.setTextColor(Color.parseColor("#888888"));
                iv_auto.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_auto.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                iv_km_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_km_h.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                iv_ml_h.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_ml_h.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
            }
        }

        // hsl is an on/off flag: 1 turns the height switch on, 0 turns it off.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "hsl")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_height.setImageResource(R.drawable.settings_scroll_on);
                iv_height.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                tv_height.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_height.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_height.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                tv_height.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "hsl")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_height.setImageResource(R.drawable.settings_scroll_off);
                iv_height.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                tv_height.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_height.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_height.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                tv_height.setTextColor(Color.parseColor("#888888"));
            }
        }

        // nm_kw has three states: 0 turns both nm_kw and hp off, 1 turns on nm_kw only, 2 turns on
        // hp only. The two are never on together.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "nm_kw")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_nm_kw.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                iv_hp.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
            } else if (bmw_nim.equals("mini")) {
                iv_nm_kw.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                iv_hp.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                tv_hp.setTextColor(Color.parseColor("#888888"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "nm_kw")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_nm_kw.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                iv_hp.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                tv_nm_kw.setTextColor(Color.parseColor("#666666"));
                tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
            } else if (bmw_nim.equals("mini")) {
                iv_nm_kw.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
                iv_hp.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                tv_hp.setTextColor(Color.parseColor("#888888"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "nm_kw")) == 2) {
            if (bmw_nim.equals("bmw")) {
                iv_nm_kw.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                iv_hp.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                tv_hp.setTextColor(Color.parseColor("#666666"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
            } else if (bmw_nim.equals("mini")) {
                iv_nm_kw.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                iv_hp.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
                tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                tv_hp.setTextColor(Color.parseColor("#888888"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
            }
        }

        // cruise is an on/off flag: 1 on, 0 off.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "cruise")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_cruisecontrol.setImageResource(R.drawable.settings_scroll_on);
                iv_cruisecontrol.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_cruisecontrol.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_cruisecontrol.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "cruise")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_cruisecontrol.setImageResource(R.drawable.settings_scroll_off);
                iv_cruisecontrol.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                tv_cruisecontrol.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_cruisecontrol.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_cruisecontrol.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
            }
        }

        // Demo_flag is an on/off flag. iv_demo is the static field, so this updates whatever view
        // it refers to at the time.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "Demo_flag")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_demo.setImageResource(R.drawable.settings_scroll_on);
                iv_demo.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                tv_demo.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_demo.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_demo.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
                tv_demo.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "Demo_flag")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_demo.setImageResource(R.drawable.settings_scroll_off);
                iv_demo.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                tv_demo.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_demo.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_demo.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                tv_demo.setTextColor(Color.parseColor("#888888"));
            }
        }

        // LED_Full_flag is an on/off flag for the "all" switch.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "LED_Full_flag")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_all.setImageResource(R.drawable.settings_scroll_on);
                iv_all.setTag(Integer.valueOf(R.drawable.settings_scroll_on));
                tv_all.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_all.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_all.setTag(Integer.valueOf(R.drawable.setting_scroll_on_mini));
                tv_all.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "LED_Full_flag")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_all.setImageResource(R.drawable.settings_scroll_off);
                iv_all.setTag(Integer.valueOf(R.drawable.settings_scroll_off));
                tv_all.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_all.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_all.setTag(Integer.valueOf(R.drawable.setting_scroll_off_mini));
                tv_all.setTextColor(Color.parseColor("#888888"));
            }
        }

        // -1 means no stored position, and then the bar keeps its current progress. Otherwise the
        // field is read back from the bar, not from the parsed string, so it holds what the bar
        // actually took.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "pb_speed")) != -1) {
            sb_speek.setProgress(Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "pb_speed")));
            pb_speed = sb_speek.getProgress();
        }

        // Same -1 rule as the speed bar, applied to the LED bar.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "pg_led")) != -1) {
            sb_led.setProgress(Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "pg_led")));
            pg_led = sb_led.getProgress();
        }

        // lcd_auto 1 checks the box and 0 clears it. Any other value leaves it as it is.
        if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "lcd_auto")) == 1) {
            cb_auto.setChecked(true);
        } else if (Integer.parseInt(Utils.getSharedPrefsBoolean(getApplicationContext(), "lcd_auto")) == 0) {
            cb_auto.setChecked(false);
        }

    }

    /**
     * Shared by both popup methods. Each call replaces it with a new Dialog.
     */
    Dialog popup_application;


    /**
     * Shows a non-cancelable notice with the app_in_phone text and one OK button, styled for the
     * stored brand.
     */
    void popup_application() {
        View dialogView = this.getLayoutInflater().inflate(R.layout.popup_frimware, null);
        TextView tv_notice_fw = (TextView) dialogView.findViewById(R.id.tv_notice_fw);
        tv_notice_fw.setText(getString(R.string.app_in_phone));
        Button bt_ok = (Button) dialogView.findViewById(R.id.bt_ok);
        bt_ok.setText("OK");
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so this cancels the most recently built dialog.
                // cancel() also fires any OnCancelListener, unlike dismiss().
                popup_application.cancel();
            }
        });
        RelativeLayout bg_title_fw = dialogView.findViewById(R.id.bg_title_fw);
        RelativeLayout bg_notice_fw = dialogView.findViewById(R.id.bg_notice_fw);
        LinearLayout bg_button_fw = dialogView.findViewById(R.id.bg_button_fw);
        popup_application = new Dialog(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Starts from the dialog window's default attributes, so only width and height are changed
        // here.
        params.copyFrom(popup_application.getWindow().getAttributes());
        // -2 is WRAP_CONTENT, so the dialog is sized to the inflated layout.
        params.width = -2;
        params.height = -2;
        // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
        // framework throws.
        popup_application.requestWindowFeature(1);
        popup_application.setContentView(dialogView, params);
        Window window = popup_application.getWindow();
        // The size is applied to the window again after the content is set, so the window itself
        // wraps the content.
        window.setLayout(-2, -2);

        // A colour of 0 is fully transparent. This removes the default dialog frame so only the
        // layout's own backgrounds show.
        popup_application.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back and outside touches do not close it; only the OK button does.
        popup_application.setCancelable(false);
        popup_application.show();
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE);
        String nim_or_bmw = preferences.getString("popup_bmw_or_mini", "no");
        // Styling is applied after show() to views already attached, so the visible dialog updates
        // directly. With the default "no", the layout's own colours stay in place.
        if (nim_or_bmw.equals("bmw")) {
            bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            bt_ok.setTextColor(Color.WHITE);
            tv_notice_fw.setTextColor(Color.BLACK);
            bg_title_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
            bg_notice_fw.setBackgroundColor(Color.WHITE);
            bg_button_fw.setBackgroundColor(Color.WHITE);
        } else if (nim_or_bmw.equals("mini")) {
            bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
            // colorStateList1 is used as-is here; its states decide the button text colour.
            bt_ok.setTextColor(colorStateList1);
            tv_notice_fw.setTextColor(Color.WHITE);
            bg_title_fw.setBackgroundColor(Color.parseColor("#99ff00"));
            bg_notice_fw.setBackgroundColor(Color.parseColor("#262626"));
            bg_button_fw.setBackgroundColor(Color.parseColor("#262626"));
        }
    }
    /**
     * Same popup as popup_application, but with caller-supplied text and the upcase_ok label, and
     * OK dismisses without firing cancel listeners.
     */
    private void popup_application_analyser(String msg)
    {
        View dialogView = this.getLayoutInflater().inflate(R.layout.popup_frimware, null);
        TextView tv_notice_fw = (TextView) dialogView.findViewById(R.id.tv_notice_fw);
        tv_notice_fw.setText(msg);
        Button bt_ok = (Button) dialogView.findViewById(R.id.bt_ok);
        bt_ok.setText(getString(R.string.upcase_ok));
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_application.dismiss();
            }
        });
        RelativeLayout bg_title_fw = dialogView.findViewById(R.id.bg_title_fw);
        RelativeLayout bg_notice_fw = dialogView.findViewById(R.id.bg_notice_fw);
        LinearLayout bg_button_fw = dialogView.findViewById(R.id.bg_button_fw);
        popup_application = new Dialog(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(popup_application.getWindow().getAttributes());
        params.width = -2;
        params.height = -2;
        popup_application.requestWindowFeature(1);
        popup_application.setContentView(dialogView, params);
        Window window = popup_application.getWindow();
        window.setLayout(-2, -2);

        popup_application.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        popup_application.setCancelable(false);
        // show() can throw, for example when the activity's window is no longer valid. The
        // exception is only logged, and the styling below still runs on the unshown dialog.
        try {
            popup_application.show();
        } catch (Exception error) {
            error.printStackTrace();
        }
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE);
        String nim_or_bmw = preferences.getString("popup_bmw_or_mini", "no");
        if (nim_or_bmw.equals("bmw")) {
            bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            bt_ok.setTextColor(Color.WHITE);
            tv_notice_fw.setTextColor(Color.BLACK);
            bg_title_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
            bg_notice_fw.setBackgroundColor(Color.WHITE);
            bg_button_fw.setBackgroundColor(Color.WHITE);
        } else if (nim_or_bmw.equals("mini")) {
            bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
            bt_ok.setTextColor(colorStateList1);
            tv_notice_fw.setTextColor(Color.WHITE);
            bg_title_fw.setBackgroundColor(Color.parseColor("#99ff00"));
            bg_notice_fw.setBackgroundColor(Color.parseColor("#262626"));
            bg_button_fw.setBackgroundColor(Color.parseColor("#262626"));
        }
    }
}
