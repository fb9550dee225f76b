package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import java.net.Socket;

@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {
    /**
     * Static, so it is shared by all instances of this activity and kept after one is destroyed.
     */
    static ImageView iv_demo;
    ImageView iv_auto, iv_km_h, iv_ml_h, iv_all, iv_height, iv_nm_kw, iv_cruisecontrol;
    Button iv_apply, btnPerformanceDrive;
    LinearLayout ln_hide, ln_seekbar_speed, ln_seekbar_led;
    ProgressDialog progressDialog;
    MySeekBar sb_speek, sb_led;
    int max_speed, min_speed, step, max_led, min_led;
    int pb_speed, pg_led;
    ViewFlipper viewFlipper;
    Boolean loading;
    TextView tv_auto, tv_km_h, tv_nl_h, txvSeekBarValue_Speed, txvSeekBarValue_led;
    boolean return_thread;
    boolean show;
    static Socket socket;
    public static boolean isQuit;
    ImageView iv_connect;
    private ImageView iv_hp;
    CheckBox cb_auto;
    private DeprecatedUtils deprecatedUtils;
    SeekBar.OnSeekBarChangeListener change_sb_led;
    SeekBar.OnSeekBarChangeListener change_sb_speed;

    void init_thread_config_values() {
        // Built without a Looper argument, so it binds to the calling thread's looper.
        // handleMessage touches views, so this method must be called on the main thread.
        Handler mHandler = new Handler() {
            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {

                // Only what == 0 is acted on; other messages are ignored.
                if (msg.what == 0) {
                    String popup_bmw_or_mini = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
                    if (popup_bmw_or_mini.equals("bmw")) {
                        btnPerformanceDrive.setEnabled(true);
                        btnPerformanceDrive.setTag(R.drawable.navigation_bmw);
                        btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navigation_bmw));
                        iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                        iv_apply.setTag(R.drawable.press);
                        iv_connect.setTag(R.drawable.wifi_connected);
                        iv_connect.setImageDrawable(getResources().getDrawable(R.drawable.wifi_connected));
                    } else if (popup_bmw_or_mini.equals("mini")) {
                        btnPerformanceDrive.setEnabled(true);
                        btnPerformanceDrive.setTag(R.drawable.navigation_mini);
                        btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navigation_mini));
                        iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                        iv_apply.setTag(R.drawable.press_mini);
                        iv_connect.setTag(R.drawable.wifi_connected_mini);
                        iv_connect.setImageDrawable(getResources().getDrawable(R.drawable.wifi_connected_mini));
                    }


                    // These run for any brand value, including the default "no", even though the
                    // brand-specific icons above are then left unchanged.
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
                    iv_apply.setEnabled(true);
                    cb_auto.setEnabled(true);
                }
            }

        };
        InitThread_config_values thread = new InitThread_config_values();
        thread.mHandler = mHandler;
        // setDaemon must come before start(), or Thread throws IllegalThreadStateException. A
        // daemon thread does not keep the VM alive on exit.
        thread.setDaemon(true);//daemon thread runs in background
        thread.start();
    }

    /**
     * location selects one of six icon states. Cases 1, 3 and 5 also recolour the labels, while 2,
     * 4 and 6 change only the icons. Any other value, or a brand other than "bmw" or "mini",
     * changes nothing.
     */
    void swap_iv(int location) {
        String popup_bmw_or_mini = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
        if (popup_bmw_or_mini.equals("bmw")) {
            switch (location) {
                case 1:
                    tv_auto.setTextColor(Color.parseColor("#666666"));
                    tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
                    tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    break;
                case 2:
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    break;
                case 3:
                    tv_auto.setTextColor(Color.parseColor("#9fa5af"));
                    tv_km_h.setTextColor(Color.parseColor("#666666"));
                    tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    break;
                case 4:
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    break;
                case 5:
                    tv_auto.setTextColor(Color.parseColor("#9fa5af"));
                    tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
                    tv_nl_h.setTextColor(Color.parseColor("#666666"));
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    break;
                case 6:
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                    break;
            }
        } else if (popup_bmw_or_mini.equals("mini")) {
            switch (location) {
                case 1:
                    // In the mini theme all three labels share one colour, so only the icons show
                    // the choice.
                    tv_auto.setTextColor(Color.parseColor("#888888"));
                    tv_km_h.setTextColor(Color.parseColor("#888888"));
                    tv_nl_h.setTextColor(Color.parseColor("#888888"));
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    break;
                case 2:
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    break;
                case 3:
                    tv_auto.setTextColor(Color.parseColor("#888888"));
                    tv_km_h.setTextColor(Color.parseColor("#888888"));
                    tv_nl_h.setTextColor(Color.parseColor("#888888"));
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    break;
                case 4:
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    break;
                case 5:
                    tv_auto.setTextColor(Color.parseColor("#888888"));
                    tv_km_h.setTextColor(Color.parseColor("#888888"));
                    tv_nl_h.setTextColor(Color.parseColor("#888888"));
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    break;
                case 6:
                    iv_auto.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_km_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                    iv_ml_h.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                    break;
            }
        }


    }

    void init_led() {
        txvSeekBarValue_led = (TextView) findViewById(R.id.txvSeekBarValue_led);
        String popup_bmw_or_mini = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
        if (popup_bmw_or_mini.equals("bmw")) {
            // Old content is removed first, so repeated calls replace the seek bar instead of
            // stacking another one.
            ln_seekbar_led.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.seekbar_led_bmw, null, false);
            sb_led = (MySeekBar) view.findViewById(R.id.sb_led_bmw_);
            // The seek bar range is the number of steps between the limits, using integer
            // division. For example, max_led 100, min_led 0 and step 10 give a max of 10 and a
            // start of 5. max_led, min_led and step must be set before this runs, and step must
            // not be zero.
            sb_led.setMax((max_led - min_led) / step);
            sb_led.setProgress(sb_led.getMax() / 2);
            pg_led = sb_led.getProgress();
            ln_seekbar_led.addView(view);
            txvSeekBarValue_led.setTextColor(Color.parseColor("#666666"));
        } else if (popup_bmw_or_mini.equals("mini")) {
            ln_seekbar_led.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.seekbar_led_mini, null, false);
            sb_led = (MySeekBar) view.findViewById(R.id.sb_led_mini_);
            sb_led.setMax((max_led - min_led) / step);
            sb_led.setProgress(sb_led.getMax() / 2);
            pg_led = sb_led.getProgress();
            ln_seekbar_led.addView(view);
            txvSeekBarValue_led.setTextColor(Color.WHITE);
        }
        // The listener is attached only after setProgress above, so the initial mid-point value
        // does not reach change_sb_led. If the brand is neither "bmw" nor "mini", sb_led keeps
        // whatever it held before, so it must already be set by then.
        sb_led.setOnSeekBarChangeListener(change_sb_led);

    }

    void init_speed() {
        ln_hide = (LinearLayout) findViewById(R.id.ln_hide);
        txvSeekBarValue_Speed = (TextView) findViewById(R.id.txvSeekBarValue_Speed);
        String popup_bmw_or_mini = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
        if (popup_bmw_or_mini.equals("bmw")) {
            ln_seekbar_speed.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.seekbar_speed_bmw, null, false);
            sb_speek = (MySeekBar) view.findViewById(R.id.sb_speek_bmw_);
            // Same step count as the LED bar: max_speed 120, min_speed 20 and step 10 give a max
            // of 10, starting at 5.
            sb_speek.setMax((max_speed - min_speed) / step);
            sb_speek.setProgress(sb_speek.getMax() / 2);
            pb_speed = sb_speek.getProgress();
            ln_seekbar_speed.addView(view);
            txvSeekBarValue_Speed.setTextColor(Color.parseColor("#666666"));
        } else if (popup_bmw_or_mini.equals("mini")) {
            ln_seekbar_speed.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.seekbar_speed_mini, null, false);
            sb_speek = (MySeekBar) view.findViewById(R.id.sb_speek_mini_);
            sb_speek.setMax((max_speed - min_speed) / step);
            sb_speek.setProgress(sb_speek.getMax() / 2);
            pb_speed = sb_speek.getProgress();
            ln_seekbar_speed.addView(view);
            txvSeekBarValue_Speed.setTextColor(Color.WHITE);
        }
        // Attached after the initial setProgress, so that value does not trigger change_sb_speed.
        // The brand must be "bmw" or "mini", or sb_speek must already be set.
        sb_speek.setOnSeekBarChangeListener(change_sb_speed);
    }

    void init_progressDialog() {
        // Showing a dialog for a finishing activity can fail because its window is going away, so
        // it is skipped then and progressDialog is left unchanged.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(SettingActivity.this, "", "Loading...", true, false);
            // keep the dialog visible while still loading
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing while loading is true shows the dialog again, so loading has to
                    // be set to false first for it to close. loading is a Boolean and must be
                    // non-null by then, since this check unboxes it.
                    if (loading) {
                        progressDialog.show();
                    }
                }
            });
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the intro screen's quit flag is set, a restarted settings screen closes the
        // connection and finishes instead of showing again.
        if (IntrodutionActivity.isQuit) {

            // Failures, including a null socket or timer, are only logged, so the flag, preference
            // and finish below still run.
            try {
                socket.close();
                IntrodutionActivity.timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return_thread = true;
            Utils.putSharedPrefsString(this, "fix_nfc", "yes");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (viewFlipper.getDisplayedChild() == 0) {
                // The socket close and the timer cancel share one try, so if closing fails,
                // including on a null socket, the timer is not cancelled.
                try {
                    socket.close();
                    IntrodutionActivity.timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // This static flag outlives the instance, so other screens can still read it after
                // finish().
                isQuit = true;
                finish();
                return_thread = true;
            } else if (viewFlipper.getDisplayedChild() == 1) {

                // On page 1, back returns to page 0 instead of leaving the screen.
                viewFlipper.showPrevious();
            }


            // Back is consumed on every page, so the default back handling never runs here. Pages
            // other than 0 and 1 ignore it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
