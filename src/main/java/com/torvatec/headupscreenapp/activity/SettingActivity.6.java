package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.torvatec.headupscreenapp.helper.MultiNetworkHelper;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Timer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {

    /**
     * Static, so every instance and worker thread shares one connection.
     */
    static Socket socket;
    MySeekBar sb_speek;
    MySeekBar sb_led;
    CheckBox cb_auto;

    ImageView iv_km_h;

    ImageView iv_ml_h;

    ImageView iv_height;
    TextView tv_height;

    ImageView iv_nm_kw;

    InitThread_socket thread;

    ImageView iv_cruisecontrol;

    /**
     * Toggled by each LED reply; see init_thread_all_led.
     */
    boolean not_press;

    static ImageView iv_demo;

    ImageView iv_all;

    Button iv_apply;

    ImageView iv_auto;

    boolean uploadNextFile;

    private ImageView iv_hp;

    Dialog popup_application;

    AlertDialog alert11;
    public static AlertDialog.Builder mydialog;
    ProgressDialog progressDialog;

    Button bt_yes, bt_no;
    TextView tv_notice;
    ColorStateList colorStateList1;
    RelativeLayout bg_title, bg_notice;
    LinearLayout bg_button;
    String height, height_after;
    boolean show;
    boolean setting;
    Dialog popup_internet;
    Boolean loading;
    Dialog popup_friware;

    private DeprecatedUtils deprecatedUtils;

    boolean dialogshows;
    /**
     * Once true, what==1 messages no longer restart the socket thread.
     */
    boolean return_thread;
    /**
     * The reconnect popup is shown only while this equals 2.
     */
    int drop_sleep;

    @SuppressLint("WorldWriteableFiles")
    class InitThread_all_led extends Thread {
        Handler mHandler;
        int oled;

        InitThread_all_led(int oled) {
            this.oled = oled;
        }

        @Override
        public void run() {
            // Three-byte command whose last byte is oled; the cast keeps only its low 8 bits, so
            // 256 would be sent as 0 and 300 as 44.
            byte[] buffer = {(byte) 123, (byte) 5, (byte) oled};

            try {
                DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
                outputStream.write(buffer);

                DataInputStream inputStream = new DataInputStream(
                        socket.getInputStream());
                byte[] buffer2 = new byte[5];
                // Blocks until exactly 5 reply bytes arrive, and their content is never checked.
                // If the stream ends first, readFully throws, the catch runs and no message is
                // posted, so the controls stay disabled.
                inputStream.readFully(buffer2, 0, buffer2.length);

                // mHandler must be assigned before start(); a null handler throws here and ends up
                // in the catch.
                mHandler.sendEmptyMessage(0);

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("chuoi", e.toString());
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * Sends the LED value over the shared socket on a worker thread. The UI is updated only after
     * a full 5-byte reply, back on the main thread.
     */
    void init_thread_all_led(int oled) {

        // The keep-alive timer is stopped for the whole exchange. The catch also covers a timer
        // that was never created.
        try {
            IntrodutionActivity.timer.cancel();
        } catch (Exception e) {
        }
        Handler mHandler = new Handler() {
            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg_hander) {
                Alive alive = new Alive();
                // A cancelled java.util.Timer cannot be scheduled again, so a fresh Timer is
                // built. It first fires after 4 s and then every 4 s.
                IntrodutionActivity.timer = new Timer();
                IntrodutionActivity.timer.schedule(alive, 4000, 4000);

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

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
                //READ VALUE
                String model = prefs.getString("popup_bmw_or_mini", "no");
                if (model.equals("bmw")) {
                    // not_press alternates on each reply: one reply only sets it, and the next
                    // one, if demo shows its "on" image, clears it and clicks demo as if tapped.
                    if (not_press) {
                        // The tag must hold an Integer drawable id; a missing tag throws
                        // NullPointerException on unboxing, outside any catch.
                        if ((int) iv_demo.getTag() == R.drawable.settings_scroll_on) {
                            not_press = false;
                            iv_demo.performClick();
                        }


                    } else {
                        not_press = true;

                    }
                    iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.press)));
                    iv_apply.setTag(R.drawable.press);


                } else if (model.equals("mini")) {
                    if (not_press) {
                        if ((int) iv_demo.getTag() == R.drawable.setting_scroll_on_mini) {
                            not_press = false;
                            iv_demo.performClick();
                        }


                    } else {
                        not_press = true;

                    }
                    iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.press_mini)));
                    iv_apply.setTag(R.drawable.press_mini);
                }
                // cb_auto is re-enabled even when the stored model is neither "bmw" nor "mini" and
                // the apply button keeps its old background.
                cb_auto.setEnabled(true);
            }

        };


        InitThread_all_led thread_all_led = new InitThread_all_led(oled);
        thread_all_led.mHandler = mHandler;
        thread_all_led.start();
    }


    void init_thread_send() {
        Handler mHandler = new Handler() {
            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg_hander) {
                // A new Timer is created for every message, including code 1.
                Alive alive = new Alive();
                IntrodutionActivity.timer = new Timer();
                IntrodutionActivity.timer.schedule(alive, 4000, 4000);
                // Codes: 0 ends loading and shows a blocking notice, 1 disables apply, 2 ends
                // loading and re-enables apply with no notice.
                switch (msg_hander.what) {
                    case 0:
                        try {
                            // progressDialog may be null or already closed; the catch swallows the
                            // null case, and the next firmware step runs only if the dialog was
                            // showing.
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.dismiss();
                                if (uploadNextFile) {
                                    updateFW();
                                }
                            }
                        } catch (Exception ex) {
                        }
                        Log.d("chuoi", "cccccc " + 1);
                        mydialog = new AlertDialog.Builder(
                                SettingActivity.this);
                        mydialog.setTitle("Notice");
                        mydialog.setMessage(getString(R.string.dialog_pw));
                        mydialog.setIcon(R.drawable.ic_launcher);

                        mydialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {

                                        dialog.cancel();

                                        iv_apply.setEnabled(true);

                                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
                                        //READ VALUE
                                        String model = prefs.getString("popup_bmw_or_mini", "no");
                                        if (model.equals("bmw")) {
                                            iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.press)));
                                            iv_apply.setTag(R.drawable.press);


                                        } else if (model.equals("mini")) {
                                            iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.press_mini)));
                                            iv_apply.setTag(R.drawable.press_mini);
                                        }
                                    }
                                });

                        // The notice can only be closed with OK, which is also what re-enables
                        // apply.
                        mydialog.setCancelable(false);

                        alert11 = mydialog.create();
                        alert11.show();
                        break;

                    case 1:
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
                        //READ VALUE
                        String model = prefs.getString("popup_bmw_or_mini", "no");
                        if (model.equals("bmw")) {

                            iv_apply.setEnabled(false);
                            iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.disable_bmw_)));
                            iv_apply.setTag(R.drawable.disable_bmw_);

                        } else if (model.equals("mini")) {
                            iv_apply.setEnabled(false);
                            iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.disable_mini_)));
                            iv_apply.setTag(R.drawable.disable_mini_);
                        }


                        break;
                    case 2:
                        try {
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.dismiss();
                                if (uploadNextFile) {
                                    updateFW();
                                }
                            }
                        } catch (Exception ex) {
                        }

                        iv_apply.setEnabled(true);
                        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
                        //READ VALUE
                        String model2 = prefs2.getString("popup_bmw_or_mini", "no");
                        if (model2.equals("bmw")) {
                            iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.press)));
                            iv_apply.setTag(R.drawable.press);


                        } else if (model2.equals("mini")) {
                            iv_apply.setBackground(deprecatedUtils.getDrawable((R.drawable.press_mini)));
                            iv_apply.setTag(R.drawable.press_mini);
                        }
                        break;


                }

            }

        };

        InitThread_send thread_send = new InitThread_send();
        thread_send.mHandler = mHandler;
        // As a daemon, this thread does not keep the VM alive.
        thread_send.setDaemon(true);
        thread_send.start();
    }


    /**
     * Builds the reconnect popup once. Yes opens Wi-Fi settings, No only closes it. Both end a
     * showing progress dialog and continue a pending firmware upload.
     */
    void init_dialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.popup_connect, null);

        tv_notice = (TextView) dialogView.findViewById(R.id.tv_notice);
        tv_notice.setText(getString(R.string.popup_reconnect));

        bt_yes = (Button) dialogView.findViewById(R.id.bt_yes);
        bt_yes.setText(getString(R.string.yes));
        bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup_internet.cancel();
                // Stops the reconnect loop in init_thread_socket's handler before the socket is
                // closed.
                return_thread = true;
                try{
                    // Closing the socket makes any thread blocked in I/O on it throw. The timer is
                    // cancelled in the same try, so it stays running if close throws first.
                    socket.close();
                    IntrodutionActivity.timer.cancel();
                }catch (Exception ex){}


                try {
                    if (progressDialog.isShowing()) {

                        loading = false;
                        progressDialog.cancel();
                        if (uploadNextFile) {

                            updateFW();
                        }
                    }
                } catch (Exception ex) {
                }

                setting = true;
                startActivity(new Intent(
                        "android.settings.WIFI_SETTINGS"));
            }
        });
        bt_no = (Button) dialogView.findViewById(R.id.bt_no);
        bt_no.setText(getString(R.string.no));
        bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup_internet.cancel();

                try {
                    if (progressDialog.isShowing()) {

                        loading = false;
                        progressDialog.cancel();
                        if (uploadNextFile) {

                            updateFW();
                        }
                    }
                } catch (Exception ex) {
                }

            }
        });

        bg_title = (RelativeLayout) dialogView.findViewById(R.id.bg_title);

        bg_notice = (RelativeLayout) dialogView.findViewById(R.id.bg_notice);

        bg_button = (LinearLayout) dialogView.findViewById(R.id.bg_button);

        popup_internet = new Dialog(this);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Starts from the dialog window's default attributes and then overrides only the size.
        wmlp.copyFrom(popup_internet.getWindow().getAttributes());
        wmlp.width = LayoutParams.WRAP_CONTENT;
        wmlp.height = LayoutParams.WRAP_CONTENT;

        // requestWindowFeature must come before setContentView, or Android throws.
        popup_internet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_internet.setContentView(dialogView, wmlp);
        popup_internet.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Transparent window background, so only the layout's own title, notice and button
        // backgrounds are visible.
        popup_internet.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Back cannot dismiss the popup; the user must pick yes or no.
        popup_internet.setCancelable(false);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
        //READ VALUE
        String model = prefs.getString("popup_bmw_or_mini", "no");
        if (model.equals("bmw")) {
            bt_yes.setBackground(deprecatedUtils.getDrawable((R.drawable.press)));
            bt_yes.setTextColor(Color.WHITE);
            bt_no.setBackground(deprecatedUtils.getDrawable((R.drawable.press)));
            bt_no.setTextColor(Color.WHITE);
            tv_notice.setTextColor(Color.BLACK);
            bg_title.setBackground(deprecatedUtils.getDrawable((R.drawable.popup_titile_background_bmw_)));
            bg_notice.setBackgroundColor(Color.WHITE);
            bg_button.setBackgroundColor(Color.WHITE);
        } else if (model.equals("mini")) {


            // First matching state wins: pressed gives white text, not pressed gives black.
            colorStateList1 = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{-android.R.attr.state_pressed}
                    },
                    new int[]{
                            Color.WHITE
                            , Color.BLACK
                    }
            );


            bt_yes.setBackground(deprecatedUtils.getDrawable((R.drawable.press_mini)));
            bt_yes.setTextColor(colorStateList1);
            bt_no.setBackground(deprecatedUtils.getDrawable((R.drawable.press_mini)));
            bt_no.setTextColor(colorStateList1);
            tv_notice.setTextColor(Color.WHITE);
            bg_title.setBackgroundColor(Color.parseColor("#99ff00"));
            bg_notice.setBackgroundColor(Color.parseColor("#262626"));
            bg_button.setBackgroundColor(Color.parseColor("#262626"));
        }

    }

    /**
     * Starts InitThread_socket once Wi-Fi is usable. Each what==1 message restarts it and may
     * raise the reconnect popup.
     */
    void init_thread_socket() {

        Handler mHandler = new Handler() {

            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg_hander) {

                switch (msg_hander.what) {
                    case 1:


                        // Each what==1 message replaces the thread field with a new
                        // InitThread_socket, unless Yes set return_thread or fix_nfc is not "no".
                        if (!return_thread&&Utils.getSharedPrefsBoolean(SettingActivity.this,"fix_nfc").equals("no")) {
                            init_thread_socket();
                        }

                        // The popup appears only when it is not already showing, dialogshows is
                        // false and drop_sleep is exactly 2.
                        if (popup_internet.isShowing() || dialogshows || drop_sleep!=2) {


                        } else {
                            try {
                                // The firmware popup is left open while an upload chain is
                                // pending.
                                if (!uploadNextFile) {

                                    popup_friware.cancel();
                                }

                            } catch (Exception e) {
                            }

                            try {
                                popup_application.cancel();
                            } catch (Exception e) {
                            }
                            IntrodutionActivity.notconnect = false;

                            try {
                                // The popup is held back while a progress dialog shows; a null
                                // progressDialog also skips it through the catch.
                                if (progressDialog.isShowing()) {

                                } else {

                                    popup_internet.show();
                                }
                            } catch (Exception ex) {
                            }

                            if(Utils.getSharedPrefsBoolean(SettingActivity.this,"fix_nfc").equals("no"))
                                MediaPlayer.create(getApplicationContext(), R.raw.pebble).start();
                            Log.d("dialog", "inside");
                        }
                        break;
                    default:
                        break;
                }

            }

        };

        thread = new InitThread_socket();
        thread.mHandler = mHandler;

        // Each path calls start() once; a Thread may be started only once. Without default Wi-Fi,
        // the thread starts only when onConnected fires.
        if (MultiNetworkHelper.getInstance().isWifiEnabled()) {
            if (MultiNetworkHelper.getInstance().isWifiDefault()) {
                // wifi is the default network: start the thread
                thread.start();

            } else {
                MultiNetworkHelper.getInstance().switchToWifi(SettingActivity.this, new MultiNetworkHelper.MultiNetworkCallback() {
                    @Override
                    public void onConnected() {
                        // wifi connected: start the thread
                        thread.start();
                    }
                });
            }
        } else {
            // wifi disabled: start the thread
            thread.start();
        }
    }

    /**
     * tv_height must already be bound before this runs, since it is used without a lookup here.
     */
    void init_height() {
        iv_height = (ImageView) findViewById(R.id.iv_height);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
        //READ VALUE
        String model = prefs.getString("popup_bmw_or_mini", "no");
        if (model.equals("bmw")) {
            iv_height.setImageResource(R.drawable.settings_scroll_on);
            iv_height.setTag(R.drawable.settings_scroll_on);
            tv_height.setTextColor(Color.parseColor("#666666"));
        } else if (model.equals("mini")) {
            iv_height.setImageResource(R.drawable.setting_scroll_on_mini);
            iv_height.setTag(R.drawable.settings_scroll_on);
            tv_height.setTextColor(Color.parseColor("#888888"));
        }


        // The tag holds the drawable id now shown. A tap flips on/off, sets height and
        // height_after to "1" or "0" and stores the same value under "hsl".
        iv_height.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
                //READ VALUE
                String model = prefs.getString("popup_bmw_or_mini", "no");
                if (model.equals("bmw")) {
                    if ((int) v.getTag() == R.drawable.settings_scroll_off) {
                        iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                        v.setTag(R.drawable.settings_scroll_on);
                        tv_height.setTextColor(Color.parseColor("#666666"));
                        height = "1";
                        height_after = height;
                        Utils.putSharedPrefsString(getApplicationContext(), "hsl", String.valueOf(1));


                    } else {
                        iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                        v.setTag(R.drawable.settings_scroll_off);
                        tv_height.setTextColor(Color.parseColor("#9fa5af"));
                        height = "0";
                        height_after = height;
                        Utils.putSharedPrefsString(getApplicationContext(), "hsl", String.valueOf(0));

                    }
                } else if (model.equals("mini")) {
                    if ((int) v.getTag() == R.drawable.setting_scroll_off_mini) {
                        iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                        v.setTag(R.drawable.setting_scroll_on_mini);
                        tv_height.setTextColor(Color.parseColor("#888888"));
                        height = "1";
                        height_after = height;
                        Utils.putSharedPrefsString(getApplicationContext(), "hsl", String.valueOf(1));


                    } else {
                        iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                        v.setTag(R.drawable.setting_scroll_off_mini);
                        tv_height.setTextColor(Color.parseColor("#888888"));
                        height = "0";
                        height_after = height;
                        Utils.putSharedPrefsString(getApplicationContext(), "hsl", String.valueOf(0));

                    }
                }


                // Every control is locked while the config is sent. The handler in
                // init_thread_all_led re-enables this same set plus cb_auto.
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

}
