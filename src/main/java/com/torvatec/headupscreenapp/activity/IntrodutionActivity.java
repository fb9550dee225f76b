/*
 * Runs the app's entry screen: it asks once for a brand theme, shows a full-screen legal notice
 * whose OK button works only after the user ticks the acknowledgement box, and then opens
 * SettingActivity and finishes itself. The brand string stored in SharedPreferences decides the
 * colours of both dialogs, through change_background and the checkbox listeners, and is re-read
 * each time they are restyled. init_move_popup_notice is the shared gate: a stored "don't show
 * again" flag skips the notice and goes on to SettingActivity after 2 s. A connection thread and a
 * 4-second keep-alive task share the static socket held on SettingActivity. On a connection error
 * they either reopen SettingActivity or, according to the screen recorded in the Check_view
 * preference, reconnect or broadcast a restart.
 */
package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.manager.waze.WazeManager;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class IntrodutionActivity extends BaseBroadcastActivity {
    RelativeLayout rl_actionbar;
    ImageView iv_logo, iv_switch;
    TextView tv_text, tv_logo_intro;
    /**
     * Static, so it outlives this instance; set true only by the cancel button and reset to false
     * in onCreate.
     */
    static boolean isQuit = false;
    Button bt_ok, bt_cancel;
    /**
     * Static; set true before SettingActivity is opened after a failed or skipped connection, and
     * false in onResume and after a successful one.
     */
    static boolean notconnect = true;
    Dialog dialog, dialog_bmw_or_mini;
    LinearLayout ln_chooce, ln_text;
    RelativeLayout background_brand;
    CheckBox cb_notshow, cb_understand;
    Boolean loading = true;
    /**
     * Static keep-alive timer shared by InitThread_ssid, which schedules Alive on it, and Alive,
     * which cancels it.
     */
    static Timer timer;
    boolean show = true;
    /**
     * Guards the success branch of the handler so SettingActivity is started at most once; Alive
     * clears it when the link drops.
     */
    boolean moveview = true;
    /**
     * A null or finished thread lets the OK button and the delayed runnable proceed to inent_home;
     * a live one blocks them.
     */
    InitThread_ssid thread;
    ScrollView scrollView1;
    int countrun = 0;
    /**
     * When true, the notice dialog appears 2000 ms after init_move_popup_notice runs rather than
     * at once; both brand picks set it true.
     */
    boolean notdelay = true;
    /**
     * Debounce for the OK button: onResume clears it, and the first accepted press sets it, so
     * later presses do nothing until the next resume.
     */
    boolean notpress = true;
    ProgressDialog progressDialog;
    /**
     * Static 116-byte buffer that socket() replaces and fills on each call.
     */
    static byte message[] = null;
    private DeprecatedUtils deprecatedUtils;

    private static final String TAG = "IntrodutionActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introdution);
        deprecatedUtils = new DeprecatedUtils(IntrodutionActivity.this);

        // Clears the connected and opened flags held by the manager singletons each time this
        // screen is created.
        SpeedifyManager.getInstance().setSpeedifyConnected(false);
        WazeManager.getInstance().setWazeOpened(false);
        WazeManager.getInstance().setGarminOpened(false);

        // A launcher MAIN intent that arrives while this activity is not the task root means a
        // task for the app already exists; finishing here keeps a second copy from stacking on top
        // of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        background_brand = (RelativeLayout) findViewById(R.id.background_brand);
        background_brand.setBackgroundColor(Color.WHITE);
        // Resets the navigation flag to "no" on every creation; commit writes it synchronously
        // before the screen goes on.
        SharedPreferences.Editor editor = getSharedPreferences("Check_navigation", MODE_PRIVATE).edit();
        editor.putString("check_navigation", "no");
        editor.commit();
        // Order matters: both dialogs must exist before onResume runs, because onResume shows the
        // picker dialog and init_move_popup_notice shows the notice dialog.
        check_view_now();
        init_popup_notice();
        init_popup_bmw_or_mini();
        isQuit = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the screen on every resume: the attempt counter returns to zero and the OK
        // button accepts a press again.
        countrun = 0;
        notconnect = false;
        notpress = false;
        Log.d("alive", "check");
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
        String brand = settings.getString("popup_bmw_or_mini", "");
        // An empty brand means none has been chosen yet, so the picker is shown; otherwise the
        // stored theme is applied and the notice step runs right away.
        if (brand.equals("")) {
            if (!dialog_bmw_or_mini.isShowing()) {
                dialog_bmw_or_mini.show();
            }
        } else {
            if (brand.equals("bmw")) {
                background_brand.setBackground(deprecatedUtils.getDrawable(R.drawable.backgound_intro_bmw));
            } else if (brand.equals("mini")) {
                background_brand.setBackground(deprecatedUtils.getDrawable(R.drawable.backgound_intro_mini));
            }
            init_move_popup_notice();
            
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * runOnUiThread runs the call at once when already on the UI thread, and the click handlers
     * and delayed runnables that call this are on it; the wrapper keeps init_thread_ssid on the UI
     * thread, where it shows dialogs and starts activities.
     */
    void inent_home() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init_thread_ssid();
            }
        });

    }

    /**
     * Builds a handler for result codes (0 success, 1 failure, 2 retry without the progress
     * dialog), then opens SettingActivity with notconnect set to true, dismisses the notice dialog
     * and finishes. The no-argument Handler binds to the calling thread's Looper, so this must be
     * called on the UI thread.
     */
    void init_thread_ssid() {

        Handler handler = new Handler() {
            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        show = true;
                        // progressDialog is set to null on several paths, so a null dereference
                        // here lands in the empty catch and is ignored.
                        try {
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        // Success path: only the first code-0 message opens SettingActivity,
                        // because moveview is cleared right after.
                        if (moveview) {
                            Log.d("WifiPreference", "binh thuong");
                            SettingActivity.count_popup = 0;
                            notconnect = false;
                            Intent i = new Intent(IntrodutionActivity.this, SettingActivity.class);
                            startActivity(i);
                            moveview = false;
                            finish();
                        }
                        break;

                    case 1:
                        show = true;
                        // Failure path: the shared socket is closed before retrying, so the next
                        // attempt starts with a new Socket.
                        try {
                            SettingActivity.socket.close();
                        } catch (Exception e) {
                        }
                        try {
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        init_thread_ssid();
                        progressDialog = null;
                        SettingActivity.count_popup = 0;
                        notconnect = true;
                        Intent i = new Intent(IntrodutionActivity.this, SettingActivity.class);
                        startActivity(i);
                        finish();
                        break;

                    // Retry path: show becomes false, the socket is closed, and init_thread_ssid
                    // is called again.
                    case 2:
                        show = false;
                        try {
                            SettingActivity.socket.close();
                        } catch (Exception e) {
                        }
                        init_thread_ssid();
                    default:
                        break;
                }
            }
        };
        // The handler is never handed to a thread; the settings screen is opened directly.
        progressDialog = null;
        SettingActivity.count_popup = 0;
        notconnect = true;
        Intent i = new Intent(IntrodutionActivity.this, SettingActivity.class);
        startActivity(i);
        // The notice dialog is dismissed before finish so its window is not left attached to a
        // finished activity.
        dialog.dismiss();
        finish();
    }

    @SuppressLint("WorldWriteableFiles")
    class InitThread_ssid extends Thread {
        Handler mHandler;

        @Override
        public void run() {
            try {

                Log.d("alive", "quan11");
                // Counts connection attempts since the last onResume, which resets it to zero.
                countrun++;
                SettingActivity.socket = new Socket();

                // The 100 ms timeout makes connect throw if no connection is made in that time,
                // which sends control straight to the catch branch.
                SettingActivity.socket.connect(new InetSocketAddress("", 50008), 100);
                // socket() catches its own IOExceptions, so a failed or short read does not stop
                // the timer from being scheduled below.
                socket();
                Alive alive = new Alive();
                timer = new Timer();
                // The same value is used for delay and period: the first Alive run is 4000 ms
                // after scheduling, then every 4000 ms.
                int second = 4000;
                timer.schedule(alive, second, second);

                mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                show = true;
                try {
                    SettingActivity.socket.close();

                } catch (Exception p) {
                }
                try {
                    if (progressDialog.isShowing()) {
                        loading = false;
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
                progressDialog = null;
                SettingActivity.count_popup = 0;
                notconnect = true;
                Intent i = new Intent(IntrodutionActivity.this, SettingActivity.class);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * On a connected socket this writes the zero-length array (no bytes) and then blocks until
     * exactly 116 bytes arrive. readFully throws EOFException, an IOException, if the stream ends
     * early; that is caught and logged here and never reaches the caller. Each byte is then logged
     * with its index.
     */
    static void socket() {
        try {

            if (SettingActivity.socket.isConnected()) {
                DataOutputStream out_view = new DataOutputStream(SettingActivity.socket.getOutputStream());
                byte[] view = new byte[]{};
                out_view.write(view);

                DataInputStream dis = new DataInputStream(SettingActivity.socket.getInputStream());

                // A new buffer on each call; after a short read the bytes already received stay in
                // it and the rest remain zero.
                message = null;
                message = new byte[116];

                dis.readFully(message, 0, message.length);
                int i;
                for (i = 0; i < message.length; i++) {
                    Log.d("", message[i] + "|" + i);
                }

            }

        } catch (IOException e) {
            Log.d("", "");
            e.printStackTrace();

        }
    }

    /**
     * Records this screen as the current view; Alive reads the value after a connection loss to
     * decide whether to reconnect from here.
     */
    void check_view_now() {
        SharedPreferences.Editor editor = getSharedPreferences("Check_view", MODE_PRIVATE).edit();
        editor.putString("check_view", "view_introdution");
        editor.commit();
    }

    /**
     * Inflates the notice layout, wires both checkboxes, OK, cancel and the theme switch, and
     * wraps the view in a full-screen dialog. The dialog is only built here;
     * init_move_popup_notice shows it.
     */
    void init_popup_notice() {
        View popup = getLayoutInflater().inflate(R.layout.popup_intro, null);
        bt_ok = (Button) popup.findViewById(R.id.bt_ok);
        bt_cancel = (Button) popup.findViewById(R.id.bt_cancel);
        cb_understand = (CheckBox) popup.findViewById(R.id.cb_understand);
        // OK is enabled only while this box is ticked, with drawables and text colour chosen by
        // the stored brand; with an empty or unknown brand nothing changes.
        cb_understand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
                String brand = settings.getString("popup_bmw_or_mini", "");
                if (brand.equals("bmw")) {
                    if (cb_understand.isChecked()) {
                        cb_understand.setTextColor(Color.BLACK);
                        bt_ok.setEnabled(true);
                        bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    } else {
                        bt_ok.setEnabled(false);
                        bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                        cb_understand.setTextColor(Color.parseColor("#9fa5af"));
                    }
                } else if (brand.equals("mini")) {
                    if (cb_understand.isChecked()) {
                        cb_understand.setTextColor(Color.WHITE);
                        bt_ok.setEnabled(true);
                        bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    } else {
                        bt_ok.setEnabled(false);
                        bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                        cb_understand.setTextColor(Color.parseColor("#888888"));
                    }
                }
            }
        });
        cb_notshow = (CheckBox) popup.findViewById(R.id.cb_notshow);
        // This box changes only its own text colour here; its effect is read by the OK handler.
        cb_notshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
                String brand = settings.getString("popup_bmw_or_mini", "");
                if (brand.equals("bmw")) {
                    if (cb_notshow.isChecked()) {
                        cb_notshow.setTextColor(Color.BLACK);
                    } else {
                        cb_notshow.setTextColor(Color.parseColor("#9fa5af"));
                    }
                } else if (brand.equals("mini")) {
                    if (cb_notshow.isChecked()) {
                        cb_notshow.setTextColor(Color.WHITE);
                    } else {
                        cb_notshow.setTextColor(Color.parseColor("#888888"));
                    }
                }
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An accepted press calls inent_home only when no connection thread is running,
                // and writes fix_nfc as "no", which keeps Alive from cancelling the keep-alive
                // timer.
                if (cb_understand.isChecked()) {
                    if (notpress == false) {
                        notpress = true;
                        if (thread == null) {
                            inent_home();
                            Utils.putSharedPrefsString(IntrodutionActivity.this, "fix_nfc", "no");
                        } else if (!thread.isAlive()) {
                            inent_home();
                            Utils.putSharedPrefsString(IntrodutionActivity.this, "fix_nfc", "no");
                        }
                    }
                } else {
                    // With the acknowledgement box unticked, OK sends the user to the home screen
                    // and closes this activity.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMain);
                    finish();

                }
                // Persisting popup_notice as "yes" makes later launches skip the notice:
                // init_move_popup_notice then goes to SettingActivity after 2 s. commit writes it
                // synchronously.
                if (cb_notshow.isChecked()) {
                    if (cb_understand.isChecked()) {
                        SharedPreferences.Editor editor = getSharedPreferences("Popup_notice", MODE_PRIVATE).edit();
                        editor.putString("popup_notice", "yes");
                        editor.commit();
                    } else {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startMain);
                        finish();
                    }
                }

            }
        });
        // Cancel leaves to the home screen, finishes, sets the static isQuit flag, and closes the
        // notice dialog.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                finish();
                isQuit = true;
                dialog.cancel();
            }
        });
        iv_logo = (ImageView) popup.findViewById(R.id.iv_logo);
        rl_actionbar = (RelativeLayout) popup.findViewById(R.id.rl_actionbar);
        scrollView1 = (ScrollView) popup.findViewById(R.id.scrollView1);
        ln_chooce = (LinearLayout) popup.findViewById(R.id.ln_chooce);
        ln_text = (LinearLayout) popup.findViewById(R.id.ln_text);
        iv_switch = (ImageView) popup.findViewById(R.id.iv_switch);
        tv_text = (TextView) popup.findViewById(R.id.tv_text);
        tv_logo_intro = (TextView) popup.findViewById(R.id.tv_logo_intro);
        // Needs every view looked up above, so it must come after the findViewById calls and
        // before the dialog is shown.
        change_background();
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // change_background tags the switch with the icon of the other theme, so each tap
                // stores that other brand and restyles, toggling between the two.
                if ((int) v.getTag() == R.drawable.switch_icon_bmw) {
                    SharedPreferences.Editor editor = getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).edit();
                    editor.putString("popup_bmw_or_mini", "bmw");
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so change_background reads the new brand right away.
                    editor.apply();
                    change_background();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).edit();
                    editor.putString("popup_bmw_or_mini", "mini");
                    editor.apply();
                    change_background();
                }
            }
        });
        dialog = new Dialog(IntrodutionActivity.this, R.style.full_screen_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popup, layoutParams);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Non-cancelable, so Back and outside touches do not close it; only the buttons or the
        // code close it.
        dialog.setCancelable(false);
    }

    /**
     * Restyles every notice view for the stored brand; an empty or unknown brand leaves them as
     * they are. The OK button's enabled state and drawable are set again from the acknowledgement
     * box, so they stay right after a theme switch.
     */
    void change_background() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
        String brand = settings.getString("popup_bmw_or_mini", "");
        if (brand.equals("bmw")) {
            tv_text.setTextColor(Color.BLACK);
            tv_logo_intro.setTextColor(Color.parseColor("#262626"));
            tv_logo_intro.setText(getString(R.string.infor_bmw));
            iv_logo.setImageResource(R.drawable.bmw_icon_tmp);
            tv_text.setText(deprecatedUtils.fromHtml(getString(R.string.legal)));
            tv_text.setTextColor(Color.parseColor("#858585"));
            rl_actionbar.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_bmw_tmp));
            scrollView1.setBackgroundColor(Color.WHITE);
            ln_chooce.setBackgroundColor(Color.WHITE);
            ln_text.setBackgroundColor(Color.WHITE);
            iv_switch.setTag(R.drawable.switch_icon_mini);
            iv_switch.setImageResource(R.drawable.switch_icon_mini);
            cb_understand.setButtonDrawable(R.drawable.checkbox_bmw);
            cb_notshow.setButtonDrawable(R.drawable.checkbox_bmw);
            if (cb_understand.isChecked()) {
                bt_ok.setEnabled(true);
                bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                cb_understand.setTextColor(Color.parseColor("#000000"));
            } else {
                bt_ok.setEnabled(false);
                bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                cb_understand.setTextColor(Color.parseColor("#9fa5af"));
            }
            if (cb_notshow.isChecked()) {
                cb_notshow.setTextColor(Color.parseColor("#000000"));
            } else {
                cb_notshow.setTextColor(Color.parseColor("#9fa5af"));
            }
            bt_cancel.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            bt_cancel.setText(getString(R.string.cancel_bmw));
            bt_ok.setText(getString(R.string.upcase_ok));
        } else if (brand.equals("mini")) {
            tv_text.setTextColor(Color.WHITE);
            tv_logo_intro.setTextColor(Color.parseColor("#f1f1f1"));
            tv_logo_intro.setText(getString(R.string.infor_mini));
            tv_text.setText(deprecatedUtils.fromHtml(getString(R.string.legal)));
            tv_text.setTextColor(Color.parseColor("#858585"));
            iv_logo.setImageResource(R.drawable.logo_mini);
            rl_actionbar.setBackground(deprecatedUtils.getDrawable(R.drawable.settings_headline_mini_));
            scrollView1.setBackgroundColor(Color.BLACK);
            ln_chooce.setBackgroundColor(Color.BLACK);
            ln_text.setBackgroundColor(Color.BLACK);
            iv_switch.setTag(R.drawable.switch_icon_bmw);
            iv_switch.setImageResource(R.drawable.switch_icon_bmw);
            cb_understand.setButtonDrawable(R.drawable.checkbox_mini);
            cb_notshow.setButtonDrawable(R.drawable.checkbox_mini);
            // State specs are matched in order and the first match wins: a pressed button gets
            // white text, and the negated entry matches every other state and gets black.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed
                    new int[]{-android.R.attr.state_pressed}, // not pressed
            };
            int[] colors = new int[]{
                    Color.parseColor("#ffffff"), // pressed
                    Color.BLACK // not pressed
            };
            ColorStateList myList = new ColorStateList(states, colors);
            bt_cancel.setTextColor(myList);
            bt_ok.setTextColor(myList);
            if (cb_understand.isChecked()) {
                bt_ok.setEnabled(true);
                bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                cb_understand.setTextColor(Color.parseColor("#ffffff"));
            } else {
                bt_ok.setEnabled(false);
                bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                cb_understand.setTextColor(Color.parseColor("#888888"));
            }
            if (cb_notshow.isChecked()) {
                cb_notshow.setTextColor(Color.parseColor("#ffffff"));
            } else {
                cb_notshow.setTextColor(Color.parseColor("#888888"));
            }
            bt_cancel.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
            bt_cancel.setText(getString(R.string.cancel_mini));
            bt_ok.setText(getString(R.string.upcase_ok));
        }
    }

    /**
     * Builds the non-cancelable picker dialog. Each image stores its brand, sets notdelay, applies
     * the matching activity background, closes the picker and moves on to the notice step.
     */
    void init_popup_bmw_or_mini() {
        View popup = getLayoutInflater().inflate(R.layout.popup_bmw_or_mini, null);
        ImageView iv_chooce_bmw = (ImageView) popup.findViewById(R.id.iv_chooce_bmw);
        ImageView iv_chooce_mini = (ImageView) popup.findViewById(R.id.iv_chooce_mini);
        iv_chooce_bmw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).edit();
                editor.putString("popup_bmw_or_mini", "bmw");
                editor.apply();
                notdelay = true;
                background_brand.setBackground(deprecatedUtils.getDrawable(R.drawable.backgound_intro_bmw));
                dialog_bmw_or_mini.cancel();
                init_move_popup_notice();
            }
        });
        iv_chooce_mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).edit();
                editor.putString("popup_bmw_or_mini", "mini");
                editor.apply();
                notdelay = true;
                background_brand.setBackground(deprecatedUtils.getDrawable(R.drawable.backgound_intro_mini));
                dialog_bmw_or_mini.cancel();
                init_move_popup_notice();
            }
        });
        dialog_bmw_or_mini = new Dialog(IntrodutionActivity.this, R.style.full_screen_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog_bmw_or_mini.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog_bmw_or_mini.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_bmw_or_mini.setContentView(popup, layoutParams);
        dialog_bmw_or_mini.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_bmw_or_mini.setCancelable(false);
    }

    /**
     * With no stored popup_notice, shows the notice dialog (after 2000 ms when notdelay is true,
     * otherwise at once), restyles it and closes the picker. With a stored value, it waits 2000 ms
     * and then opens SettingActivity through inent_home.
     */
    void init_move_popup_notice() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_notice", MODE_PRIVATE);
        String popup = settings.getString("popup_notice", "");
        if (popup.equals("")) {
            if (notdelay == true) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The isShowing check stops a second show when both onResume and a picker
                        // tap reach this method.
                        if ((dialog.isShowing() == false)) {
                            try {
                                dialog.show();
                            } catch (Exception e) {
                            }
                            change_background();
                            try {
                                // Closing the picker here covers the case where the notice was
                                // reached while the picker was still up; cancel on a dialog that
                                // is not showing does nothing.
                                dialog_bmw_or_mini.cancel();
                            } catch (Exception e) {
                            }
                        }

                    }
                }, 2000L);
            } else {
                if ((dialog.isShowing() == false)) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                    change_background();
                    try {
                        dialog_bmw_or_mini.cancel();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The runnable fires 2 s later, when the user may already have left through
                    // cancel or home, so it stops once the activity is finishing or destroyed.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (thread == null) {
                        inent_home();
                    } else if (!thread.isAlive()) {
                        inent_home();
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.introdution, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen.
    }


    /**
     * Keep-alive task on the Timer thread. Each run writes zero bytes and blocks for a 2-byte
     * reply; success calls actionStopCountdown. Any exception cancels the timer, calls
     * actionStartCountdown and closes the socket. It then reconnects from this screen, does
     * nothing on the info screen, or broadcasts a restart request to the settings screen.
     */
    class Alive extends TimerTask {
        @Override
        public void run() {

            try {
                // Timer.cancel stops later runs but not the one in progress, so this run still
                // does its exchange.
                if (Utils.getSharedPrefsString(IntrodutionActivity.this, "fix_nfc").equals("yes")) {
                    timer.cancel();
                }
                String message = "";
                Log.d("alive", "alive intro " + message);
                DataOutputStream out_view = new DataOutputStream(SettingActivity.socket.getOutputStream());
                byte[] view = new byte[]{};
                out_view.write(view);
                DataInputStream dis = new DataInputStream(SettingActivity.socket.getInputStream());

                byte[] buffer = new byte[2];
                dis.readFully(buffer, 0, buffer.length);
                Log.e("MESSAGE ACK", buffer.toString());

                actionStopCountdown(IntrodutionActivity.this);
            } catch (Exception e) {
                Log.d("alive", "alive intro error");
                // Clearing moveview keeps a pending success message from opening SettingActivity
                // after the link has dropped.
                moveview = false;
                try {
                    timer.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                actionStartCountdown(IntrodutionActivity.this);
                try {
                    SettingActivity.socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // With no value stored, the default is this screen, so reconnection happens here.
                String check = getApplicationContext().getSharedPreferences("Check_view", MODE_PRIVATE).getString("check_view", "view_introdution");
                if (check.equals("view_introdution")) {
                    // Posted to the UI thread because init_thread_ssid creates a Handler, which
                    // needs a Looper, and shows and starts UI components.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init_thread_ssid();
                        }
                    });
                } else if (check.equals("view_info")) {

                } else {
                    Log.d("run_tmp", "intro");
                    // Any other recorded view gets a "change_setting" broadcast with status
                    // "runagain_setting" in place of a direct reconnect.
                    Bundle data = new Bundle();
                    data.putString("status", "runagain_setting");
                    Intent intent = new Intent("change_setting");
                    intent.putExtras(data);
                    IntrodutionActivity.this.sendBroadcast(intent);
                }
            }
        }
    }
}
