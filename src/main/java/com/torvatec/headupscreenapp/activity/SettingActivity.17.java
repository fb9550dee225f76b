package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.InputStream;
import java.net.Socket;
import java.util.Timer;

/**
 * setBackground, used for the themed buttons and title, needs API 16.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {
    LinearLayout bg_button_fw;
    RelativeLayout bg_notice_fw;
    RelativeLayout bg_title_fw;
    Button bt_ok;
    Button iv_hubfw;
    ColorStateList colorStateList1;
    /**
     * Static, so every instance of this activity shares one socket. Closing it from any popup
     * affects them all.
     */
    static Socket socket;
    ProgressDialog progressDialog;
    private int UPDATE_TYPE;
    int micom_1;
    int micom_1_tmp;
    int micom_2;
    int micom_2_tmp;
    int micom_3;
    int micom_3_tmp;
    boolean return_apply;
    /**
     * Not touched by the loops below; they declare their own local i.
     */
    static int i;
    private DeprecatedUtils deprecatedUtils;
    Dialog popup_friware;
    InitThread_socket thread;
    TextView tv_notice_fw;
    boolean uploadNextFile;
    private View viewUpdateMostIntegration;
    boolean check_status_update_frimware;
    boolean isWifiNew;
    int numberUpload;
    boolean isUploadComplete;
    boolean auto;
    boolean show;

    /**
     * Firmware-check flow. It marks an update as in progress, then reads the version table from
     * assets. It then picks which popup text and buttons to show from the device version fields
     * and UPDATE_TYPE.
     */
    class UploadFile extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;

        public UploadFile() {
            pDialog = new ProgressDialog(SettingActivity.this);
        }

        @Override
        protected String doInBackground(String... ff) {
            // Runs on a worker thread and only raises the flag. onPostExecute clears it on the UI
            // thread, so the flag is true only between these two callbacks.
            check_status_update_frimware = true;
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            // dismiss the dialog after the file was downloaded
            check_status_update_frimware = false;
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // Starts a keep-alive task every 4000 ms after a first 4000 ms delay. It is kept in
            // the static IntrodutionActivity.timer so the continue/OK handlers can cancel it.
            // Assigning here replaces the previous reference.
            Alive alive = new Alive();
            IntrodutionActivity.timer = new Timer();
            IntrodutionActivity.timer.schedule(alive, 4000, 4000);
            auto = true;
            String wifi="",mincom_1_2_0="",mincom_1_3_0="",most_Intergration="";
            String array_mincom_1_2_0[] = null;
            String array_mincom_1_3_0[] = null;
            String array_mostIntegration[] = null;
            // read the firmware versions listed in Version.txt
            try {
                Log.d("upfirmware","Version.txt start");
                InputStream inputStream;
                AssetManager as = getAssets();
                inputStream = as.open("Version.txt");
                int size = inputStream.available();
                byte[] bf = new byte[size];
                inputStream.read(bf);
                String chuoi=new String(bf);
                Log.d("chuoi",chuoi);
                // Each version string sits between file-name markers in Version.txt. It is the
                // text from two characters after one marker's name up to one character before the
                // next marker's name. For example, if the wifi marker starts at index 10, the
                // 1.2.0 version starts at 10 + 17 + 2 = 29. The file must list, in order: wifi
                // version, wifi marker, 1.2.0 version, first hex marker, 1.3.0 version, second hex
                // marker, most-integration version, third hex marker. A missing marker makes
                // indexOf return -1 and substring throw; the catch below only logs it, and the
                // version arrays stay null.
                wifi=chuoi.substring(0,chuoi.indexOf("wifi_firmware.bin")-1);
                mincom_1_2_0=chuoi.substring(chuoi.indexOf("wifi_firmware.bin")+new String("wifi_firmware.bin").length()+2,chuoi.indexOf("HUD_MICOM_20150316_V010200.hex")-1);
                mincom_1_3_0=chuoi.substring(chuoi.indexOf("HUD_MICOM_20150316_V010200.hex")+new String("HUD_MICOM_20150316_V010200.hex").length()+2,chuoi.indexOf("HUD_MICOM_20150325_V010300.hex")-1);
                most_Intergration=chuoi.substring(chuoi.indexOf("HUD_MICOM_20150325_V010300.hex")+"HUD_MICOM_20150325_V010300.hex".length()+2,chuoi.indexOf("HUD_MICOM_20181210_V030500.hex")-1);
                Log.d("upfimware",wifi+"|"+mincom_1_2_0+"|"+mincom_1_3_0+"|"+most_Intergration);

                // split takes a regex, so the dot must be escaped. A bare "." would match every
                // character. For example, "1.2.0" gives ["1", "2", "0"].
                array_mincom_1_2_0 = mincom_1_2_0.split("\\.");
                array_mincom_1_3_0 = mincom_1_3_0.split("\\.");
                array_mostIntegration = most_Intergration.split("\\.");
                String array_wifi[] = wifi.split("\\.");
                Log.d("upfimware",array_wifi.length+"");
                // These loops only log the parsed parts; nothing is changed.
                for (int i = 0; i < array_wifi.length; i++) {
                    Log.d("array_wifi","array_wifi onProgressUpdate="+array_wifi[i]);
                }
                for (int i = 0; i < array_mincom_1_2_0.length; i++) {
                    Log.d("array_mincom","array_mincom_1_2_0 onProgressUpdate="+array_mincom_1_2_0[i]);
                }
                for (int i = 0; i < array_mincom_1_3_0.length; i++) {
                    Log.d("array_mincom","array_mincom_1_3_0 onProgressUpdate="+array_mincom_1_3_0[i]);
                }
                for (int i = 0; i < array_mostIntegration.length; i++) {
                    Log.d("array_mostIntegration","array_mostIntegration onProgressUpdate="+array_mostIntegration[i]);
                }
                Log.d("chuoitxt",micom_1+"|"+micom_2+"|"+micom_3+"|");
            } catch (Exception e) {
                Log.d("chuoitxt","popup error"+e.toString());
            }

            // Any value other than "bmw" or "mini", including the "no" default, leaves the popup
            // with the layout's own colours.
            String bmw_or_mini_string = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
            LayoutInflater li = getLayoutInflater();
            View view = li.inflate(R.layout.popup_frimware, null);
            RelativeLayout bg_title_fw = (RelativeLayout) view.findViewById(R.id.bg_title_fw);
            RelativeLayout bg_notice_fw = (RelativeLayout) view.findViewById(R.id.bg_notice_fw);
            LinearLayout bg_button_fw = (LinearLayout) view.findViewById(R.id.bg_button_fw);
            TextView tv_notice_fw = (TextView) view.findViewById(R.id.tv_notice_fw);
            Button bt_ok_fw = (Button) view.findViewById(R.id.bt_ok);
            Button i_cancel_fw = (Button) view.findViewById(R.id.bt_cancel);

            if (isWifiNew) {
                Log.d("SettingActivity", "frimware popup wifi");
                tv_notice_fw.setText(getString(R.string.check_wifi));
                i_cancel_fw.setVisibility(View.VISIBLE);
                i_cancel_fw.setText(getString(R.string.cancel));
                i_cancel_fw.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only closes the popup and tells the upload flow not to send the
                        // next file. The socket and the keep-alive timer are left running.
                        uploadNextFile = false;
                        popup_friware.cancel();
                    }
                });
                bt_ok_fw.setText(getString(R.string.continue_text));
                bt_ok_fw.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadNextFile = true;
                        popup_friware.cancel();
                        iv_hubfw.setEnabled(false);
                        iv_hubfw.setEnabled(false);
                        // The progress dialog is rebuilt only when none exists or the old one is
                        // no longer showing, so a visible one is never stacked.
                        if (progressDialog == null) {
                            init_progressDialog();
                        } else if (!progressDialog.isShowing()) {
                            init_progressDialog();
                        }
                        try {
                            // timer.cancel() runs only if socket.close() returns normally. Both
                            // failures are swallowed, so the upload restart below still happens.
                            socket.close();
                            IntrodutionActivity.timer.cancel();
                        } catch (Exception e) {
                        }

                        // A new socket thread starts only when the previous one has ended, so two
                        // socket threads never run at once.
                        if (!thread.isAlive()) {
                            init_thread_socket();
                        }
                        // return_apply is true while the popup waits for an answer. Only the
                        // continue/OK handlers set it back to false; cancel leaves it true.
                        return_apply = false;
                    }
                });

                return_apply = true;
            }else{
                // The checks run in this order: a new wifi firmware first, then the device at
                // 1.2.0, then UPDATE_TYPE 1001, then 1000, otherwise "complete". Each version
                // match compares all three parts against micom_1_tmp, micom_2_tmp and micom_3_tmp,
                // so a version with fewer than three parts cannot be compared.
                if (Integer.parseInt(array_mincom_1_2_0[0])==micom_1_tmp&&Integer.parseInt(array_mincom_1_2_0[1])==micom_2_tmp&&Integer.parseInt(array_mincom_1_2_0[2])==micom_3_tmp) {
                    Log.d("SettingActivity", "frimware popup micom");
                    // numberUpload == 3 shows the 1.2.0 micom notice; any other count shows the
                    // wifi notice.
                    if (numberUpload==3){
                        tv_notice_fw.setText(getString(R.string.check_micom_1_2_0));
                    }else{
                        tv_notice_fw.setText(getString(R.string.check_wifi));
                    }

                    i_cancel_fw.setVisibility(View.VISIBLE);
                    i_cancel_fw.setText(getString(R.string.cancel));
                    i_cancel_fw.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadNextFile = false;
                            popup_friware.cancel();
                        }
                    });
                    bt_ok_fw.setText(getString(R.string.continue_text));
                    bt_ok_fw.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadNextFile = true;
                            popup_friware.cancel();
                            iv_hubfw.setEnabled(false);
                            iv_hubfw.setEnabled(false);
                            if (progressDialog == null) {
                                init_progressDialog();
                            } else if (!progressDialog.isShowing()) {
                                init_progressDialog();
                            }
                            try {
                                socket.close();
                                IntrodutionActivity.timer.cancel();
                            } catch (Exception e) {
                            }

                            if (!thread.isAlive()) {
                                init_thread_socket();
                            }
                            return_apply = false;
                        }
                    });
                    return_apply = true;
                }
                else if (UPDATE_TYPE==1001){//MOST INTEGRATION
                    if (Integer.parseInt(array_mostIntegration[0])==micom_1_tmp&&Integer.parseInt(array_mostIntegration[1])==micom_2_tmp&&Integer.parseInt(array_mostIntegration[2])==micom_3_tmp) {
                        Log.d("SettingActivity", "frimware popup most-integration");
                        // After a finished upload, the completion text replaces the notice and the
                        // most-integration view is hidden. Only an unfinished upload gets the
                        // cancel/continue pair below.
                        if (isUploadComplete) {
                            tv_notice_fw.setText(getString(R.string.update_complete));
                            viewUpdateMostIntegration.setVisibility(View.GONE);
                        }
                        if (!isUploadComplete) {
                            i_cancel_fw.setVisibility(View.VISIBLE);
                            i_cancel_fw.setText(getString(R.string.cancel));
                            i_cancel_fw.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    uploadNextFile = false;
                                    popup_friware.cancel();
                                }
                            });
                            bt_ok_fw.setText(getString(R.string.continue_text));
                            bt_ok_fw.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    uploadNextFile = true;
                                    popup_friware.cancel();
                                    iv_hubfw.setEnabled(false);
                                    iv_hubfw.setEnabled(false);
                                    if (progressDialog == null) {
                                        init_progressDialog();
                                    } else if (!progressDialog.isShowing()) {
                                        init_progressDialog();
                                    }
                                    try {
                                        socket.close();
                                        IntrodutionActivity.timer.cancel();
                                    } catch (Exception e) {
                                    }

                                    if (!thread.isAlive()) {
                                        init_thread_socket();
                                    }
                                    return_apply = false;
                                }
                            });
                            return_apply = true;
                        } else {
                            // In this branch the cancel button's visibility is not set, so it
                            // keeps whatever the layout gives it.
                            bt_ok_fw.setText("OK");
                            bt_ok_fw.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup_friware.cancel();
                                    if (progressDialog == null) {
                                        init_progressDialog();
                                        Log.d("thoigian", "1");
                                    } else if (!progressDialog.isShowing()) {
                                        init_progressDialog();
                                        Log.d("thoigian", "2");
                                    }
                                    try {
                                        socket.close();
                                        IntrodutionActivity.timer.cancel();
                                    } catch (Exception e) {
                                    }

                                    if (!thread.isAlive()) {
                                        init_thread_socket();
                                    }
                                    return_apply = false;
                                }
                            });
                            return_apply = true;
                        }
                    }
                    else{
                        // If the device does not report the most-integration version, this type is
                        // treated as already up to date.
                        Log.d("SettingActivity", "frimware popup complete");
                        tv_notice_fw.setText(getString(R.string.update_complete));
                        bt_ok_fw.setText("OK");
                        bt_ok_fw.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup_friware.cancel();
                                if (progressDialog == null) {
                                    init_progressDialog();
                                    Log.d("thoigian", "1");
                                } else if (!progressDialog.isShowing()) {
                                    init_progressDialog();
                                    Log.d("thoigian", "2");
                                }
                                try {
                                    socket.close();
                                    IntrodutionActivity.timer.cancel();
                                } catch (Exception e) {
                                }

                                if (!thread.isAlive()) {
                                    init_thread_socket();
                                }
                                return_apply = false;
                            }
                        });
                        return_apply = true;
                    }
                }
                else if (UPDATE_TYPE==1000){
                    if (Integer.parseInt(array_mincom_1_3_0[0])==micom_1_tmp&&Integer.parseInt(array_mincom_1_3_0[1])==micom_2_tmp&&Integer.parseInt(array_mincom_1_3_0[2])==micom_3_tmp) {
                        Log.d("SettingActivity", "frimware popup micom");
                        // The completion text takes priority over the upload-count notices.
                        if (isUploadComplete) {
                            tv_notice_fw.setText(getString(R.string.update_complete));
                        } else if (numberUpload==3){
                            tv_notice_fw.setText(getString(R.string.check_micom_1_2_0));
                        }else{
                            tv_notice_fw.setText(getString(R.string.check_wifi));
                        }
                        if (!isUploadComplete) {
                            i_cancel_fw.setVisibility(View.VISIBLE);
                            i_cancel_fw.setText(getString(R.string.cancel));
                            i_cancel_fw.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    uploadNextFile = false;
                                    popup_friware.cancel();
                                }
                            });
                            bt_ok_fw.setText(getString(R.string.continue_text));
                            bt_ok_fw.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    uploadNextFile = true;
                                    popup_friware.cancel();
                                    iv_hubfw.setEnabled(false);
                                    iv_hubfw.setEnabled(false);
                                    if (progressDialog == null) {
                                        init_progressDialog();
                                    } else if (!progressDialog.isShowing()) {
                                        init_progressDialog();
                                    }
                                    try {
                                        socket.close();
                                        IntrodutionActivity.timer.cancel();
                                    } catch (Exception e) {
                                    }

                                    if (!thread.isAlive()) {
                                        init_thread_socket();
                                    }
                                    return_apply = false;
                                }
                            });
                            return_apply = true;
                            return;
                        } else {
                            bt_ok_fw.setText("OK");
                            bt_ok_fw.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popup_friware.cancel();
                                    if (progressDialog == null) {
                                        init_progressDialog();
                                        Log.d("thoigian", "1");
                                    } else if (!progressDialog.isShowing()) {
                                        init_progressDialog();
                                        Log.d("thoigian", "2");
                                    }
                                    try {
                                        socket.close();
                                        IntrodutionActivity.timer.cancel();
                                    } catch (Exception e) {
                                    }

                                    if (!thread.isAlive()) {
                                        init_thread_socket();
                                    }
                                    return_apply = false;
                                }
                            });
                            return_apply = true;
                        }
                    }
                    else{
                        Log.d("SettingActivity", "frimware popup complete");
                        tv_notice_fw.setText(getString(R.string.update_complete));
                        bt_ok_fw.setText("OK");
                        bt_ok_fw.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popup_friware.cancel();
                                if (progressDialog == null) {
                                    init_progressDialog();
                                    Log.d("thoigian", "1");
                                } else if (!progressDialog.isShowing()) {
                                    init_progressDialog();
                                    Log.d("thoigian", "2");
                                }
                                try {
                                    socket.close();
                                    IntrodutionActivity.timer.cancel();
                                } catch (Exception e) {
                                }

                                if (!thread.isAlive()) {
                                    init_thread_socket();
                                }
                                return_apply = false;
                            }
                        });
                        return_apply = true;
                    }
                }
                else{
                    // If UPDATE_TYPE is neither 1000 nor 1001 and no earlier version matched, the
                    // popup just reports completion. OK still restarts the socket thread.
                    Log.d("SettingActivity", "frimware popup complete");
                    tv_notice_fw.setText(getString(R.string.update_complete));
                    bt_ok_fw.setText("OK");
                    bt_ok_fw.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup_friware.cancel();
                            if (progressDialog == null) {
                                init_progressDialog();
                                Log.d("thoigian", "1");
                            } else if (!progressDialog.isShowing()) {
                                init_progressDialog();
                                Log.d("thoigian", "2");
                            }
                            try {
                                socket.close();
                                IntrodutionActivity.timer.cancel();
                            } catch (Exception e) {
                            }

                            if (!thread.isAlive()) {
                                init_thread_socket();
                            }
                            return_apply = false;
                        }
                    });
                    return_apply = true;
                }

            }

            // The click listeners above read popup_friware only when clicked, so assigning it
            // here, before show(), is what lets their cancel() calls reach this dialog.
            popup_friware = new Dialog(SettingActivity.this);
            popup_friware.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popup_friware.setContentView(view);
            // Not cancelable, so back and outside touches do not close it. Only the buttons'
            // cancel() calls do.
            popup_friware.setCancelable(false);
            popup_friware.show();
            // Theme colours are applied after show(); the views already belong to the shown
            // dialog, so the changes take effect on screen.
            if (bmw_or_mini_string.equals("bmw")) {
                bt_ok_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                bt_ok_fw.setTextColor(Color.WHITE);
                tv_notice_fw.setTextColor(Color.BLACK);
                bg_title_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
                bg_notice_fw.setBackgroundColor(Color.WHITE);
                bg_button_fw.setBackgroundColor(Color.WHITE);

            }
            else if (bmw_or_mini_string.equals("mini")) {
                bt_ok_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                // colorStateList1 is not assigned in this class. If it is null here, the button
                // keeps no explicit text colour from this call.
                bt_ok_fw.setTextColor(colorStateList1);
                tv_notice_fw.setTextColor(Color.WHITE);
                bg_title_fw.setBackgroundColor(Color.parseColor("#99ff00"));
                bg_notice_fw.setBackgroundColor(Color.parseColor("#262626"));
                bg_button_fw.setBackgroundColor(Color.parseColor("#262626"));
            }
        }

    }

    @SuppressLint("WorldWriteableFiles")
    class InitThread_fw_update extends Thread {
        /**
         * Must be set before start(), since run() sends to it unconditionally.
         */
        Handler mHandler;

        @Override
        public void run() {
            try {
                // Waits 3000 ms before telling the handler. An interrupted sleep is logged and the
                // message is still sent.
                sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(0);
        }
    }
}
