package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.dialog.DialogLoading;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {
    private static final String TAG = "SettingActivity";
    public static boolean isQuit;
    /**
     * The socket is static, so every instance and both worker threads share one connection through
     * getSocket().
     */
    static Socket socket;
    public static Socket getSocket() {
        return socket;
    }
    private final int UPDATE_TIME_PERIOD = 4000;
    Dialog popup_application,popup_internet,popup_friware;
    //check kết nối với hus
    static boolean check_connect;
    InitThread_socket thread;
    InitThread_demo thread_demo;
    private long fileSize = 0;
    int step = 1, max_speed = 10, min_speed = -10, max_led = 100, min_led = 1;
    static int count_popup;
    LinearLayout ln_down,ln_hide,ln_wifi_setting,ln_version,
            ln_navigation,ln_navigation_tmp,ln_auto_kmh_mlh,ln_seekbar_led,ln_seekbar_speed,ln_switch_upfw,ln_view;
    RelativeLayout rl_all,rl_demo,rl_cruisecontrol,rl_height,rl_switch_version,rl_drop_navigation,
            rl_brightness,rl_speed,rl_actionbar_infor,rl_ssid_pw_sercurity,rl_actionbar,bg_title,
            bg_title_fw;
    LinearLayout rl_nm_kw;
    int port = 50008;
    String host = "192.168.10.1";
    ScrollView scrollView1,scrollView_infor;
    private Button btnGarminNavigation;
    Button btnPerformanceDrive,iv_software,iv_hubfw,iv_imprint,iv_legal,iv_reset;
    TextView tv_mincom_tmp;
    EditText et_ssid,et_pw;
    private View btnSpeedify;
    private static final String speedifyPackageName = "com.speedify.speedifyandroid";
    private boolean isSpeedifyConnected;
    ProgressDialog progressBar,progressDialog;
    ImageView iv_switch_version,ivback_infor,iv_exit;
    LinearLayout bg_button;
    LinearLayout bg_button_fw;
    LinearLayout rl_apply_reset;
    RelativeLayout bg_notice_fw;
    RelativeLayout bg_notice;
    Button bt_ok,bt_no,bt_yes;
    TextView tv_notice_fw,tv_notice;
    private View btnWaze;
    ImageView iv_logo_infor;
    TextView tv_infor_logo,txvSeekBarValue_Speed,txvSeekBarValue_led,tv_pw,tv_ssid,tv_sercurity,tv_switch_version,tv_hus_app;
    private static final int CODE_MOST_INTEGRATION = 2981;
    private static final int NORMAL_UPDATE = 1000;
    private static final int MOST_UPDATE = 1001;
    private static final String NORMAL_FW = "HUD_MICOM_20150325_V010300.hex";
    private static final String MOST_FW = "HUD_MICOM_20181210_V030500.hex";
    private static final String WIFI_MODULE = "WIFI-MODULE-20181210_V010400.bin";
    private static final String VERSION_TXT = "Version.txt";
    /**
     * These triples match the version digits in the NORMAL_FW and MOST_FW file names.
     */
    private static final int NORMAL_1 = 1;
    private static final int NORMAL_2 = 3;
    private static final int NORMAL_3 = 0;
    private static final int MOST_1 = 3;
    private static final int MOST_2 = 5;
    private static final int MOST_3 = 0;
    private EditText edtCode;
    private TextView tvEnterAStandardCode;
    private TextView tvCode;
    private Button btnConfirm;
    private TextView tv_hp;
    private ImageView iv_hp;
    private LinearLayout llHp;
    private View viewUpdateMost, viewUpdateMostIntegration;
    private Button btnShowHideUpdateMost;
    private int UPDATE_TYPE;
    private boolean isCheckAutoStart;
    LinearLayout llPerformanceDrive;
    ImageView iv_back,iv_all,iv_connect,iv_back_info,iv_navigation;
    Spinner sp_sercurity;
    Button iv_apply;
    SeekBar.OnSeekBarChangeListener change_sb_led = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // All controls are disabled before the config is sent, so no second change can start
            // while this one is in flight.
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
            init_thread_config_values();
            // The raw progress is stored, not value_led, so a restored position must have min_led
            // added again to get the percentage.
            Utils.putSharedPrefsString(getApplicationContext(), "pg_led", String.valueOf(seekBar.getProgress()));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The percentage is offset by min_led. With min_led 1 and step 1, progress 99 shows
            // "100%" and progress 0 shows "1%".
            value_led = min_led + progress * step;
            txvSeekBarValue_led.setText((int) value_led + "%");
            led_after = value_led;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    };
    SeekBar.OnSeekBarChangeListener change_sb_speed = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d("chuoi", "5");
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
            init_thread_config_values();
            // The raw progress is stored, so -10 is not saved. Progress 0 maps back to value_speed
            // -10.
            Utils.putSharedPrefsString(getApplicationContext(), "pb_speed", String.valueOf(seekBar.getProgress()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d("chuoi", "6");
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.d("chuoi", "7");
            // The percentage is offset by min_speed. With min_speed -10 and step 1, progress 0
            // shows "-10%" and progress 20 shows "10%".
            value_speed = min_speed + progress * step;
            txvSeekBarValue_Speed.setText((int) value_speed + "%");
            speed_after = value_speed;
        }
    };
    TextView tv_km_h,tv_logo,tv_speed,tv_auto_tmp,tv_auto,tv_brightness,tv_height,tv_nm_kw,tv_wifi_setting;
    Button bt_navigation,bt_setting;
    ImageView iv_speed_max,iv_brightness_max,iv_brightness_min,iv_auto,iv_speed_min,iv_km_h,iv_ml_h,iv_logo,
            iv_cruisecontrol,iv_height,iv_nm_kw;
    TextView tv_wifi,tv_micom,tv_demo,tv_navigation,tv_cruisecontrol,tv_all,tv_nl_h;
    MySeekBar sb_speek,sb_led;
    int pb_speed=-1,pg_led=-1,lcd_auto=-1;
    String auto_kmh_mlh = "0",height = "0",nmkw = "0",control = "0", recognition_code = "", demarcation_code = "";
    int unit_kind=-1,hsl=-1,nm_kw=-1,cruise=-1,Con_Mod_YN=-1;
    String ssid="";
    int Sec_Kind=-1;
    String Sec_key="";
    int Demo_flag=-1,LED_Full_flag=-1;

    String ssid_before="",ssid_after = "";
    String pw_before="",pw_after = "";
    String sercurity_before = "",sercurity_after = "";
    double speed_before=-10,speed_after = -10;
    double led_before = 10 ,led_after = 10;
    String auto_kmh_mlh_before = "0",auto_kmh_mlh_after = "0";
    String auto_before = "0",auto_after = "0";
    String height_before = "0",height_after = "0";
    String nmkw_before = "0",nmkw_after = "0";
    String control_before = "0",control_after = "0";
    int tab = 1;
    int auto_kmh_milek=1;
    int spinner = 0;
    CheckBox cb_auto;
    boolean changedSSID;
    TextView tv_result,tv_version,tv_version_tmp,tv_wifi_tmp;
    int micom_1 = 0,micom_2 = 0,micom_3 = 0,micom_1_tmp = 0,micom_2_tmp = 0,micom_3_tmp = 0,wifi_1_tmp = -1,wifi_2_tmp = -1,wifi_3_tmp = -1;
    String micom = "0.0.0";
    int wifi_1 = -1;
    int wifi_2 = -1;
    int wifi_3 = -1;
    String wifi = "0.0.0";
    ColorStateList colorStateList,colorStateList1;
    double value_speed=-10;
    double value_led = 10;
    boolean check_change;
    static int i;
    static boolean move_view_infor = true;
    boolean dialogshows = true,check_navigation = true;
    private Handler progressBarHandler = new Handler();
    static ImageView iv_demo;
    private DeprecatedUtils deprecatedUtils;
    private DialogLoading dialogLoading;
    View view_all,view_auto_kmh_mlh,view_black,view_cruisecontrol,view_demo,view_height,view_led,view_nm_kw,view_speed;
    BufferedReader reader;
    BufferedWriter writer;
    /**
     * Reads bytes[0] as the most significant byte and needs at least 4 bytes. Each byte is offset
     * by 128 rather than masked, so -128 counts as 0 and 127 as 255. For example, {-128, -128,
     * -128, 1} gives 129.
     */
    public static int toInt(byte[] bytes) {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            ret <<= 8;
            ret += 128 + (int) bytes[i];
        }
        return ret;
    }
    /**
     * Reads the first 4 bytes in little-endian order and throws BufferUnderflowException if fewer
     * remain. For example, {1, 0, 0, 0} gives 1.
     */
    public static int byteArrayToInt1(byte[] b) {
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        return bb.getInt();
    }
    /**
     * Reads big-endian, and each byte is masked to 0..255 so sign bits do not spread. For example,
     * {0, 0, 1, 0} gives 256. Fewer than 4 bytes throws ArrayIndexOutOfBoundsException.
     */
    public static int byteArrayToInt(byte[] bArr) {
        return (bArr[3] & 255) | ((bArr[2] & 255) << 8) | ((bArr[1] & 255) << 16) | ((bArr[0] & 255) << 24);
    }
    /**
     * Writes little-endian, so the result round-trips through byteArrayToInt1, not byteArrayToInt.
     * For example, 256 becomes {0, 1, 0, 0}, which byteArrayToInt reads as 65536.
     */
    public static byte[] intToByteArray(int i) {
        byte[] bArr = new byte[4];
        bArr[0] = (byte) (i & 255);
        bArr[1] = (byte) ((i >> 8) & 255);
        bArr[2] = (byte) ((i >> 16) & 255);
        bArr[3] = (byte) ((i >> 24) & 255);
        return bArr;
    }
    Boolean loading = true;
    boolean return_thread = false, return_apply = false, return_reset = false, reset_loading = false;

    ViewFlipper viewFlipper;
    int drop_sleep = 0;
    boolean linkgmai = true;
    boolean disable_apply = true;
    boolean uploadNextFile, uploadedFrist;
    int uploadedFiles;

    // Sum of the signed byte values
    private static int crc16(byte[] s) {
        // Signed bytes can pull the sum below zero. For example, {(byte) 0xFF, 1} sums to 0 here
        // but to 256 in crc16_fw. An empty array gives 0.
        int ret = 0;
        for (int i = 0; i < s.length; i++) {
            ret += s[i];
        }
        return ret;
    }

    // Sum of the unsigned byte values
    private static int crc16_fw(byte[] str) {
        int ret = 0;
        for (int i = 0; i < str.length; i++) {
            // Masking with 0xFF keeps every term in 0..255, so the sum never decreases.
            ret += str[i] & 0xFF;
        }
        return ret;
    }

    boolean not_press = true;
    private boolean isFWAvailable = false;
    boolean check_status_update_frimware = true;
    boolean isWifiNew = false;
    int numberUpload = -1;
    boolean isUploadComplete = false;
    boolean setting = false, dung = true;

    @SuppressLint("WorldWriteableFiles")
    class InitThread_demo extends Thread {
        Handler mHandler;
        int command;

        InitThread_demo(int data){
            this.command = data;
        }

        @Override
        public void run() {
            try {
                // The command int is cast to a byte, so only its low 8 bits are sent after the two
                // fixed header bytes.
                byte[] data = {0x7B, 0x05, (byte) this.command};
                DataOutputStream dataOut = new DataOutputStream(SettingActivity.getSocket().getOutputStream());
                dataOut.write(data);

                // This blocks until exactly 5 reply bytes arrive. If the stream closes first,
                // readFully throws EOFException, which the catch below absorbs.
                DataInputStream dataStream = new DataInputStream(SettingActivity.getSocket().getInputStream());
                byte[] socketBuffer = new byte[5];
                dataStream.readFully(socketBuffer, 0, socketBuffer.length);

                // mHandler must be assigned before start(). Otherwise this call throws and the
                // exception is swallowed like a socket error.
                mHandler.sendEmptyMessage(0);
            } catch(Exception ex) {
                ex.printStackTrace();
                Log.d("chuoi",ex.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        }
    }
    boolean auto = false;
    int count_auto = -1;
    boolean  show = false, hide_fw = false, not_show = false;
    public static AlertDialog.Builder mydialog;
    AlertDialog alert11;
    BroadcastReceiver changeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "runagain_setting" status acts. Demo and apply stay disabled before
            // init_thread_socket() is called, so neither can write to the socket meanwhile.
            if (intent.getExtras().getString("status").equals("runagain_setting")){
                iv_demo.setEnabled(false);
                iv_apply.setEnabled(false);
                init_thread_socket();

            }
        }
    };
}
