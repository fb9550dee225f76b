package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.NetworkChange;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.common.Version;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.dialog.DialogLoading;
import com.torvatec.headupscreenapp.helper.MultiNetworkHelper;
import com.torvatec.headupscreenapp.helper.NetworkHelper;
import com.torvatec.headupscreenapp.manager.CountdownManager;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.manager.waze.WazeManager;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import com.waze.sdk.WazeSDKManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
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
    String host = System.getProperty("hus.host", "192.168.10.1");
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
    private Thread pollThread;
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
    ImageView iv_demo;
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
            ret += 128 + bytes[i];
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
                // readFully throws EOFException, which the catch below handles.
                DataInputStream dataStream = new DataInputStream(SettingActivity.getSocket().getInputStream());
                byte[] socketBuffer = new byte[5];
                dataStream.readFully(socketBuffer, 0, socketBuffer.length);

                // mHandler must be assigned before start(). Otherwise this call throws and the
                // exception is handled like a socket error.
                mHandler.sendEmptyMessage(0);
            } catch(Exception ex) {
                ex.printStackTrace();
                Log.d("chuoi",ex.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The keep-alive paused for the exchange runs again and finds a lost link.
                        Alive alive = new Alive();
                        IntrodutionActivity.timer = new Timer();
                        IntrodutionActivity.timer.schedule(alive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		deprecatedUtils = new DeprecatedUtils(this);
		dialogLoading = new DialogLoading(this);

		isWifiNew = false;

		changedSSID = true;
		ln_seekbar_speed = (LinearLayout) findViewById(R.id.ln_seekbar_speed);
		ln_seekbar_led = (LinearLayout) findViewById(R.id.ln_seekbar_led);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		cb_auto = (CheckBox) findViewById(R.id.cb_auto);
		et_ssid = (EditText) findViewById(R.id.et_ssid);
		et_pw = (EditText) findViewById(R.id.et_pw);
		sp_sercurity = (Spinner) findViewById(R.id.sp_sercurity);
		iv_apply = (Button) findViewById(R.id.iv_apply);
		// The tag records the drawable the apply button starts with, since a view cannot report
		// its background resource id; anything comparing this tag sees disable_bmw_ until it is
		// reset.
		iv_apply.setTag(R.drawable.disable_bmw_);
		ln_switch_upfw = (LinearLayout) findViewById(R.id.ln_switch_upfw);

		iv_back = (ImageView) findViewById(R.id.ivback);

		tv_height=(TextView)findViewById(R.id.tv_height);

		tv_nm_kw=(TextView)findViewById(R.id.tv_nm_kw);

		tv_cruisecontrol=(TextView)findViewById(R.id.tv_cruisecontrol);

		tv_demo=(TextView)findViewById(R.id.tv_demo);

		tv_all=(TextView)findViewById(R.id.tv_all);

		tv_auto_tmp=(TextView)findViewById(R.id.tv_auto_tmp);

		tv_auto=(TextView)findViewById(R.id.tv_auto);

		tv_km_h=(TextView)findViewById(R.id.tv_km_h);

		tv_nl_h=(TextView)findViewById(R.id.tv_nl_h);

		llHp = findViewById(R.id.llHp);
		tv_hp = findViewById(R.id.tv_hp);



		init_infor_create();
		init_speed();
		init_led();
		init_navigation();
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		ln_navigation=(LinearLayout)findViewById(R.id.ln_navigation);
		ln_down=(LinearLayout)findViewById(R.id.ln_down);
		btnWaze = findViewById(R.id.btnWaze);
		btnSpeedify = findViewById(R.id.btnSpeedify);
		btnGarminNavigation = findViewById(R.id.btnGarminNavigation);
		bt_navigation=(Button)findViewById(R.id.bt_navigation);
		bt_setting=(Button)findViewById(R.id.bt_setting);
		bt_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no saved choice the value is "no", so neither branch runs and the click
				// does nothing.
				SharedPreferences pref = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
				String popup_bmw_or_mini=pref.getString("popup_bmw_or_mini", "no");
				if(popup_bmw_or_mini.equals("bmw")){
					// In the bmw branch both states set the same background; only the mini branch
					// switches between normal and selected drawables.
					if (ln_navigation.getVisibility() == View.VISIBLE){
						ln_navigation.setVisibility(View.GONE);
						view_black.setVisibility(View.VISIBLE);
						bt_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.android_setting_utton));
						bt_setting.setText(getString(R.string.bt_settings_mini));
					}
					else {
						ln_navigation.setVisibility(View.VISIBLE);
						view_black.setVisibility(View.GONE);
						bt_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.android_setting_utton));
						bt_setting.setText(getString(R.string.bt_settings_mini));
					}
				}
				else if(popup_bmw_or_mini.equals("mini")){
					if (ln_navigation.getVisibility() == View.VISIBLE){
						ln_navigation.setVisibility(View.GONE);
						view_black.setVisibility(View.VISIBLE);
						bt_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.setting_button_mini_nor));
						bt_setting.setText(getString(R.string.bt_settings_mini));
					}
					else {
						ln_navigation.setVisibility(View.VISIBLE);
						view_black.setVisibility(View.GONE);
						bt_setting.setBackground(deprecatedUtils.getDrawable(R.drawable.setting_button_mini_sel_));
						bt_setting.setText(getString(R.string.bt_settings_mini));
					}
				}
			}

		});

		btnPerformanceDrive = findViewById(R.id.btnPerformanceDrive);
		btnPerformanceDrive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The launch intent is null when the package is not installed, and startActivity
				// can still throw, so both paths show the same popup.
				Intent inatronic = getPackageManager()
						.getLaunchIntentForPackage("com.inatronic.bmw");
				if (inatronic != null) {
					try {
						startActivity(inatronic);
					} catch (Exception e) {
						e.printStackTrace();
						popup_application_analyser(getString(R.string.app_in_phone_analyser));
					}
				} else {
					popup_application_analyser(getString(R.string.app_in_phone_analyser));
				}
			}
		});

		init_auto_kmh_mlh();
		init_height();
		init_nm_kw_hp_ftlb();
		init_cruisecontrol();
		init_all_on_off();
		init_demo();
		init_reset_factory();
		cb_auto();
		// The stored hub data holds the "SSID:", "Security :" and "PW: " lines
		SharedPreferences pref = getApplicationContext().getSharedPreferences("Data_hub", MODE_PRIVATE);
		// Each marker must be present and in SSID, Security, PW order, or indexOf returns -1 and
		// substring throws StringIndexOutOfBoundsException.
		String Original=pref.getString("data_hub", getString(R.string.pop_up));
		Log.d("WifiPreference", "|"+Original+"|");
		// The offsets skip the markers themselves: "SSID:" is 5 characters, "\nSecurity :" is 11
		// and "PW: " is 4, so "SSID: car\nSecurity : OPEN\nPW: 1234" gives "car", "OPEN" and
		// "1234" after trim.
		String saved_ssid = Original.substring(Original.indexOf("SSID:") + 5, Original.indexOf("\nSecurity"));
		String saved_security = Original.substring(Original.lastIndexOf("\nSecurity :") + 11, Original.indexOf("\nPW"));
		String saved_pw = Original.substring(Original.indexOf("PW: ") + 4, Original.length());
		et_ssid.setText(saved_ssid.trim());
		et_pw.setText(saved_pw.trim());
        // Matching is exact and case-sensitive; any other security text leaves spinner unchanged,
        // which is 0 on a fresh instance.
        if(saved_security.trim().equals("OPEN")){
            spinner=0;
        }
        else if(saved_security.trim().equals("WAP_PSK")){
            spinner=1;
        }
        else if(saved_security.trim().equals("WPA2_PSK")){
            spinner=2;
        } 
		init_dialog();
		init_change_background();
		init_press_switch_background();
		swap_iv(1);
		updateUI();
		checkNavigation();
		// With no stored value the firmware type falls back to 1000.
		UPDATE_TYPE = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("UpdateType", NORMAL_UPDATE);
		Log.e("HUS", "FW type: " + UPDATE_TYPE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent() return this newest intent rather than the
		// one that started the activity.
		setIntent(intent);
		SpeedifyManager.getInstance().processIntent(intent, new SpeedifyManager.OnSpeedifyCallback() {
			@Override
			public void onCurrentSpeedifyState(int state) {
				Log.d("SettingActivity", "Speedify State: " + state);
				// The flag is reset on every callback, so only states 4 and 6 leave Speedify
				// marked connected; state 2 just closes the loading dialog.
				isSpeedifyConnected = false;
				if (state == 2) {
					if (dialogLoading != null) {
						dialogLoading.dismiss();
					}
				} else if (state == 4 || state == 6) {
					isSpeedifyConnected = true;
					// The socket is static and shared across instances; Waze opens only while it
					// is connected.
					if (socket != null && socket.isConnected()) {
						openWazeActivity();
					}
				}
				SpeedifyManager.getInstance().setSpeedifyConnected(isSpeedifyConnected);
			}
		});
	}
	private void openWazeMap(){
		// When no reload is needed this method does nothing, including leaving any loading dialog
		// open.
		if (SpeedifyManager.getInstance().isNeedReloadWaze()) {
			// Without Speedify installed the user is sent to its store page instead of opening the
			// map.
			if (!SpeedifyManager.getInstance().checkForSpeedify()) {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.speedify.speedifyandroid"));
				startActivity(intent);
			} else {
				// A null launch intent means Waze is not installed, which leads to its store page.
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.waze");
				if (launchIntent != null) {
					NetworkHelper toolWifi = new NetworkHelper(this);
					if (toolWifi.mobileDataEnabled()) {
						if (popup_application != null && popup_application.isShowing()) {
							popup_application.dismiss();
							popup_application = null;
						}
						// Only when Wi-Fi is the default network is Speedify needed first;
						// otherwise the Waze screen opens directly.
						if (MultiNetworkHelper.getInstance().isWifiDefault()) {
							if (!SpeedifyManager.getInstance().isSpeedifyConnected()) {
								if (socket != null && socket.isConnected()) {
									if (!SpeedifyManager.getInstance().isSpeedifyConnected()) {
										Log.d("SettingActivity", "Speedify not connected. Show loading");
										dialogLoading.showLoading(getString(R.string.msg_loading));
									}
									// if Speedify is disconnected then connect to Speedify app
									// and when we receive Speedify state we open the Waze map
									SpeedifyManager.getInstance().sendConnect();
								}
							} else {
								if (dialogLoading != null) {
									dialogLoading.dismiss();
								}
								if (socket != null && socket.isConnected()) {
									WazeManager.getInstance().setWazeOpened(true);
									Intent mainIntent = new Intent(SettingActivity.this, WazeActivity.class);
									startActivity(mainIntent);
								}
							}
						} else {
							if (dialogLoading != null) {
								dialogLoading.dismiss();
							}
							if (socket != null && socket.isConnected()) {
								WazeManager.getInstance().setWazeOpened(true);
								Intent mainIntent = new Intent(SettingActivity.this, WazeActivity.class);
								startActivity(mainIntent);
							}
						}
					} else {
						if (dialogLoading != null) {
							dialogLoading.dismiss();
						}
						popup_application_analyser(getString(R.string.mobile_data_disabled));
					}
				} else {
					if (dialogLoading != null) {
						dialogLoading.dismiss();
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.waze"));
					startActivity(intent);
				}
			}
		}
	}

	private void openGarminMap() {
		try {
			// The EU package is tried first and the NA package second; the popup appears only when
			// neither is installed.
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.navigon.navigator_hud_plus_eu");
			if (dialogLoading != null) {
				dialogLoading.dismiss();
			}
			if (launchIntent != null) {
				WazeManager.getInstance().setGarminOpened(true);
				startActivity(launchIntent);
			} else {
				Intent launchIntent2 = getPackageManager().getLaunchIntentForPackage("com.navigon.navigator_hud_plus_na");
				if (launchIntent2 != null) {
					WazeManager.getInstance().setGarminOpened(true);
					startActivity(launchIntent2);
				} else {
					popup_application();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openWazeActivity() {
		// The Handler binds to the calling thread's looper, so the runnable runs on the UI thread
		// 2000 ms later, dismissing the dialog and then starting WazeActivity.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (dialogLoading != null) {
					dialogLoading.dismiss();
				}
				WazeManager.getInstance().setWazeOpened(true);
				Intent mainIntent = new Intent(SettingActivity.this, WazeActivity.class);
				startActivity(mainIntent);
			}
		}, 2000L);
	}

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
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "unit_kind")) == 0) {
            if (bmw_nim.equals("bmw")) {
                tv_auto.setTextColor(Color.parseColor("#666666"));
                tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
                tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));
                iv_auto.setImageResource(R.drawable.settings_scroll_on);
                // The unit selectors' click handlers take the one tagged "off" as the current
                // choice (as InitThread_socket tags them), so their tags are the opposite of the
                // images shown.
                iv_auto.setTag(R.drawable.settings_scroll_off);
                iv_km_h.setImageResource(R.drawable.settings_scroll_off);
                iv_km_h.setTag(R.drawable.settings_scroll_on);
                iv_ml_h.setImageResource(R.drawable.settings_scroll_off);
                iv_ml_h.setTag(R.drawable.settings_scroll_on);
            } else if (bmw_nim.equals("mini")) {
                // In this theme all three labels get the same grey whatever is selected; only the
                // switch image shows which option is on.
                tv_auto.setTextColor(Color.parseColor("#888888"));
                tv_km_h.setTextColor(Color.parseColor("#888888"));
                tv_nl_h.setTextColor(Color.parseColor("#888888"));
                iv_auto.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_auto.setTag(R.drawable.setting_scroll_off_mini);
                iv_km_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
                iv_ml_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "unit_kind")) == 1) {
            if (bmw_nim.equals("bmw")) {
                tv_auto.setTextColor(Color.parseColor("#9fa5af"));
                tv_km_h.setTextColor(Color.parseColor("#666666"));
                tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));
                iv_auto.setImageResource(R.drawable.settings_scroll_off);
                iv_auto.setTag(R.drawable.settings_scroll_on);
                iv_km_h.setImageResource(R.drawable.settings_scroll_on);
                iv_km_h.setTag(R.drawable.settings_scroll_off);
                iv_ml_h.setImageResource(R.drawable.settings_scroll_off);
                iv_ml_h.setTag(R.drawable.settings_scroll_on);
            } else if (bmw_nim.equals("mini")) {
                tv_auto.setTextColor(Color.parseColor("#888888"));
                tv_km_h.setTextColor(Color.parseColor("#888888"));
                tv_nl_h.setTextColor(Color.parseColor("#888888"));
                iv_auto.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_auto.setTag(R.drawable.setting_scroll_on_mini);
                iv_km_h.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_km_h.setTag(R.drawable.setting_scroll_off_mini);
                iv_ml_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "unit_kind")) == 2) {
            if (bmw_nim.equals("bmw")) {
                tv_auto.setTextColor(Color.parseColor("#9fa5af"));
                tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
                tv_nl_h.setTextColor(Color.parseColor("#666666"));
                iv_auto.setImageResource(R.drawable.settings_scroll_off);
                iv_auto.setTag(R.drawable.settings_scroll_on);
                iv_km_h.setImageResource(R.drawable.settings_scroll_off);
                iv_km_h.setTag(R.drawable.settings_scroll_on);
                iv_ml_h.setImageResource(R.drawable.settings_scroll_on);
                iv_ml_h.setTag(R.drawable.settings_scroll_off);
            } else if (bmw_nim.equals("mini")) {
                tv_auto.setTextColor(Color.parseColor("#888888"));
                tv_km_h.setTextColor(Color.parseColor("#888888"));
                tv_nl_h.setTextColor(Color.parseColor("#888888"));
                iv_auto.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_auto.setTag(R.drawable.setting_scroll_on_mini);
                iv_km_h.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
                iv_ml_h.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_ml_h.setTag(R.drawable.setting_scroll_off_mini);
            }
        }

        // hsl is an on/off flag: 1 turns the height switch on, 0 turns it off.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "hsl")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_height.setImageResource(R.drawable.settings_scroll_on);
                iv_height.setTag(R.drawable.settings_scroll_on);
                tv_height.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_height.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_height.setTag(R.drawable.setting_scroll_on_mini);
                tv_height.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "hsl")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_height.setImageResource(R.drawable.settings_scroll_off);
                iv_height.setTag(R.drawable.settings_scroll_off);
                tv_height.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_height.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_height.setTag(R.drawable.setting_scroll_off_mini);
                tv_height.setTextColor(Color.parseColor("#888888"));
            }
        }

        // nm_kw has three states: 0 turns both nm_kw and hp off, 1 turns on nm_kw only, 2 turns on
        // hp only. The two are never on together.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "nm_kw")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_nm_kw.setTag(R.drawable.settings_scroll_off);
                iv_hp.setTag(R.drawable.settings_scroll_off);
                tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
            } else if (bmw_nim.equals("mini")) {
                iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
                iv_hp.setTag(R.drawable.setting_scroll_off_mini);
                tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                tv_hp.setTextColor(Color.parseColor("#888888"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "nm_kw")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_nm_kw.setTag(R.drawable.settings_scroll_on);
                iv_hp.setTag(R.drawable.settings_scroll_off);
                tv_nm_kw.setTextColor(Color.parseColor("#666666"));
                tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
            } else if (bmw_nim.equals("mini")) {
                iv_nm_kw.setTag(R.drawable.setting_scroll_on_mini);
                iv_hp.setTag(R.drawable.setting_scroll_off_mini);
                tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                tv_hp.setTextColor(Color.parseColor("#888888"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "nm_kw")) == 2) {
            if (bmw_nim.equals("bmw")) {
                iv_nm_kw.setTag(R.drawable.settings_scroll_off);
                iv_hp.setTag(R.drawable.settings_scroll_on);
                tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                tv_hp.setTextColor(Color.parseColor("#666666"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
            } else if (bmw_nim.equals("mini")) {
                iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
                iv_hp.setTag(R.drawable.setting_scroll_on_mini);
                tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                tv_hp.setTextColor(Color.parseColor("#888888"));
                iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
            }
        }

        // cruise is an on/off flag: 1 on, 0 off.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "cruise")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_cruisecontrol.setImageResource(R.drawable.settings_scroll_on);
                iv_cruisecontrol.setTag(R.drawable.settings_scroll_on);
                tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_cruisecontrol.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_cruisecontrol.setTag(R.drawable.setting_scroll_on_mini);
                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "cruise")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_cruisecontrol.setImageResource(R.drawable.settings_scroll_off);
                iv_cruisecontrol.setTag(R.drawable.settings_scroll_off);
                tv_cruisecontrol.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_cruisecontrol.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_cruisecontrol.setTag(R.drawable.setting_scroll_off_mini);
                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
            }
        }

        // Demo_flag is an on/off flag.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "Demo_flag")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_demo.setImageResource(R.drawable.settings_scroll_on);
                iv_demo.setTag(R.drawable.settings_scroll_on);
                tv_demo.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_demo.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_demo.setTag(R.drawable.setting_scroll_on_mini);
                tv_demo.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "Demo_flag")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_demo.setImageResource(R.drawable.settings_scroll_off);
                iv_demo.setTag(R.drawable.settings_scroll_off);
                tv_demo.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_demo.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_demo.setTag(R.drawable.setting_scroll_off_mini);
                tv_demo.setTextColor(Color.parseColor("#888888"));
            }
        }

        // LED_Full_flag is an on/off flag for the "all" switch.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "LED_Full_flag")) == 1) {
            if (bmw_nim.equals("bmw")) {
                iv_all.setImageResource(R.drawable.settings_scroll_on);
                iv_all.setTag(R.drawable.settings_scroll_on);
                tv_all.setTextColor(Color.parseColor("#666666"));
            } else if (bmw_nim.equals("mini")) {
                iv_all.setImageResource(R.drawable.setting_scroll_on_mini);
                iv_all.setTag(R.drawable.setting_scroll_on_mini);
                tv_all.setTextColor(Color.parseColor("#888888"));
            }
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "LED_Full_flag")) == 0) {
            if (bmw_nim.equals("bmw")) {
                iv_all.setImageResource(R.drawable.settings_scroll_off);
                iv_all.setTag(R.drawable.settings_scroll_off);
                tv_all.setTextColor(Color.parseColor("#9fa5af"));
            } else if (bmw_nim.equals("mini")) {
                iv_all.setImageResource(R.drawable.setting_scroll_off_mini);
                iv_all.setTag(R.drawable.setting_scroll_off_mini);
                tv_all.setTextColor(Color.parseColor("#888888"));
            }
        }

        // -1 means no stored position, and then the bar keeps its current progress. Otherwise the
        // field is read back from the bar, not from the parsed string, so it holds what the bar
        // actually took.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "pb_speed")) != -1) {
            sb_speek.setProgress(Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "pb_speed")));
            pb_speed = sb_speek.getProgress();
        }

        // Same -1 rule as the speed bar, applied to the LED bar.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "pg_led")) != -1) {
            sb_led.setProgress(Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "pg_led")));
            pg_led = sb_led.getProgress();
        }

        // lcd_auto 1 checks the box and 0 clears it. Any other value leaves it as it is.
        if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "lcd_auto")) == 1) {
            cb_auto.setChecked(true);
        } else if (Integer.parseInt(Utils.getSharedPrefsString(getApplicationContext(), "lcd_auto")) == 0) {
            cb_auto.setChecked(false);
        }

    }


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
        // The dialog is sized to the inflated layout.
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        // The no-title feature must be requested before setContentView, or the framework throws.
        popup_application.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_application.setContentView(dialogView, params);
        Window window = popup_application.getWindow();
        // The size is applied to the window again after the content is set, so the window itself
        // wraps the content.
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // This removes the default dialog frame so only the layout's own backgrounds show.
        popup_application.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        popup_application.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_application.setContentView(dialogView, params);
        Window window = popup_application.getWindow();
        window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        popup_application.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

    @Override
    protected void onResume() {
        super.onResume();
        CountdownManager.getInstance().removeCountdownCallback();

        return_thread = false;
        dialogshows = false;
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

        // Polls the socket state every second and updates the UI accordingly; the poll of an
        // earlier resume ends here, and the last one at onDestroy.
        if (pollThread != null) {
            pollThread.interrupt();
        }
        pollThread = new Thread() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        return;
                    }
                    // A socket that is null, not yet connected or closed counts as disconnected,
                    // and every settings control is locked.
                    if (socket == null || !socket.isConnected() || socket.isClosed()) {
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
        };
        pollThread.start();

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
        if (pollThread != null) {
            pollThread.interrupt();
        }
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
                    if ((int) v.getTag() == R.drawable.settings_scroll_off) {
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
                    if ((int) v.getTag() == R.drawable.setting_scroll_off_mini) {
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
	void init_all_on_off()
	{
		iv_all=(ImageView)findViewById(R.id.iv_all);
		String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
		if(use_brand.equals("bmw")){
			iv_all.setImageResource(R.drawable.settings_scroll_off);
			// The tag holds the drawable id currently shown; click handlers read it to tell on
			// from off.
			iv_all.setTag(R.drawable.settings_scroll_off);
			tv_all.setTextColor(Color.parseColor("#666666"));
		}else if(use_brand.equals("mini")){
			iv_all.setImageResource(R.drawable.setting_scroll_off_mini);
			iv_all.setTag(R.drawable.setting_scroll_off_mini);
			tv_all.setTextColor(Color.parseColor("#888888"));
		}
		
		iv_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
				String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
				if(use_brand.equals("bmw")){
					// The tag, not the image, decides the state, so each branch sets image and tag
					// together.
					if((int) v.getTag()==R.drawable.settings_scroll_off){
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
						v.setTag(R.drawable.settings_scroll_on);
						tv_all.setTextColor(Color.parseColor("#666666"));
							// Command 6 is sent when switching on, 7 when switching off;
							// LED_Full_flag stores "1" or "0" to match.
							init_thread_all_led(6);
							iv_all.setEnabled(false);
						Utils.putSharedPrefsString(getApplicationContext(), "LED_Full_flag", String.valueOf(1));
					}else {
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
						v.setTag(R.drawable.settings_scroll_off);
						tv_all.setTextColor(Color.parseColor("#9fa5af"));
						    init_thread_all_led(7);
							iv_all.setEnabled(false);
						Utils.putSharedPrefsString(getApplicationContext(), "LED_Full_flag", String.valueOf(0));
						
					}
				}else if(use_brand.equals("mini")){
					if((int) v.getTag()==R.drawable.setting_scroll_off_mini){
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
						v.setTag(R.drawable.setting_scroll_on_mini);
						tv_all.setTextColor(Color.parseColor("#888888"));
						init_thread_all_led(6);
						iv_all.setEnabled(false);
						Utils.putSharedPrefsString(getApplicationContext(), "LED_Full_flag", String.valueOf(1));
					}else {
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
						v.setTag(R.drawable.setting_scroll_off_mini);
						tv_all.setTextColor(Color.parseColor("#888888"));
						init_thread_all_led(7);
						iv_all.setEnabled(false);
						Utils.putSharedPrefsString(getApplicationContext(), "LED_Full_flag", String.valueOf(0));
						
					}
				}
			
			}
		});
		
	}
	void init_apply()
	{
		iv_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Every failure in this block is swallowed by the catch below, leaving neither
				// dialog nor send. This includes a null spinner selection.
				try{

					LayoutInflater inflater1 = getLayoutInflater();
					View layout_fw = inflater1.inflate(R.layout.popup_frimware,null);//xml define display ui 
					tv_notice_fw = (TextView)layout_fw.findViewById(R.id.tv_notice_fw);
					// Every show() below first replaces this with a validation message.
					tv_notice_fw.setText(
							"No new version");
					bt_ok = (Button)layout_fw.findViewById(R.id.bt_ok);
					bt_ok.setText("OK");
					bt_ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							popup_friware.cancel();
						}
					});
					bg_title_fw=(RelativeLayout)layout_fw.findViewById(R.id.bg_title_fw);
					bg_notice_fw=(RelativeLayout)layout_fw.findViewById(R.id.bg_notice_fw);
					bg_button_fw=(LinearLayout)layout_fw.findViewById(R.id.bg_button_fw);
					// A new dialog is built on every tap; OK cancels whichever dialog
					// popup_friware refers to when pressed.
					popup_friware = new Dialog(SettingActivity.this);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(popup_friware.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
					popup_friware.requestWindowFeature(Window.FEATURE_NO_TITLE);
					popup_friware.setContentView(layout_fw,lp);
					popup_friware.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
					popup_friware.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					// Back and outside touches do not close it, so only OK does.
					popup_friware.setCancelable(false);
	                String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
	                if(use_brand.equals("bmw")){
						bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
						bt_ok.setTextColor(Color.WHITE);
						tv_notice_fw.setTextColor(Color.BLACK);
						bg_title_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
						bg_notice_fw.setBackgroundColor(Color.WHITE);
						bg_button_fw.setBackgroundColor(Color.WHITE);
					}else if(use_brand.equals("mini")){
						bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
						bt_ok.setTextColor(colorStateList1);
						tv_notice_fw.setTextColor(Color.WHITE);
						bg_title_fw.setBackgroundColor(Color.parseColor("#99ff00"));
						bg_notice_fw.setBackgroundColor(Color.parseColor("#262626"));
						bg_button_fw.setBackgroundColor(Color.parseColor("#262626"));
					}
					// SSID must not begin with a space and, once trimmed, must be 1 to 20 bytes in
					// the platform default charset. Multi-byte characters count more than once;
					// e.g. "Café" is 5 bytes in UTF-8.
					if(et_ssid.getText().toString().startsWith(" ")||et_ssid.getText().toString().trim().getBytes().length<1||et_ssid.getText().toString().trim().getBytes().length>20){
						tv_notice_fw.setText(getString(R.string.dialog_ssid));
								popup_friware.show();
								
					}else{
						// An OPEN network skips the password check entirely.
						if(sp_sercurity.getSelectedItem().toString().trim().equals("OPEN"))
						{
							try {
				    			// Timer may be null or already cancelled; any exception is ignored
				    			// so sending still proceeds.
				    			IntrodutionActivity.timer.cancel();
				    		} catch (Exception e) {
				    		}
							if(use_brand.equals("bmw")){
								
								// Disabled before sending so a second tap cannot start another
								// send; the tag records the disabled drawable.
								iv_apply.setEnabled(false);
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
								iv_apply.setTag(R.drawable.disable_bmw_);
								changedSSID=false;
								init_thread_send();
								
							}else 	if(use_brand.equals("mini")){
								
								iv_apply.setEnabled(false);
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
								iv_apply.setTag(R.drawable.disable_mini_);
								changedSSID=false;
								init_thread_send();
								
							}
						}else if(et_pw.getText().toString().trim().getBytes().length<8||et_pw.getText().toString().trim().getBytes().length>60)
						{
							tv_notice_fw.setText(getString(R.string.dialog_pw));
							popup_friware.show();
						}else {
							try {
				    			IntrodutionActivity.timer.cancel();
				    		} catch (Exception e) {
				    		}
							if(use_brand.equals("bmw")){
								
								iv_apply.setEnabled(false);
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
								iv_apply.setTag(R.drawable.disable_bmw_);
								changedSSID=false;
								init_thread_send();
								
							}else 	if(use_brand.equals("mini")){
								
								iv_apply.setEnabled(false);
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
								iv_apply.setTag(R.drawable.disable_mini_);
								changedSSID=false;
								init_thread_send();
								
							}
						}
					}
				
				}
				catch (Exception e) {
				}
			}
		});
		
	}

	void init_reset_factory()
	{
		iv_reset=(Button)findViewById(R.id.iv_reset);
		iv_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
	    			IntrodutionActivity.timer.cancel();
	    		} catch (Exception e) {
	    		}
				init_thread_reset();
				iv_reset.setEnabled(false); 
				// Created on the UI thread, so the delayed re-enable runs there.
				Handler handler=new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						iv_reset.setEnabled(true); 
					}
				};
				// re-enable the reset button after 12 seconds
				handler.postDelayed(runnable, 12000);
			}
		});
	}
	void init_thread_reset()
	{
		// With reset_loading set, no progress dialog is opened here.
		if(reset_loading==false)
		{
			init_progressDialog();
		}
		// A no-arg Handler binds to the calling thread's looper, here the UI thread, so
		// handleMessage may touch views.
		Handler mHandler_reset = new Handler() {
			@SuppressLint("NewApi") 
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) { //获取msg中的what判断是那个子线程发来的数据
				case 0:

					Alive mAlive = new Alive();
					// A cancelled java.util.Timer cannot be scheduled again, so a fresh one is
					// created. The first tick comes after 4 s, then one every 4 s.
					IntrodutionActivity.timer = new Timer();
					IntrodutionActivity.timer.schedule(mAlive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
					if(progressDialog.isShowing())
					{
						loading=false;
						progressDialog.dismiss();
						// updateFW runs only while the dialog is still showing, so a reply after
						// dismissal does not trigger it.
						if(uploadNextFile)
						{
							updateFW();
						}

					}
					break;
				// Restarts the keep-alive without touching the dialog or loading.
				case 1:
					Alive mAlive1 = new Alive();
					IntrodutionActivity.timer = new Timer();
					IntrodutionActivity.timer.schedule(mAlive1, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
					break;
				}
			}
		};
		InitThread_reset initThread = new InitThread_reset();
		initThread.mHandler = mHandler_reset;
		initThread.start();
	}
	void init_demo()
	{
		iv_demo = (ImageView)findViewById(R.id.iv_demo);
		String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
		if(use_brand.equals("bmw")){
			iv_demo.setImageResource(R.drawable.settings_scroll_off);
			iv_demo.setTag(R.drawable.settings_scroll_off);
			tv_demo.setTextColor(Color.parseColor("#666666"));
		}else if(use_brand.equals("mini")){
			iv_demo.setImageResource(R.drawable.setting_scroll_off_mini);
			iv_demo.setTag(R.drawable.setting_scroll_off_mini);
			tv_demo.setTextColor(Color.parseColor("#888888"));
		}
		iv_demo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
				if(use_brand.equals("bmw")){
					if((int) v.getTag() == R.drawable.settings_scroll_off)
					{
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
						v.setTag(R.drawable.settings_scroll_on);
						tv_demo.setTextColor(Color.parseColor("#666666"));
								iv_demo.setEnabled(false);
								// Command 2 is sent when switching demo on, 8 when switching off;
								// Demo_flag stores "1" or "0" to match.
								init_thread_demo(2);

						Utils.putSharedPrefsString(getApplicationContext(), "Demo_flag", String.valueOf(1));
						
					}else {
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
						v.setTag(R.drawable.settings_scroll_off);
						tv_demo.setTextColor(Color.parseColor("#9fa5af"));
			                iv_demo.setEnabled(false);
			                init_thread_demo(8);
						Utils.putSharedPrefsString(getApplicationContext(), "Demo_flag", String.valueOf(0));
					}
				}else if(use_brand.equals("mini")){
					if((int) v.getTag() == R.drawable.setting_scroll_off_mini)
					{
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
						v.setTag(R.drawable.setting_scroll_on_mini);
						tv_demo.setTextColor(Color.parseColor("#888888"));
							try {
								IntrodutionActivity.timer.cancel();
							} catch (Exception e) {
								}
								iv_demo.setEnabled(false);
								init_thread_demo(2);
						Utils.putSharedPrefsString(getApplicationContext(), "Demo_flag", String.valueOf(1));
					}else {
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
						v.setTag(R.drawable.setting_scroll_off_mini);
						tv_demo.setTextColor(Color.parseColor("#888888"));
								iv_demo.setEnabled(false);
								init_thread_demo(8);
						Utils.putSharedPrefsString(getApplicationContext(), "Demo_flag", String.valueOf(0));
					}
				}

			}
		});
	}
	void init_thread_demo(int command)
	{
		// Keep-alive stops for the exchange and is restarted from the handler below after a full
		// reply, or by InitThread_demo when the exchange fails.
		try {
			IntrodutionActivity.timer.cancel();
		} catch (Exception e) {
		}
			Handler mHandler_demo = new Handler() {
				@SuppressLint("NewApi") 
				@Override
				public void handleMessage(Message msg) {

					Alive mAlive = new Alive();
					IntrodutionActivity.timer = new Timer();
					IntrodutionActivity.timer.schedule(mAlive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
					iv_demo.setEnabled(true);
					String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
					if(use_brand.equals("bmw")){
						if(not_press==true){
							
							if((int) iv_all.getTag()==R.drawable.settings_scroll_on){
								not_press=false;
								iv_all.performClick();
							}
						}else {
							not_press=true;
						}
					}else  {
						if(not_press==true){
							if((int) iv_all.getTag()==R.drawable.setting_scroll_on_mini){
								not_press=false;
								iv_all.performClick();
							}
						}else not_press=true;
					}
				}
			};
			// 初始化子线程
			InitThread_demo initThread = new InitThread_demo(command);
			// Assigned before start() so the worker thread sees it; a null handler would throw
			// inside run()'s try and only be logged.
			initThread.mHandler = mHandler_demo;
			initThread.start();

	}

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
            byte[] buffer = {123, 5, (byte) oled};

            try {
                DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
                outputStream.write(buffer);

                DataInputStream inputStream = new DataInputStream(
                        socket.getInputStream());
                byte[] buffer2 = new byte[5];
                // Blocks until exactly 5 reply bytes arrive, and their content is never checked.
                // If the stream ends first, readFully throws and the catch restarts the
                // keep-alive, which finds the lost link and reconnects.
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
                        Alive alive = new Alive();
                        IntrodutionActivity.timer = new Timer();
                        IntrodutionActivity.timer.schedule(alive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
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
                IntrodutionActivity.timer.schedule(alive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);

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

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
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
                    iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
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
                    iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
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
                IntrodutionActivity.timer.schedule(alive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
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

                                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
                                        //READ VALUE
                                        String model = prefs.getString("popup_bmw_or_mini", "no");
                                        if (model.equals("bmw")) {
                                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                                            iv_apply.setTag(R.drawable.press);


                                        } else if (model.equals("mini")) {
                                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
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
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
                        //READ VALUE
                        String model = prefs.getString("popup_bmw_or_mini", "no");
                        if (model.equals("bmw")) {

                            iv_apply.setEnabled(false);
                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                            iv_apply.setTag(R.drawable.disable_bmw_);

                        } else if (model.equals("mini")) {
                            iv_apply.setEnabled(false);
                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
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
                        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
                        //READ VALUE
                        String model2 = prefs2.getString("popup_bmw_or_mini", "no");
                        if (model2.equals("bmw")) {
                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                            iv_apply.setTag(R.drawable.press);


                        } else if (model2.equals("mini")) {
                            iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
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

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
        //READ VALUE
        String model = prefs.getString("popup_bmw_or_mini", "no");
        if (model.equals("bmw")) {
            bt_yes.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            bt_yes.setTextColor(Color.WHITE);
            bt_no.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
            bt_no.setTextColor(Color.WHITE);
            tv_notice.setTextColor(Color.BLACK);
            bg_title.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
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


            bt_yes.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
            bt_yes.setTextColor(colorStateList1);
            bt_no.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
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

                        // Taken before the restarted thread can count its own failure.
                        int failures = drop_sleep;
                        // Each what==1 message replaces the thread field with a new
                        // InitThread_socket, unless Yes set return_thread or fix_nfc is not "no".
                        if (!return_thread&&Utils.getSharedPrefsString(SettingActivity.this,"fix_nfc").equals("no")) {
                            init_thread_socket();
                        }

                        // The popup appears only when it is not already showing, dialogshows is
                        // false and this was the second failure.
                        if (popup_internet.isShowing() || dialogshows || failures!=2) {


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
                                // The popup is held back while a progress dialog shows.
                                if (progressDialog != null && progressDialog.isShowing()) {

                                } else {

                                    popup_internet.show();
                                }
                            } catch (Exception ex) {
                            }

                            if(Utils.getSharedPrefsString(SettingActivity.this,"fix_nfc").equals("no")) {
                                MediaPlayer pebble = MediaPlayer.create(getApplicationContext(), R.raw.pebble);
                                pebble.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer player) {
                                        player.release();
                                    }
                                });
                                pebble.start();
                            }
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
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
        //READ VALUE
        String model = prefs.getString("popup_bmw_or_mini", "no");
        if (model.equals("bmw")) {
            iv_height.setImageResource(R.drawable.settings_scroll_on);
            iv_height.setTag(R.drawable.settings_scroll_on);
            tv_height.setTextColor(Color.parseColor("#666666"));
        } else if (model.equals("mini")) {
            iv_height.setImageResource(R.drawable.setting_scroll_on_mini);
            iv_height.setTag(R.drawable.setting_scroll_on_mini);
            tv_height.setTextColor(Color.parseColor("#888888"));
        }


        // The tag holds the drawable id now shown. A tap flips on/off, sets height and
        // height_after to "1" or "0" and stores the same value under "hsl".
        iv_height.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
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

    /**
     * Sets up the N·m/kW and hp toggles as a pair where at most one is on. tv_nm_kw and tv_hp are
     * used here but not looked up, so they must be assigned before this runs.
     */
    void init_nm_kw_hp_ftlb(){

        iv_nm_kw = (ImageView) findViewById(R.id.iv_nm_kw);
        iv_hp = (ImageView) findViewById(R.id.iv_hp);

        // With the default "no", or any other value, neither branch runs, so no tag is set and a
        // later click would unbox a null tag.
        String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");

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
                String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");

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

                String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");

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
        String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");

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

                String popup = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");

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

			// At startup the auto selector gets the "on" image and the other two get "off". The
			// tags are the other way round, since the click handlers below take the selector
			// tagged "off" as the current choice. Each brand uses its own drawable set, so tags
			// must be compared against the matching set.
			if (defVal_call.equals("bmw")) {

				tv_auto.setTextColor(Color.parseColor("#666666"));
				tv_km_h.setTextColor(Color.parseColor("#9fa5af"));
				tv_nl_h.setTextColor(Color.parseColor("#9fa5af"));

				iv_auto.setImageResource(R.drawable.settings_scroll_on);
				iv_auto.setTag(R.drawable.settings_scroll_off);
				iv_km_h.setImageResource(R.drawable.settings_scroll_off);
				iv_km_h.setTag(R.drawable.settings_scroll_on);
				iv_ml_h.setImageResource(R.drawable.settings_scroll_off);
				iv_ml_h.setTag(R.drawable.settings_scroll_on);

			} else if (defVal_call.equals("mini")) {

				tv_auto.setTextColor(Color.parseColor("#888888"));
				tv_km_h.setTextColor(Color.parseColor("#888888"));
				tv_nl_h.setTextColor(Color.parseColor("#888888"));

				iv_auto.setImageResource(R.drawable.setting_scroll_on_mini);
				iv_auto.setTag(R.drawable.setting_scroll_off_mini);
				iv_km_h.setImageResource(R.drawable.setting_scroll_off_mini);
				iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
				iv_ml_h.setImageResource(R.drawable.setting_scroll_off_mini);
				iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);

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
						// are ignored. Any other tag lets the click through.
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
                // The socket close and the timer cancel have a try each, so a null socket still
                // lets the timer be cancelled.
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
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

	void init_infor_create() {
		iv_imprint = (Button) findViewById(R.id.iv_imprint);
		iv_legal = (Button) findViewById(R.id.iv_legal);
		iv_software = (Button) findViewById(R.id.iv_software);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_version = (TextView) findViewById(R.id.tv_version);
		iv_exit = (ImageView) findViewById(R.id.iv_exit);
		iv_hubfw = (Button) findViewById(R.id.iv_hubfw);
		iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.gray_apply_reset_frimware));
		// The tag keeps the drawable id, because the id cannot be read back from the background
		// Drawable.
		iv_hubfw.setTag(R.drawable.gray_apply_reset_frimware);
		iv_hubfw.setTextColor(Color.WHITE);
		tv_micom = (TextView) findViewById(R.id.tv_micom);
		tv_wifi = (TextView) findViewById(R.id.tv_wifi);
		tv_hus_app = (TextView) findViewById(R.id.tv_hus_app);
		tv_wifi_tmp = (TextView) findViewById(R.id.tv_wifi_tmp);
		tv_mincom_tmp = (TextView) findViewById(R.id.tv_mincom_tmp);
		tv_version_tmp = (TextView) findViewById(R.id.tv_version_tmp);
		getPhoneAppVersion();
		ln_version = (LinearLayout) findViewById(R.id.ln_version);

		viewUpdateMost = findViewById(R.id.viewUpdateMost);
		btnShowHideUpdateMost = (Button) findViewById(R.id.btnShowHideUpdateMost);
		btnShowHideUpdateMost.setTag(R.drawable.press);
		viewUpdateMostIntegration = findViewById(R.id.viewUpdateMostIntergration);
		tvEnterAStandardCode = (TextView) findViewById(R.id.tvEnterAStandardCode);
		tvCode = (TextView) findViewById(R.id.tvCode);
		edtCode = (EditText) findViewById(R.id.edtCode);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);

        viewUpdateMost.setVisibility(View.GONE);
        viewUpdateMostIntegration.setVisibility(View.GONE);
        btnShowHideUpdateMost.setVisibility(View.GONE);

		iv_imprint.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				tab = 1;
				swap_tab(tab);
				tv_version.setVisibility(View.GONE);
				setTextViewHTML(tv_result, getString(R.string.imprint));
				tv_result.setMovementMethod(LinkMovementMethod.getInstance());
				iv_hubfw.setVisibility(View.GONE);
				ln_version.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				ln_switch_upfw.setVisibility(View.GONE);

			}
		});
		// Opens the imprint tab as the initial view; it must come after setOnClickListener, since
		// performClick runs only the listener already registered.
		iv_imprint.performClick();

		iv_legal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tab = 2;
				swap_tab(tab);
				tv_result.setText(deprecatedUtils.fromHtml(getString(R.string.legal)));
				iv_hubfw.setVisibility(View.GONE);
				tv_version.setVisibility(View.GONE);
				ln_version.setVisibility(View.GONE);
				tv_result.setVisibility(View.VISIBLE);
				ln_switch_upfw.setVisibility(View.GONE);
			}
		});

		iv_software.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSoftwareVersion();
			}
		});
		iv_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/** Back to Home screen **/
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				// If socket.close() throws, the timer cancel below is skipped; the exception is
				// only printed.
				try {
					socket.close();
					IntrodutionActivity.timer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// isQuit is static, so it stays set after this activity finishes.
				isQuit = true;
				finish();

				return_thread = true;

			}
		});

		iv_back_info = (ImageView) findViewById(R.id.iv_back_info);
		iv_back_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewFlipper.showPrevious();

			}
		});

		tv_infor_logo = (TextView) findViewById(R.id.tv_infor_logo);
		tv_infor_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewFlipper.showPrevious();

			}
		});

		// These final visibility settings override the GONE states set above: the outer panel and
		// toggle show, and the integration part stays hidden until toggled.
		viewUpdateMost.setVisibility(View.VISIBLE);
		viewUpdateMostIntegration.setVisibility(View.GONE);
		btnShowHideUpdateMost.setVisibility(View.VISIBLE);
		btnShowHideUpdateMost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown() is also false when an ancestor is hidden, so the toggle follows what
				// is on screen, not only this view's own flag.
				if (viewUpdateMostIntegration.isShown())
					viewUpdateMostIntegration.setVisibility(View.GONE);
				else
					viewUpdateMostIntegration.setVisibility(View.VISIBLE);
			}
		});

		init_dialog();
		init_hub_frimware();
		initMostIntegrationUpdate();
	}

	private void showSoftwareVersion() {
		// micom and wifi must be non-null here; trim() throws otherwise.
		Log.d("SettingActivity","Micom version: " + micom.trim() + "\nWifi version: " + wifi.trim());
		tab = 3;
		swap_tab(tab);
		tv_version.setVisibility(View.VISIBLE);
		tv_version.setText("\n" + getString(R.string.frimware));
		tv_result.setVisibility(View.GONE);
		tv_micom.setText(":  " + micom.trim());
		tv_wifi.setText(":  " + wifi.trim());
		ln_version.setVisibility(View.VISIBLE);
        tv_result.setText(String.format("Phone Setting App   : 0.0.5 ( Build 1000 )\nMicom Firmware      : %s\nWifi Firmware            : %s\n" , micom , wifi));
		iv_hubfw.setVisibility(View.VISIBLE);
		ln_switch_upfw.setVisibility(View.VISIBLE);
	}

	@SuppressLint("SetTextI18n")
	private void getPhoneAppVersion() {
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The build number is a fixed string, not read from the package.
			tv_version_tmp.setText(":  " + versionName + " (" + "Build " + "1000" + ")");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initMostIntegrationUpdate() {
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is set before the code check, so a wrong code still leaves UPDATE_TYPE at
				// 1001.
				UPDATE_TYPE = MOST_UPDATE;
				// A fixed service code unlocks the integration update
				int code = edtCode.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(edtCode.getText().toString());
				if (code == CODE_MOST_INTEGRATION) {
					edtCode.setText("");
                    showArletBeforeUpdate();
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.error_wrong_code), Toast.LENGTH_SHORT);
					toast.show();
				}

			}
		});
	}

	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		// Every link in the text opens the mail composer at the fixed mailto address, whatever URL
		// the link held.
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				linkgmai = true;
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example"));
				startActivity(intent);
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		// The original URLSpan is removed so only the mail action runs; otherwise the link's own
		// URL would also be handled.
		strBuilder.removeSpan(span);
	}

	protected void setTextViewHTML(TextView text, String html) {
		CharSequence sequence = deprecatedUtils.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		// With no links this array is empty and the text is set unchanged.
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);

	}

	void init_hub_frimware() {
		iv_hubfw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// micom_1 below 3 selects type 1000, otherwise 1001. The integration panel is
				// hidden before the confirmation dialog opens.
				if (micom_1 < 3)
					UPDATE_TYPE = NORMAL_UPDATE;
				else
					UPDATE_TYPE = MOST_UPDATE;
				viewUpdateMostIntegration.setVisibility(View.GONE);
				showArletBeforeUpdate();
			}
		});
	}

	private void showArletBeforeUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		View view = getLayoutInflater().inflate(R.layout.popup_frimware, null);
		builder.setView(view);
		TextView tvReset = (TextView) view.findViewById(R.id.tv_notice_fw);
		tvReset.setGravity(Gravity.LEFT);
		// setPadding takes raw pixels, so the spacing varies with screen density.
		tvReset.setPadding(12, 0, 12, 9);
		Button btn_ok = (Button) view.findViewById(R.id.bt_ok);
		Button btn_cancel = (Button) view.findViewById(R.id.bt_cancel);
		tvReset.setText(getString(R.string.note_before_update));
		btn_ok.setText(getString(R.string.continue_text));
		btn_cancel.setText(getString(R.string.cancel));
		btn_cancel.setVisibility(View.VISIBLE);
		final AlertDialog dialog = builder.create();
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before updateFW() runs.
				dialog.cancel();
				updateFW();

			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Picks the next single firmware image to upload from the asset version list and the device
	 * versions. Wifi comes first if it is older, then micom 1.2.0, then the image chosen by
	 * UPDATE_TYPE. If micom_1 is not 1, 2 or 3, nothing happens.
	 */
	private void updateFW() {
		// Waze is shut down before the upload starts.
		WazeSDKManager.getInstance().terminateSDK();
		Log.e("HUS", "Update FW type: " + UPDATE_TYPE);
		// UpdateType goes to the default preferences, not to the "Popup_bmw_or_mini" file used for
		// the micom version.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("UpdateType", UPDATE_TYPE).apply();
		// A failure while cancelling the intro timer is ignored so the update still goes ahead.
		try {
			IntrodutionActivity.timer.cancel();
		} catch (Exception e) {
		}
		try {
			if (micom_1==1 || micom_1==3) {
				Log.d("upFirmware","Version.txt started");
				// The layout of Version.txt is assumed: each version text sits just before its
				// file name with one separator character, and the next version starts two
				// characters after the file name. If a file name is missing, indexOf gives -1 and
				// substring throws. The catch at the end only logs, so the user sees neither an
				// upload nor a popup.
				InputStream inputStream = getAssets().open(VERSION_TXT);
				byte [] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				String string = new String(buffer);
				Log.d("upfimware",string);
				String string_wifi = string.substring(0,string.indexOf("wifi_firmware.bin")-1);
				// Each slice runs from the end of the previous file name to the next one.
				// Reordering the lines in Version.txt breaks all four slices.
				String string_mincom_1_2_0 = string.substring(string.indexOf("wifi_firmware.bin")+"wifi_firmware.bin".length()+2,string.indexOf("HUD_MICOM_20150316_V010200.hex")-1);
				String string2_mincom_1_3_0 = string.substring(string.indexOf("HUD_MICOM_20150316_V010200.hex")+"HUD_MICOM_20150316_V010200.hex".length()+2,string.indexOf("HUD_MICOM_20150325_V010300.hex")-1);
				String string_mostIntegration = string.substring(string.indexOf("HUD_MICOM_20150325_V010300.hex")+"HUD_MICOM_20150325_V010300.hex".length()+2,string.indexOf("HUD_MICOM_20181210_V030500.hex")-1);

				Log.d("upfimware",string_wifi+"|"+string_mincom_1_2_0+"|"+string2_mincom_1_3_0+"|"+string_mostIntegration);

				String[] array_wifi = string_wifi.split("\\.");
				String[] array_mincom_1_2_0 = string_mincom_1_2_0.split("\\.");
				String[] array_mincom_1_3_0 = string2_mincom_1_3_0.split("\\.");
				String[] array_mostIntegration = string_mostIntegration.split("\\.");
				Log.d("upfimware",""+array_wifi.length);
				for(int i=0;i<array_wifi.length;i++){
					Log.d("array_wifi",""+array_wifi[i]);
				}
				for(int i=0;i<array_mincom_1_2_0.length;i++){
					Log.d("array_mincom","array_mincom_1_2_0="+array_mincom_1_2_0[i]);
				}
				for(int i=0;i<array_mincom_1_3_0.length;i++){
					Log.d("array_mincom","array_mincom_1_3_0="+array_mincom_1_3_0[i]);
				}
				for(int i=0;i<array_mostIntegration.length;i++){
					Log.d("mostIntegration","array_mostIntegration="+array_mostIntegration[i]);
				}

				Version version_wifi_bin = new Version(string_wifi);
				Version version_wifi = new Version(wifi);
				Version version_mincom_1_2_0 = new Version(string_mincom_1_2_0);
				Version version_micom = new Version(micom);
				Version version_mincom_1_3_0 = new Version(string2_mincom_1_3_0);
				Version version_mostIntegration = new Version(string_mostIntegration);
				if(version_wifi_bin.compareTo(version_wifi)>0){
					Log.e("SettingActivity","Update Wifi module");
					// Any compareTo result other than -1 counts as "not older". This treats the
					// device micom as already at or below the most-integration release.
					if(version_mostIntegration.compareTo(version_micom)!=-1){
						isUploadComplete=true;
					}else{
						isUploadComplete=false;
					}
					// The wifi path always sets 2. The micom paths flip between 2 and 3, so a wifi
					// upload followed by a micom upload ends at 3.
					numberUpload =2;
					// 1000: normal update, 1001: most integration update
					switch (UPDATE_TYPE){
						case NORMAL_UPDATE:
							if(version_mincom_1_3_0.compareTo(version_micom)>0){
								isWifiNew=true;
							}
							break;
						case MOST_UPDATE:
							if(version_mostIntegration.compareTo(version_micom)>0){
								isWifiNew=true;
							}
							break;
						default:
							isWifiNew=false;
					}

					// parseInt throws if the wifi version has fewer than three dot-separated
					// parts, and nothing is uploaded then.
					wifi_1_tmp = Integer.parseInt(array_wifi[0]);
					wifi_2_tmp = Integer.parseInt(array_wifi[1]);
					wifi_3_tmp= Integer.parseInt(array_wifi[2]);

					// The *_tmp fields hold the versions expected after this upload. The module
					// not being uploaded keeps its current version.
					micom_1_tmp= micom_1;
					micom_2_tmp= micom_2;
					micom_3_tmp= micom_3;

					Log.d("test_version","bin ="+Integer.parseInt(array_wifi[0])+"|"+Integer.parseInt(array_wifi[1])+"|"+Integer.parseInt(array_wifi[2]));
					Log.e("SettingActivity","Upload wifi module");
					// A first argument of 1 means the wifi module, and 0 means the micom. The
					// version numbers come from Version.txt, but the file name is fixed.
					new UploadFile(1, Integer.parseInt(array_wifi[0]), Integer.parseInt(array_wifi[1]), Integer.parseInt(array_wifi[2]), WIFI_MODULE).execute();


				}else{
					// A micom older than 1.2.0 must get 1.2.0 first, whatever UPDATE_TYPE is. The
					// later images are only offered once the micom is at or above it.
					if(version_mincom_1_2_0.compareTo(version_micom)>0 ){
						Log.e("SettingActivity","Update Wifi module: HUD_MICOM_20150316_V010200.hex");
						isWifiNew=false;
						if(numberUpload == 2){
							numberUpload =3;
						}else {
							numberUpload =2;
						}
						micom_1_tmp= Integer.parseInt(array_mincom_1_2_0[0]);
						micom_2_tmp= Integer.parseInt(array_mincom_1_2_0[1]);
						micom_3_tmp= Integer.parseInt(array_mincom_1_2_0[2]);

						wifi_1_tmp = wifi_1;
						wifi_2_tmp = wifi_2;
						wifi_3_tmp = wifi_3;
						Log.d("test_version","hex 1="+Integer.parseInt(array_mincom_1_2_0[0])+"|"+Integer.parseInt(array_mincom_1_2_0[1])+"|"+Integer.parseInt(array_mincom_1_2_0[2]));

						Log.e("SettingActivity","Upload micom module: " + "HUD_MICOM_20150316_V010200.hex");
						// The version numbers follow the file name: V010200 gives 1, 2, 0.
						new UploadFile(0, 1, 2,0,"HUD_MICOM_20150316_V010200.hex").execute();
						// Disabling the firmware button and setting hide_fw keeps a second update
						// from starting while this upload runs.
						iv_hubfw.setEnabled(false);
						Log.d("crc","--------6-----------");
						hide_fw= true;
					}else  {
						switch (UPDATE_TYPE){
							case NORMAL_UPDATE:
								if( version_mincom_1_3_0.compareTo(version_micom)>0){
									// update 1_3_0
									Log.e("SettingActivity","Update Normal FW: " + NORMAL_FW);
									isWifiNew=false;
									isUploadComplete=true;
									micom_1_tmp = Integer.parseInt(array_mincom_1_3_0[0]);
									micom_2_tmp = Integer.parseInt(array_mincom_1_3_0[1]);
									micom_3_tmp = Integer.parseInt(array_mincom_1_3_0[2]);

									wifi_1_tmp = wifi_1;
									wifi_2_tmp = wifi_2;
									wifi_3_tmp = wifi_3;
									Log.d("test_version","hex 2="+Integer.parseInt(array_mincom_1_3_0[0])+"|"+Integer.parseInt(array_mincom_1_3_0[1])+"|"+Integer.parseInt(array_mincom_1_3_0[2]));

									Log.e("SettingActivity","Upload micom module: " + NORMAL_FW);
									new UploadFile(0, NORMAL_1, NORMAL_2, NORMAL_3, NORMAL_FW).execute();
									iv_hubfw.setEnabled(false);
									Log.d("crc","--------6-----------");
									hide_fw= true;
								}else{
									showPopupNoNewVersion();
								}
								break;
							case MOST_UPDATE:
								// update most integration
								Log.e("SettingActivity","Update Most FW: " + MOST_FW);
								isWifiNew=false;
								isUploadComplete=true;
								micom_1_tmp = Integer.parseInt(array_mostIntegration[0]);
								micom_2_tmp = Integer.parseInt(array_mostIntegration[1]);
								micom_3_tmp = Integer.parseInt(array_mostIntegration[2]);

								wifi_1_tmp = wifi_1;
								wifi_2_tmp = wifi_2;
								wifi_3_tmp = wifi_3;
								Log.d("test_version","hex 2="+Integer.parseInt(array_mostIntegration[0])+"|"+Integer.parseInt(array_mostIntegration[1])+"|"+Integer.parseInt(array_mostIntegration[2]));

								Log.e("SettingActivity","Upload most integration micom module");
								// V030500 gives 3, 5, 0. This path uploads without comparing
								// versions, so it runs even when the micom is already at 3.5.0.
								new UploadFile(0, MOST_1, MOST_2, MOST_3, MOST_FW).execute();
								iv_hubfw.setEnabled(false);
								Log.d("crc","--------6-----------");
								hide_fw= true;
								break;
							default:
								showPopupNoNewVersion();
								break;
						}
					}
				}
			}else if(micom_1==2){
				Log.d("upFirmware","VersionHarman.txt started");
				InputStream inputStream = getAssets().open("VersionHarman.txt");
				byte [] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				String string = new String(buffer);
				Log.d("upfimware",string);
				String string_wifi = string.substring(0,string.indexOf("wifi_firmware.bin")-1);
				String string_mincom = string.substring(string.indexOf("wifi_firmware.bin")+"wifi_firmware.bin".length()+2,string.indexOf("HUD_MICOM_20151125_V020300_FOR_HARMAN.hex")-1);
				String[] array_wifi = string_wifi.split("\\.");
				String[] array_mincom = string_mincom.split("\\.");
				Log.d("upfimware",""+array_wifi.length);
				for(int i=0;i<array_wifi.length;i++){
					Log.d("array_wifi",""+array_wifi[i]);
				}
				for(int i=0;i<array_mincom.length;i++){
					Log.d("array_mincom","array_mincom_1_2_0="+array_mincom[i]);
				}

				Version version_wifi_bin = new Version(string_wifi);
				Version version_wifi = new Version(wifi);
				Version version_mincom = new Version(string_mincom);
				Version version_micom = new Version(micom);
				if(version_wifi_bin.compareTo(version_wifi)>0){
					Log.e("SettingActivity","Upload wifi module");
					isWifiNew = version_mincom.compareTo(version_micom)>0;
					new UploadFile(1, Integer.parseInt(array_wifi[0]), Integer.parseInt(array_wifi[1]), Integer.parseInt(array_wifi[2]), WIFI_MODULE).execute();
				}else{
					if( version_mincom.compareTo(version_micom)>0){
						isWifiNew=false;
						if(numberUpload == 2){
							numberUpload =3;
						}else {
							numberUpload =2;
						}
						micom_1_tmp= Integer.parseInt(array_mincom[0]);
						micom_2_tmp= Integer.parseInt(array_mincom[1]);
						micom_3_tmp= Integer.parseInt(array_mincom[2]);

						wifi_1_tmp = wifi_1;
						wifi_2_tmp = wifi_2;
						wifi_3_tmp = wifi_3;
						Log.d("test_version","hex 1="+Integer.parseInt(array_mincom[0])+"|"+Integer.parseInt(array_mincom[1])+"|"+Integer.parseInt(array_mincom[2]));

						Log.e("SettingActivity","Upload micom module: " + "HUD_MICOM_20151125_V020300_FOR_HARMAN.hex");
						new UploadFile(0, 2, 3,0,"HUD_MICOM_20151125_V020300_FOR_HARMAN.hex").execute();
						iv_hubfw.setEnabled(false);
						Log.d("crc","--------6-----------");
						hide_fw= true;
					}else {
						showPopupNoNewVersion();
					}
				}
			}

		} catch (Exception e) {
			Log.d("error","e"+e.toString());
		}

	}
	/**
	 * Shows a non-cancelable "No new version" dialog that only the OK button closes.
	 */
	private void showPopupNoNewVersion() {
		LayoutInflater inflater = getLayoutInflater();
		final View popupView_fw = inflater.inflate(R.layout.popup_frimware, null);
		// These locals shadow the fields of the same name. Only popup_friware is stored, so the OK
		// listener cancels this dialog.
		TextView tv_notice_fw = (TextView) popupView_fw.findViewById(R.id.tv_notice_fw);
		tv_notice_fw.setText("No new version");
		Button bt_ok = (Button) popupView_fw.findViewById(R.id.bt_ok);
		bt_ok.setText("OK");
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_friware.cancel();
			}
		});

		RelativeLayout bg_title_fw = (RelativeLayout) popupView_fw.findViewById(R.id.bg_title_fw);

		RelativeLayout bg_notice_fw = (RelativeLayout) popupView_fw.findViewById(R.id.bg_notice_fw);

		LinearLayout bg_button_fw =(LinearLayout) popupView_fw.findViewById(R.id.bg_button_fw);

		popup_friware = new Dialog(SettingActivity.this);


		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(popup_friware.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The window feature has to be requested before setContentView, or Android throws.
		popup_friware.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popup_friware.setContentView(popupView_fw, lp);
		popup_friware.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popup_friware.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup_friware.setCancelable(false);

		popup_friware.show();

		// Theme colours are applied after show(). For any value other than "bmw" or "mini",
		// including the default "no", the layout's own colours stay.
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE);
		String popup = preferences.getString("popup_bmw_or_mini", "no");
		if (popup.equals("bmw")) {
			bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
			bt_ok.setTextColor(Color.WHITE);
			tv_notice_fw.setTextColor(Color.BLACK);
			bg_title_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
			bg_notice_fw.setBackgroundColor(Color.WHITE);
			bg_button_fw.setBackgroundColor(Color.WHITE);

		} else if (popup.equals("mini")) {
			bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
			bt_ok.setTextColor(colorStateList1);
			tv_notice_fw.setTextColor(Color.WHITE);
			bg_title_fw.setBackgroundColor(Color.parseColor("#99ff00"));
			bg_notice_fw.setBackgroundColor(Color.parseColor("#262626"));
			bg_button_fw.setBackgroundColor(Color.parseColor("#262626"));
		}

	}

	/**
	 * Reads the micom version saved in preferences and sets up the navigation buttons to match.
	 */
	private void checkNavigation() {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE);
		micom_1 = sharedPreferences.getInt("MICOM_MAJOR",0);
		micom_2 = sharedPreferences.getInt("MICOM_MINOR",0);
		micom_3 = sharedPreferences.getInt("MICOM_REV",0);

		Log.d("SettingActivity", "Micom: " + micom_1 + "." + micom_2 + "." + micom_3);

		// 0.0.0 is the default when no version has been stored. The navigation section stays
		// locked until a version is known.
		if(micom_1 ==0 &&micom_2 ==0&&micom_3 ==0){
			bt_navigation.setEnabled(false);
			bt_navigation.setClickable(false);
			bt_navigation.setOnClickListener(null);
		}else {
			bt_navigation.setEnabled(true);
			bt_navigation.setClickable(true);
			bt_navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SharedPreferences preferences = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", Context.MODE_PRIVATE);
					String popup = preferences.getString("popup_bmw_or_mini", "no");

					if (popup.equals("bmw")) {

						et_ssid.clearFocus();
						// Each click toggles the lower section.
						if (ln_down.getVisibility() == View.VISIBLE) {
							ln_down.setVisibility(View.GONE);
							bt_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.android_compatible_utton));
							bt_navigation.setText(getString(R.string.navigation_mini));
						} else {
							ln_down.setVisibility(View.VISIBLE);
							// Posting the scroll lets it run after the newly visible section has
							// been laid out. Otherwise fullScroll would stop at the old bottom.
							scrollView1.post(new Runnable() {
								@Override
								public void run() {
									// smooth scroll to the bottom
									scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
									et_ssid.clearFocus();
									bt_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.android_compatible_utton));
									bt_navigation.setText(getString(R.string.navigation_mini));
								}

							});

						}
					} else if (popup.equals("mini")) {
						et_ssid.clearFocus();
						if (ln_down.getVisibility() == View.VISIBLE) {
							ln_down.setVisibility(View.GONE);
							bt_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.compatible_button_mini_nor));
							bt_navigation.setText(getString(R.string.navigation_mini));
						} else {
							ln_down.setVisibility(View.VISIBLE);
							scrollView1.post(new Runnable() {
								@Override
								public void run() {
									// smooth scroll to the bottom
									scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
									et_ssid.clearFocus();
									bt_navigation.setBackground(deprecatedUtils.getDrawable(R.drawable.compatible_button_mini_sel));
									bt_navigation.setText(getString(R.string.navigation_mini));
								}

							});

						}

					}

				}
			});
			// All three buttons are hidden first, so a repeat call with a different major version
			// leaves no stale button showing.
			btnWaze.setVisibility(View.GONE);
			btnSpeedify.setVisibility(View.GONE);
			btnGarminNavigation.setVisibility(View.GONE);
			//Show Waze if Micom >=3
			if(micom_1 >=3){
				btnWaze.setVisibility(View.VISIBLE);
				btnSpeedify.setVisibility(View.VISIBLE);
				btnWaze.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// When firmware is available, the Waze button opens the update screen and
						// starts the firmware flow instead of opening Waze.
						if (isFWAvailable) {
							viewFlipper.showNext();
							viewUpdateMost.setVisibility(View.GONE);
							viewUpdateMostIntegration.setVisibility(View.GONE);
							btnShowHideUpdateMost.setVisibility(View.GONE);
							showSoftwareVersion();
							iv_hubfw.performClick();
						} else {
							SpeedifyManager.getInstance().setNeedReloadWaze(true);
							openWazeMap();
						}
					}
				});
				btnSpeedify.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If Speedify is not installed, the Play Store page for it opens.
						if (!SpeedifyManager.getInstance().checkForSpeedify()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.speedify.speedifyandroid"));
							startActivity(intent);
						} else {
							SpeedifyManager.getInstance().openUI();
						}
					}
				});
			}else {
				// A major version below 3 gets the Garmin button instead of Waze and Speedify.
				btnGarminNavigation.setVisibility(View.VISIBLE);
				btnGarminNavigation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							// The EU package is tried before the NA one. The dialog appears only
							// if neither is installed.
							Intent i = SettingActivity.this.getPackageManager()
									.getLaunchIntentForPackage("com.navigon.navigator_hud_plus_eu");
							if (i != null) {
								startActivityForResult(i, 0);
							} else {
								Intent i2 = SettingActivity.this.getPackageManager()
										.getLaunchIntentForPackage("com.navigon.navigator_hud_plus_na");
								if (i2 != null) {
									startActivityForResult(i2, 0);
								} else {
									popup_application();
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				});
			}

		}
	}

    // Compares the bundled firmware versions with the device's and enables or disables the update buttons
    void disable_fw(final int projectID) {
        rl_all.setVisibility(View.VISIBLE);
        tv_wifi.setText(":  " + wifi);
        tv_micom.setText(":  " + micom);
        // The preference holds "bmw" or "mini". With the default "no", every branch below still
        // sets the enabled state but leaves backgrounds and tags unchanged.
        final SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
        String mini_bmw = settings.getString("popup_bmw_or_mini", "no");


        // Only project IDs 1 and 3 use Version.txt; every other ID reads the Harman version file
        // and never shows the MOST update views.
        if (projectID != 1 && projectID != 3) {
            isFWAvailable = false;
            viewUpdateMostIntegration.setVisibility(View.GONE);
            viewUpdateMost.setVisibility(View.GONE);
            btnShowHideUpdateMost.setVisibility(View.GONE);
            //VersionHarman.txt

            InputStream is = null;
            byte[] buffere = null;
            String string = "";
            try {
                Log.d("upfirmware", "VersionHarman.txt start");
                is = getAssets().open("VersionHarman.txt");
                // available() is taken as the whole file size, and a single read fills the buffer.
                // If opening fails, only a log entry is written and buffere stays null.
                int size = is.available();
                buffere = new byte[size];
                is.read(buffere);
                is.close();
            } catch (Exception e) {
                Log.d("vo", "e" + e.toString());
            }
            string = new String(buffere);
            Log.d("chuoi", string);
            // Each version sits directly before its file name with one separator character between
            // them. If the marker is at index 6, substring(0, 5) gives "1.2.1". A marker missing
            // from the file makes the end index negative, and substring throws.
            String string_wifi = string.substring(0, string.indexOf("wifi_firmware.bin") - 1);
            // Skips the 17 characters of the file name plus two separator characters to reach the
            // next version string.
            String string_mincom = string.substring(string.indexOf("wifi_firmware.bin") + "wifi_firmware.bin".length() + 2, string.indexOf("HUD_MICOM_20151125_V020300_FOR_HARMAN.hex") - 1);


            String[] array_wifi = string_wifi.split("\\.");
            String[] array_mincom = string_mincom.split("\\.");
            Log.d("upfimware", array_wifi.length + "");
            for (int i = 0; i < array_wifi.length; i++) {
                Log.d("array_wifi", "" + array_wifi[i]);
            }
            for (int i = 0; i < array_mincom.length; i++) {
                Log.d("array_mincom", "array_mincom_1_2_0=" + array_mincom[i]);
            }
            Version version_wifi_bin = new Version(string_wifi);
            Version version_wifi = new Version(wifi);
            Version version_mincom = new Version(string_mincom);
            Version version_micom = new Version(micom);
            Log.d("chuoi", "da vo");
            String[] parts = wifi.split("\\."); // escape .
            String firstNumberWifi = "";
            if (parts.length != 0) {
                firstNumberWifi = parts[0];
            }
            // Branch order decides the result: the first newer bundled version wins, and the Wi-Fi
            // check runs before the MICOM check. A Wi-Fi update is offered only to devices whose
            // Wi-Fi version starts with major number 2.
            if (version_wifi_bin.compareTo(version_wifi) > 0 && firstNumberWifi.equals("2")) {
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setEnabled(true);
                    // The tag stores the drawable id that was just set, so the button's current
                    // look can be read back from the view.
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setEnabled(true);
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                }
            } else if (version_mincom.compareTo(version_micom) > 0) {
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setEnabled(true);
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setEnabled(true);
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                }
            } else {
                iv_hubfw.setEnabled(false);
                viewUpdateMostIntegration.setVisibility(View.GONE);
                btnShowHideUpdateMost.setEnabled(false);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    iv_hubfw.setTag(R.drawable.disable_bmw_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_bmw_);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    iv_hubfw.setTag(R.drawable.disable_mini_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_mini_);
                }
                hide_fw = true;
            }
        }
        else {
            InputStream is = null;
            byte[] buffere = null;
            String string = "";
            try {
                is = getAssets().open(VERSION_TXT);
                int size = is.available();
                buffere = new byte[size];
                is.read(buffere);
                is.close();
            } catch (Exception e) {
                Log.d("vo", "e" + e.toString());
            }
            string = new String(buffere);
            Log.d("chuoi", string);
            // Version.txt lists four versions in fixed order: Wi-Fi, MICOM 1.2.0, MICOM 1.3.0 and
            // MOST MICOM. Each one is delimited by the next file name, so all four names must be
            // present.
            String string_wifi = string.substring(0, string.indexOf("wifi_firmware.bin") - 1);
            String string_mincom_1_2_0 = string.substring(string.indexOf("wifi_firmware.bin") + "wifi_firmware.bin".length() + 2, string.indexOf("HUD_MICOM_20150316_V010200.hex") - 1);
            String string_mincom_1_3_0 = string.substring(string.indexOf("HUD_MICOM_20150316_V010200.hex") + "HUD_MICOM_20150316_V010200.hex".length() + 2, string.indexOf("HUD_MICOM_20150325_V010300.hex") - 1);
            String string_mostIntegration = string.substring(string.indexOf("HUD_MICOM_20150325_V010300.hex") + "HUD_MICOM_20150325_V010300.hex".length() + 2, string.indexOf("HUD_MICOM_20181210_V030500.hex") - 1);

            Log.d("upfimware", string_wifi + "|" + string_mincom_1_2_0 + "|" + string_mincom_1_3_0 + "|" + string_mostIntegration);

            String[] array_wifi = string_wifi.split("\\.");
            String[] array_mincom_1_3_0 = string_mincom_1_3_0.split("\\.");
            Log.d("upfimware", array_wifi.length + "");

            Version version_wifi_bin = new Version(string_wifi);
            Version version_wifi = new Version(wifi);
            Version version_mincom_1_2_0 = new Version(string_mincom_1_2_0);
            Version version_mincom_1_3_0 = new Version(string_mincom_1_3_0);
            Version version_mostIntegration = new Version(string_mostIntegration);
            Version version_micom = new Version(micom);
            Log.d("chuoi", "da vo");
            // Only ID 1 or 3 reaches this branch. ID 1 shows the MOST views; ID 3 hides them
            // together with the whole version panel.
            if (projectID < 3) {
                viewUpdateMost.setVisibility(View.VISIBLE);
                btnShowHideUpdateMost.setVisibility(View.VISIBLE);
            } else {
                viewUpdateMostIntegration.setVisibility(View.GONE);
                viewUpdateMost.setVisibility(View.GONE);
                btnShowHideUpdateMost.setVisibility(View.GONE);
                rl_all.setVisibility(View.GONE);
            }

            // Ranked checks: a newer bundled Wi-Fi version enables both the firmware button and
            // the MOST button. A newer old-MICOM version enables only the firmware button.
            if (version_wifi_bin.compareTo(version_wifi) > 0) {
                isFWAvailable = true;
                iv_hubfw.setEnabled(true);
                btnShowHideUpdateMost.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    btnShowHideUpdateMost.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    btnShowHideUpdateMost.setTag(R.drawable.press_mini);
                }
            } else if (version_mincom_1_2_0.compareTo(version_micom) > 0) {
                isFWAvailable = true;
                iv_hubfw.setEnabled(true);
                btnShowHideUpdateMost.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    btnShowHideUpdateMost.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    btnShowHideUpdateMost.setTag(R.drawable.press_mini);
                }
            } else if (version_mincom_1_3_0.compareTo(version_micom) > 0) {
                isFWAvailable = true;
                iv_hubfw.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    iv_hubfw.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    iv_hubfw.setTag(R.drawable.press_mini);
                }
            } else if (version_mostIntegration.compareTo(version_micom) > 0) {
                isFWAvailable = true;
                if (projectID >= 3) {
                    iv_hubfw.setEnabled(true);
                    if (mini_bmw.equals("bmw")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                        iv_hubfw.setTag(R.drawable.press);
                    } else if (mini_bmw.equals("mini")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                        iv_hubfw.setTag(R.drawable.press_mini);
                    }
                } else {
                    iv_hubfw.setEnabled(false);
                    if (mini_bmw.equals("bmw")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                        iv_hubfw.setTag(R.drawable.disable_bmw_);
                    } else if (mini_bmw.equals("mini")) {
                        iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                        iv_hubfw.setTag(R.drawable.disable_mini_);
                    }
                }
                btnShowHideUpdateMost.setEnabled(true);
                if (mini_bmw.equals("bmw")) {
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
                    btnShowHideUpdateMost.setTag(R.drawable.press);
                } else if (mini_bmw.equals("mini")) {
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
                    btnShowHideUpdateMost.setTag(R.drawable.press_mini);
                }
            } else {
                // Nothing bundled is newer than the device, so both buttons are disabled and the
                // integration view is hidden.
                isFWAvailable = false;
                iv_hubfw.setEnabled(false);
                viewUpdateMostIntegration.setVisibility(View.GONE);
                btnShowHideUpdateMost.setEnabled(false);
                if (mini_bmw.equals("bmw")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    iv_hubfw.setTag(R.drawable.disable_bmw_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_bmw_);
                } else if (mini_bmw.equals("mini")) {
                    iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    iv_hubfw.setTag(R.drawable.disable_mini_);
                    btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                    btnShowHideUpdateMost.setTag(R.drawable.disable_mini_);
                }
                hide_fw = true;
            }
        }

    }
    /**
     * Selects one info tab: 1 is imprint, 2 is legal, 3 is software. Other values, or a brand
     * preference other than "bmw" or "mini", leave the tabs as they are. Only the software tab
     * shows the exit button.
     */
    void swap_tab(int click) {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
        String mini_bmw = settings.getString("popup_bmw_or_mini", "no");
        if (mini_bmw.equals("bmw")) {
            switch (click) {
                case 1:
                    // The selected BMW tab gets the selected background and text colour #1c69d4;
                    // the others get the normal background and grey text.
                    iv_exit.setVisibility(View.GONE);
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_sel_bmw_imprint));
                    iv_imprint.setTextColor(Color.parseColor("#1c69d4"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));
                    iv_legal.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));
                    iv_software.setTextColor(Color.parseColor("#a8a8a8"));
                    break;
                case 2:
                    iv_exit.setVisibility(View.GONE);
                    iv_imprint.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));

                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_sel_bmw_));
                    iv_legal.setTextColor(Color.parseColor("#1c69d4"));

                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));
                    iv_software.setTextColor(Color.parseColor("#a8a8a8"));
                    break;
                case 3:
                    iv_exit.setVisibility(View.VISIBLE);
                    iv_imprint.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));

                    iv_legal.setTextColor(Color.parseColor("#a8a8a8"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_nor_bmw_));

                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.info_tab_sel_bmw_));
                    iv_software.setTextColor(Color.parseColor("#1c69d4"));
                    break;
            }
        } else if (mini_bmw.equals("mini")) {
            switch (click) {
                case 1:
                    // MINI tabs use white text on the selected tab and #858585 text on the others.
                    iv_exit.setVisibility(View.GONE);

                    iv_imprint.setTextColor(Color.parseColor("#ffffff"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_selected_mini));

                    iv_legal.setTextColor(Color.parseColor("#858585"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_software.setTextColor(Color.parseColor("#858585"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));
                    break;
                case 2:
                    iv_exit.setVisibility(View.GONE);

                    iv_imprint.setTextColor(Color.parseColor("#858585"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_legal.setTextColor(Color.parseColor("#ffffff"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_selected_mini));

                    iv_software.setTextColor(Color.parseColor("#858585"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));
                    break;
                case 3:
                    iv_exit.setVisibility(View.VISIBLE);

                    iv_imprint.setTextColor(Color.parseColor("#858585"));
                    iv_imprint.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_legal.setTextColor(Color.parseColor("#858585"));
                    iv_legal.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_not_selected_mini));

                    iv_software.setTextColor(Color.parseColor("#ffffff"));
                    iv_software.setBackground(deprecatedUtils.getDrawable(R.drawable.button_infor_tab_selected_mini));
                    break;
            }
        }
    }

	// The view tags hold the id of the drawable currently shown, which decides the current theme.
	void init_press_switch_background(){
		// A click toggles between the bmw and mini themes. The choice is saved first, the widgets
		// are re-tagged and redrawn, and then the seek bars and dialogs are restyled from the
		// saved value.
		rl_switch_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getTag() must hold an Integer here, because a null tag throws when unboxed. Only
				// the two logo ids act; any other tag skips both theme branches and the save.
				if(((Integer) iv_switch_version.getTag())==R.drawable.logo_mini){
					//save value
		        	SharedPreferences settings=getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
		    		SharedPreferences.Editor editor = settings.edit();
		    		editor.putString("popup_bmw_or_mini", "mini");
		    		editor.apply();
					
					init_change_background();
					swap_tab(tab);
					
					//switch the widgets to the mini theme
					//iv_hubfw
					if(((Integer) iv_hubfw.getTag())==R.drawable.disable_bmw_){
						iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
						iv_hubfw.setTag(R.drawable.disable_mini_);
					}else
						if(((Integer) iv_hubfw.getTag())==R.drawable.press){
						iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
						iv_hubfw.setTag(R.drawable.press_mini);
					}
					//btnShowHideUpdateMost
					 if(((Integer) btnShowHideUpdateMost.getTag())==R.drawable.disable_bmw_){
						 btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
						 btnShowHideUpdateMost.setTag(R.drawable.disable_mini_);
					 }else if(((Integer) btnShowHideUpdateMost.getTag())==R.drawable.press){
						 btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
						 btnShowHideUpdateMost.setTag(R.drawable.press_mini);
					 }
					 //iv_auto, iv_km_h, iv_ml_h
					 if(auto_kmh_milek==1){
						 // Values 1, 2 and 3 map to swap_iv(1), swap_iv(3) and swap_iv(5). The
						 // chosen unit is tagged with the "off" drawable and the other two with
						 // "on". Any other value leaves all three tags unchanged.
						 swap_iv(1);
						 iv_auto.setTag(R.drawable.setting_scroll_off_mini);
						 iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
						 iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);
					 }else if(auto_kmh_milek==2){
						 swap_iv(3);
						 iv_auto.setTag(R.drawable.setting_scroll_on_mini);
						 iv_km_h.setTag(R.drawable.setting_scroll_off_mini);
						 iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);
					 }else if(auto_kmh_milek==3){
						 swap_iv(5);
						 iv_auto.setTag(R.drawable.setting_scroll_on_mini);
						 iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
						 iv_ml_h.setTag(R.drawable.setting_scroll_off_mini);
					 }
					 //iv_height
					if(((Integer) iv_height.getTag())==R.drawable.settings_scroll_on){
						iv_height.setTag(R.drawable.setting_scroll_on_mini);
						iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
						tv_height.setTextColor(Color.parseColor("#888888"));
					}else{
						iv_height.setTag(R.drawable.setting_scroll_off_mini);
						iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
						tv_height.setTextColor(Color.parseColor("#888888"));
					}
					//iv_nm_kw, iv_hp, swapNmKw
					switch (nm_kw) {
					case 0:
						iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
						iv_hp.setTag(R.drawable.setting_scroll_off_mini);

						swapNmKw(0);
						break;

					case 1:
						iv_nm_kw.setTag(R.drawable.setting_scroll_on_mini);
						iv_hp.setTag(R.drawable.setting_scroll_off_mini);
						swapNmKw(1);
						break;
					case 2:
						iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
						iv_hp.setTag(R.drawable.setting_scroll_on_mini);
						swapNmKw(2);
						break;
					default:
						break;
					}
					//iv_cruisecontrol
					if(((Integer) iv_cruisecontrol.getTag())==R.drawable.settings_scroll_on){
						iv_cruisecontrol.setTag(R.drawable.setting_scroll_on_mini);
						iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
						tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
					}else{
						iv_cruisecontrol.setTag(R.drawable.setting_scroll_off_mini);
						iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
						tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
					}
					//iv_demo
					if(((Integer) iv_demo.getTag())==R.drawable.settings_scroll_on){
						iv_demo.setTag(R.drawable.setting_scroll_on_mini);
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
						tv_demo.setTextColor(Color.parseColor("#888888"));
					}else{
						iv_demo.setTag(R.drawable.setting_scroll_off_mini);
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
						tv_demo.setTextColor(Color.parseColor("#888888"));
					}
					//iv_all
					if(((Integer) iv_all.getTag())==R.drawable.settings_scroll_on){
						iv_all.setTag(R.drawable.setting_scroll_on_mini);
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
						tv_all.setTextColor(Color.parseColor("#888888"));
					}else{
						iv_all.setTag(R.drawable.setting_scroll_off_mini);
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
						tv_all.setTextColor(Color.parseColor("#888888"));
					}
					//iv_navigation
					if(((Integer) iv_navigation.getTag())==R.drawable.settings_scroll_on){
						// In the mini theme an enabled navigation switch is tagged
						// switch_auto_start_navi, not setting_scroll_on_mini. The bmw branch below
						// tests for that drawable to detect "on", so the two branches must change
						// together.
						iv_navigation.setTag(R.drawable.switch_auto_start_navi);
						iv_navigation.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.switch_auto_start_navi));
						tv_navigation.setTextColor(Color.parseColor("#888888"));
					}else{
						iv_navigation.setTag(R.drawable.setting_scroll_off_mini);
						iv_navigation.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
						tv_navigation.setTextColor(Color.parseColor("#888888"));
					}
					
				}else if(((Integer) iv_switch_version.getTag())==R.drawable.bmw_icon_tmp){
					//save value
		        	SharedPreferences settings=getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
		    		SharedPreferences.Editor editor = settings.edit();
		    		editor.putString("popup_bmw_or_mini", "bmw");
		    		editor.apply();
					
					init_change_background();
					swap_tab(tab);
					
					//switch the widgets to the bmw theme
					//iv_hubfw
					if(((Integer) iv_hubfw.getTag())==R.drawable.disable_mini_){
						iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
						iv_hubfw.setTag(R.drawable.disable_bmw_);
					}else if(((Integer) iv_hubfw.getTag())==R.drawable.press_mini){
						iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
						iv_hubfw.setTag(R.drawable.press);
					}
					//btnShowHideUpdateMost
					 if(((Integer) btnShowHideUpdateMost.getTag())==R.drawable.disable_mini_){
						 btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
						 btnShowHideUpdateMost.setTag(R.drawable.disable_bmw_);
					 }else if(((Integer) btnShowHideUpdateMost.getTag())==R.drawable.press_mini){
						 btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
						 btnShowHideUpdateMost.setTag(R.drawable.press);
					 }
					 //iv_auto, iv_km_h, iv_ml_h
					 if(auto_kmh_milek==1){
						 swap_iv(1);
						 iv_auto.setTag(R.drawable.settings_scroll_off);
						 iv_km_h.setTag(R.drawable.settings_scroll_on);
						 iv_ml_h.setTag(R.drawable.settings_scroll_on);
					 }else if(auto_kmh_milek==2){
						 swap_iv(3);
						 iv_auto.setTag(R.drawable.settings_scroll_on);
						 iv_km_h.setTag(R.drawable.settings_scroll_off);
						 iv_ml_h.setTag(R.drawable.settings_scroll_on);
					 }else if(auto_kmh_milek==3){
						 swap_iv(5);
						 iv_auto.setTag(R.drawable.settings_scroll_on);
						 iv_km_h.setTag(R.drawable.settings_scroll_on);
						 iv_ml_h.setTag(R.drawable.settings_scroll_off);
					 }
					 //iv_height
					if(((Integer) iv_height.getTag())==R.drawable.setting_scroll_on_mini){
						iv_height.setTag(R.drawable.settings_scroll_on);
						iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
						tv_height.setTextColor(Color.parseColor("#666666"));
					}else{
						iv_height.setTag(R.drawable.settings_scroll_off);
						iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
						tv_height.setTextColor(Color.parseColor("#9fa5af"));
					}
					
					//iv_nm_kw, iv_hp, swapNmKw
					switch (nm_kw) {
					case 0:
						swapNmKw(0);
						iv_nm_kw.setTag(R.drawable.settings_scroll_off);
						iv_hp.setTag(R.drawable.settings_scroll_off);
						break;

					case 1:
						swapNmKw(1);
						iv_nm_kw.setTag(R.drawable.settings_scroll_on);
						iv_hp.setTag(R.drawable.settings_scroll_off);
						break;
					case 2:
						swapNmKw(2);
						iv_nm_kw.setTag(R.drawable.settings_scroll_off);
						iv_hp.setTag(R.drawable.settings_scroll_on);
						break;
					default:
						break;
					}
					
					 //iv_cruisecontrol
					if(((Integer) iv_cruisecontrol.getTag())==R.drawable.setting_scroll_on_mini){
						iv_cruisecontrol.setTag(R.drawable.settings_scroll_on);
						iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
						tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));
					}else{
						iv_cruisecontrol.setTag(R.drawable.settings_scroll_off);
						iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
						tv_cruisecontrol.setTextColor(Color.parseColor("#9fa5af"));
					}
					//iv_demo
					if(((Integer) iv_demo.getTag())==R.drawable.setting_scroll_on_mini){
						iv_demo.setTag(R.drawable.settings_scroll_on);
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
						tv_demo.setTextColor(Color.parseColor("#666666"));
					}else{
						iv_demo.setTag(R.drawable.settings_scroll_off);
						iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
						tv_demo.setTextColor(Color.parseColor("#9fa5af"));
					}
					//iv_all
					if(((Integer) iv_all.getTag())==R.drawable.setting_scroll_on_mini){
						iv_all.setTag(R.drawable.settings_scroll_on);
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
						tv_all.setTextColor(Color.parseColor("#666666"));
					}else{
						iv_all.setTag(R.drawable.settings_scroll_off);
						iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
						tv_all.setTextColor(Color.parseColor("#9fa5af"));
					}
					//iv_navigation
					if(((Integer) iv_navigation.getTag())==R.drawable.switch_auto_start_navi){
						iv_navigation.setTag(R.drawable.settings_scroll_on);
						iv_navigation.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
						tv_navigation.setTextColor(Color.parseColor("#666666"));
					}else{
						iv_navigation.setTag(R.drawable.settings_scroll_off);
						iv_navigation.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
						tv_navigation.setTextColor(Color.parseColor("#9fa5af"));
					}
					
				}
				
				//for seek bar
				String popup_bmw_or_mini = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
				// This reads back the value just stored. apply() updates the in-memory preferences
				// at once, so the new theme is seen here. If the switch icon's tag held neither
				// logo, nothing was stored this time; an unset key yields "no", and then neither
				// theme is styled.
				if(popup_bmw_or_mini.equals("bmw")){
					ln_seekbar_speed.removeAllViews();
	     		   	// A fresh bar is inflated for each theme, so sb_speek is replaced and its max,
	     		   	// progress and listener must be set again on every switch. With a null parent
	     		   	// the root's layout_ attributes are not applied.
	     		   	View view=getLayoutInflater().inflate(R.layout.seekbar_speed_bmw, null);
	     		   	sb_speek=(MySeekBar) view.findViewById(R.id.sb_speek_bmw_);
	     		   	// The bar counts steps, not raw values. For example, min_speed 40, max_speed
	     		   	// 200 and step 10 give a max of 16. A step of zero throws ArithmeticException
	     		   	// here.
	     		   	sb_speek.setMax((max_speed-min_speed)/step);
	     		   	// Progress is restored before the listener is attached, so restoring it does
	     		   	// not fire change_sb_speed on the new bar.
	     		   	sb_speek.setProgress(pb_speed);
	     		   	sb_speek.setOnSeekBarChangeListener(change_sb_speed);
	     		   	ln_seekbar_speed.addView(view);	     		   
	     		   txvSeekBarValue_Speed.setTextColor(Color.BLACK);
	     		   	
	     		   	//add seek bar for led
	     		   	ln_seekbar_led.removeAllViews();
	     		   	// The same holds for the led bar: sb_led is a new view, and its listener is
	     		   	// attached only after its progress is set.
	     		   	View view_led=getLayoutInflater().inflate(R.layout.seekbar_led_bmw, null, false);
	     		   	sb_led=(MySeekBar) view_led.findViewById(R.id.sb_led_bmw_);
	     		   	// The led bar divides by the same step as the speed bar. For example, min_led
	     		   	// 0, max_led 100 and step 10 give 10 positions.
	     		   	sb_led.setMax((max_led-min_led)/step);
	     		   	sb_led.setProgress(pg_led);
	     		   	sb_led.setOnSeekBarChangeListener(change_sb_led);
	     		   	ln_seekbar_led.addView(view_led);
	     		   	txvSeekBarValue_led.setTextColor(Color.BLACK);
	     		   	bt_yes.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
	     		   	bt_yes.setTextColor(Color.WHITE);
	     			bt_no.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
	     			bt_no.setTextColor(Color.WHITE);
	     			tv_notice.setTextColor(Color.BLACK);
	     			bg_title.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
	     			bg_notice.setBackgroundColor(Color.WHITE);
	     			bg_button.setBackgroundColor(Color.WHITE);
	     			
	     			//firmware
	     			try{
	     			    bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press));
	     			    bt_ok.setTextColor(Color.WHITE);
	     				tv_notice_fw.setTextColor(Color.BLACK);
	     				bg_title_fw.setBackground(deprecatedUtils.getDrawable(R.drawable.popup_titile_background_bmw_));
	     				bg_notice_fw.setBackgroundColor(Color.WHITE);
	     				bg_button_fw.setBackgroundColor(Color.WHITE);
					}catch(Exception ex){}
					
				}else if(popup_bmw_or_mini.equals("mini")){
					// This mirrors the bmw branch with the mini layouts and ids. Values such as
					// max and progress come from the same fields, so the position carries across
					// themes.
					ln_seekbar_speed.removeAllViews();
	     		   	View view=getLayoutInflater().inflate(R.layout.seekbar_speed_mini, null);
	     		   	sb_speek=(MySeekBar) view.findViewById(R.id.sb_speek_mini_);
	     		   	sb_speek.setMax((max_speed-min_speed)/step);
	     		   	sb_speek.setProgress(pb_speed);
	     		   	sb_speek.setOnSeekBarChangeListener(change_sb_speed);
	     		   	ln_seekbar_speed.addView(view);
	     		   	txvSeekBarValue_Speed.setTextColor(Color.WHITE);
	     		   	
	     		   	//add seek bar for led
	     		   	ln_seekbar_led.removeAllViews();
	     		   	View view_led=getLayoutInflater().inflate(R.layout.seekbar_led_mini, null, false);
	     		   	sb_led=(MySeekBar) view_led.findViewById(R.id.sb_led_mini_);
	     		   	sb_led.setMax((max_led-min_led)/step);
	     		   	sb_led.setProgress(pg_led);
	     		   	sb_led.setOnSeekBarChangeListener(change_sb_led);
	     		   	ln_seekbar_led.addView(view_led);
	     		   	txvSeekBarValue_led.setTextColor(Color.WHITE);
	     		   	bt_yes.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
	     		   	// The mini buttons take their text colour from colorStateList1 instead of a
	     		   	// fixed colour.
	     		   	bt_yes.setTextColor(colorStateList1);
	     			bt_no.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
	     			bt_no.setTextColor(colorStateList1);
	     			tv_notice.setTextColor(Color.WHITE);
	     			bg_title.setBackgroundColor(Color.parseColor("#99ff00"));
	     			bg_notice.setBackgroundColor(Color.parseColor("#262626"));
	     			bg_button.setBackgroundColor(Color.parseColor("#262626"));
	     			//firmware
	     			try{
	     				
	     			    bt_ok.setBackground(deprecatedUtils.getDrawable(R.drawable.press_mini));
	     			    bt_ok.setTextColor(colorStateList1);
	     				tv_notice_fw.setTextColor(Color.WHITE);
	     				bg_title_fw.setBackgroundColor(Color.parseColor("#99ff00"));
	     				bg_notice_fw.setBackgroundColor(Color.parseColor("#262626"));
	     				bg_button_fw.setBackgroundColor(Color.parseColor("#262626"));
					}catch(Exception ex){}
				}
				
			}
		});
	}
	
	/**
	 * 切换单位状态时，更新文字颜色和滑杆图片
	 * @param state 0 全部关闭，1 选中 Nm/Kw，2 选中 hp
	 */
	private void swapNmKw(int state){
		//读取当前的品牌主题（bmw 或 mini）
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
				"Popup_bmw_or_mini", Context.MODE_PRIVATE);
		// The stored theme is compared exactly and case-sensitively, so a missing preference (read
		// as "no") or any value besides "bmw" or "mini" leaves both labels and both sliders
		// unchanged.
		String bmw_or_mini = sharedPreferences.getString("popup_bmw_or_mini","no");
		int strColorOn=0;
		int strColorOff=0;
		if(bmw_or_mini.equals("bmw")){
			strColorOn = Color.parseColor("#666666");
			strColorOff = Color.parseColor("#9FA5AF");
			// A state outside 0 to 2 falls to default and changes nothing.
			switch (state) {
			case 0:
				tv_nm_kw.setTextColor(strColorOff);
				tv_hp.setTextColor(strColorOff);
				iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
				iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
				break;
			case 1:
				tv_nm_kw.setTextColor(strColorOn);
				tv_hp.setTextColor(strColorOff);
				iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
				iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
				break;
			case 2:
				tv_nm_kw.setTextColor(strColorOff);
				tv_hp.setTextColor(strColorOn);
				iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
				iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
				break;
			default:
				break;
			}
		}else if(bmw_or_mini.equals("mini")){
			// In the mini theme the on and off colours are the same grey, so only the slider
			// images show which unit is selected.
			strColorOn = Color.parseColor("#888888");
			strColorOff = Color.parseColor("#888888");
			switch (state) {
			case 0:
				tv_nm_kw.setTextColor(strColorOn);
				tv_hp.setTextColor(strColorOn);
				iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
				iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
				break;
			case 1:
				tv_nm_kw.setTextColor(strColorOn);
				tv_hp.setTextColor(strColorOff);
				iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
				iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
				break;
			case 2:
				tv_nm_kw.setTextColor(strColorOn);
				tv_hp.setTextColor(strColorOff);
				iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
				iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
				break;
			default:
				break;
			}
		}
	}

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

    /*
     * Streams a firmware image from the app's assets over the socket in blocks,
     * reports progress to a dialog, and paces the dialog while the device works.
     */
    class UploadFile extends AsyncTask<String, String, String> {
        private int w1, w2, w3;
        private int status;
        private ProgressDialog pDialog = new ProgressDialog(SettingActivity.this);
        private String url;

        UploadFile(int status, int w1, int w2, int w3, String url) {
            this.w1 = w1;
            this.w2 = w2;
            this.w3 = w3;
            this.status = status;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String msg;
            if (uploadedFiles == 0) {
                msg = SettingActivity.this.getString(R.string.uploading);
            } else if (uploadedFiles == 1) {
                msg = SettingActivity.this.getString(R.string.uploading_2);
            } else {
                msg = SettingActivity.this.getString(R.string.uploading_3);
            }

            uploadedFiles++;
            //show dialog progress bar for uploading
            this.pDialog.setMessage(msg);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(
                    ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            //disable upload of the next file
            uploadNextFile = false;
            pDialog.show();
        }

        volatile boolean exit = true;
        int run = 0;

        @Override
        protected String doInBackground(String... strings) {
            try {
                Date d = new Date();
                long timeSecond = d.getTime();
                Log.d("thoigian", timeSecond + "|");
                exit = true;
                run = 0;
                new Thread(new Runnable() {
                    public void run() {
                        while (exit == true) {
                            try {
                                Thread.sleep(500);
                                publishProgress(run + "");
                                run++;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            check_status_update_frimware = true;
                        }

                    }
                }).start();
                //tinh kich thuóc file
                InputStream sizeStream = getAssets().open(url);
                int iLen = sizeStream.available();
                sizeStream.close();
                //ghi chuoi xac thuc
                byte[] checksum = intToByteArray(iLen);
                byte[] packet = new byte[10];
                packet[0] = 123;
                packet[1] = 0x06;
                packet[2] = (byte) status;
                for (int i = 0; i < checksum.length; i++)
                    packet[i + 3] = checksum[i];
                packet[7] = (byte) w1;
                packet[8] = (byte) w2;
                packet[9] = (byte) w3;
                Log.d("", "--------File start-----------");
                DataOutputStream outStream = new DataOutputStream(socket.getOutputStream());
                outStream.write(packet);
                Log.d("", "--------File GIUA start-----------");
                DataInputStream ins = new DataInputStream(socket.getInputStream());
                byte[] instr = new byte[2];
                ins.readFully(instr, 0, instr.length);
                for (int i = 0; i < instr.length; i++) {
                    Log.d("frimware", instr[i] + "|" + i);
                }
                Log.d("", "--------Xong File start-----------");
                exit = false;
                InputStream inputStream = getAssets().open(url);
                outStream = new DataOutputStream(socket.getOutputStream());
                ins = new DataInputStream(socket.getInputStream());
                byte[] buffer = new byte[2048];
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = 0;
                }
                long dasendbyte = 0;
                int dem = inputStream.available();
                int phatran = 0;
                while (inputStream.read(buffer) > 0) {
                    byte[] buffer1 = new byte[2052];
                    buffer1[0] = 123;
                    buffer1[1] = 0x08;
                    for (int i = 0; i < buffer.length; i++) {
                        buffer1[i + 2] = buffer[i];
                    }
                    //tinh CRC
                    short val = (short) crc16_fw(buffer);
                    byte[] c = new byte[2];
                    c[0] = (byte) (val & 0xff);
                    c[1] = (byte) ((val >> 8) & 0xff);
                    buffer1[2050] = c[0];
                    buffer1[2051] = c[1];
                    dasendbyte += 2048;
                    if (status == 1) {
                        phatran = (int) ((90 - run) * dasendbyte / dem);
                        phatran += run;
                    } else if (status == 0) {
                        phatran = (int) ((50 - run) * dasendbyte / dem);
                        phatran += run;
                    }
                    publishProgress(phatran + "");
                    outStream.write(buffer1);
                    byte[] instr1 = new byte[2];
                    ins.readFully(instr1, 0, instr1.length);
                    String utf8 = new String(instr1, "UTF-8");
                    Log.d("", "Text Decryted a: " + utf8);
                    for (int i = 0; i < buffer.length; i++) {
                        buffer[i] = 0;
                    }
                    check_status_update_frimware = true;
                }
                inputStream.close();
                run = phatran;
                Log.d("", "");
                outStream.write(new byte[]{

                });
                Log.d("", "--------xuong roi ne-----------");
                outStream.write(new byte[]{});
                if (status == 1) {
                    int tren = iLen / 23200 + 5 + 10;

                    Date d1 = new Date();
                    long timeSecond1 = d1.getTime();
                    Log.d("thoigian", timeSecond1 + "|");
                    int sochenh = (int) (timeSecond1 - timeSecond) / 1000;
                    Log.d("thoigian", sochenh + "|");
                    Log.d("thoigian", tren + "|");
                    if (tren > sochenh) {
                        sochenh = tren - sochenh;
                        int mu = 0;
                        for (int i = 0; i < sochenh; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(sochenh * 1000 / sochenh);
                                mu += 1;
                                publishProgress((run + (int) (mu * 10 / sochenh)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    } else {
                        int mu = 0;
                        for (int i = 0; i < 5; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(500);
                                mu += 1;
                                publishProgress((run + (int) (mu * 10 / 5)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    }
                } else {
                    int tren = iLen / 3600 + 5 + 10;

                    Date d1 = new Date();
                    long timeSecond1 = d1.getTime();
                    Log.d("thoigian", timeSecond1 + "|");
                    int sochenh = (int) (timeSecond1 - timeSecond) / 1000;
                    Log.d("thoigian", sochenh + "|1");
                    Log.d("thoigian", tren + "|1");
                    if (tren > sochenh) {
                        sochenh = tren - sochenh;
                        Log.d("thoigian", sochenh + "|1");

                        int mu = 0;
                        for (int i = 0; i < sochenh; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(sochenh * 1000 / sochenh);
                                mu += 1;
                                publishProgress((run + (int) (mu * 50 / sochenh)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    } else {
                        sochenh = tren - sochenh;
                        int mu = 0;
                        for (int i = 0; i < sochenh; i++) {
                            try {
                                check_status_update_frimware = true;
                                Thread.sleep(sochenh * 1000 / 10);
                                mu += 1;
                                publishProgress((run + (int) (mu * 10 / sochenh)) + "");

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.d("thoigian", e.toString() + "|");

                            }

                        }

                    }
                }
            } catch (Exception e) {
                Log.d("frimware", "error " + e.toString());
                // The progress thread stops, and onPostExecute learns that the upload failed.
                exit = false;
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            this.pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Firmware-check flow. It marks an update as in progress, then reads the version table from
         * assets. It then picks which popup text and buttons to show from the device version fields
         * and UPDATE_TYPE.
         */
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
            IntrodutionActivity.timer.schedule(alive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
            // A failed upload gets no continue / complete popup: the keep-alive finds the lost
            // link, and the screen shows the HUD disconnected.
            if (args != null) {
                return;
            }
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
                inputStream = as.open(VERSION_TXT);
                int size = inputStream.available();
                byte[] bf = new byte[size];
                inputStream.read(bf);
                inputStream.close();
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
                mincom_1_2_0=chuoi.substring(chuoi.indexOf("wifi_firmware.bin")+"wifi_firmware.bin".length()+2,chuoi.indexOf("HUD_MICOM_20150316_V010200.hex")-1);
                mincom_1_3_0=chuoi.substring(chuoi.indexOf("HUD_MICOM_20150316_V010200.hex")+"HUD_MICOM_20150316_V010200.hex".length()+2,chuoi.indexOf("HUD_MICOM_20150325_V010300.hex")-1);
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
                else if (UPDATE_TYPE==MOST_UPDATE){//MOST INTEGRATION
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
                else if (UPDATE_TYPE==NORMAL_UPDATE){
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
                // colorStateList1 is set by the MINI branches of init_dialog and
                // init_change_background, one of which has run once MINI is the stored look.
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

	// Periodic keep-alive: sends command 16 and expects a 2-byte reply; reconnects on failure.
	class Alive extends TimerTask {
		@Override
		public void run() {
			try {
				if (Utils.getSharedPrefsString(SettingActivity.this, "fix_nfc").equals("yes")) {
					IntrodutionActivity.timer.cancel();
					
				}
				Log.d("alive", "alive setting " + Utils.getSharedPrefsString(SettingActivity.this, "fix_nfc"));
				byte[] buf = { 123, 16 };
				DataOutputStream os = new DataOutputStream(socket.getOutputStream());
				os.write(buf);
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				byte read[] = new byte[2];
				// A stream that closes before two bytes arrive throws, which leads to the
				// reconnect path below.
				dis.readFully(read, 0, read.length);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						count_popup = 0;
						check_connect = false;
						iv_demo.setEnabled(true);
						checkNavigation();
						disable_fw(micom_1);
					}
				});
				return;
			} catch (Exception e) {

				e.printStackTrace();
				IntrodutionActivity.timer.cancel();
				// The views are touched on the UI thread, not on the timer thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						check_connect = false;
						Log.d("chuoi", "alive setting error");
						iv_demo.setEnabled(false);
						try {
							if (return_apply) {
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// The socket is closed before init_thread_socket replaces it.
							socket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						init_thread_socket();
					}
				});
			}
		}
	}

	@SuppressLint("WorldWriteableFiles")
	class InitThread_config_values extends Thread {
		Handler mHandler;

		@Override
		public void run() {
			short crc16_return;

			try {
				pb_speed = sb_speek.getProgress();
				pg_led = sb_led.getProgress();

				// Both values use the same step. For example, min_speed 20 with progress 3 and
				// step 5 gives 35.
				value_speed = min_speed + sb_speek.getProgress() * step;
				value_led = min_led + sb_led.getProgress() * step;

				String auto = "0";
				if (cb_auto.isChecked()) {
					auto = "1";
				}
				// The speed byte carries value_speed plus 10. A value above 127 wraps to a
				// negative byte with the same low 8 bits (for example, 120 + 10 = 130 is sent as
				// -126, 0x82).
				byte[] buf = { (byte) ((int) value_speed + 10), (byte) value_led, (byte) Integer.parseInt(auto),
						(byte) Integer.parseInt(auto_kmh_mlh), (byte) Integer.parseInt(height),
						(byte) Integer.parseInt(nmkw), (byte) Integer.parseInt(control) };
				// The CRC covers only these seven payload bytes, not the 123 and 3 header.
				crc16_return = (short) crc16(buf);
				byte[] b_crc16_return = new byte[] { (byte) (crc16_return & 0xFF), (byte) (crc16_return >> 8 & 0xFF) };
				// Command 3: config values followed by the CRC16 (low byte first)
				byte[] buf_all = { 123, 3, (byte) ((int) value_speed + 10), (byte) value_led,
						(byte) Integer.parseInt(auto), (byte) Integer.parseInt(auto_kmh_mlh),
						(byte) Integer.parseInt(height), (byte) Integer.parseInt(nmkw),
						(byte) Integer.parseInt(control), b_crc16_return[0], b_crc16_return[1] };
			
				DataOutputStream os = new DataOutputStream(socket.getOutputStream());
				os.write(buf_all);
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				byte read[] = new byte[5];
				// This blocks until all five reply bytes arrive. A stream that ends early throws,
				// so the handler gets no message.
				dis.readFully(read, 0, read.length);
				

				for (int i = 0; i < read.length; i++) {
					Log.d("chuoi", read[i] + "|" + i);
				}
				// This is reached only after a full reply. Any parse, socket or read exception
				// skips it.
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			

			}
		}
	}

    @SuppressLint("WorldWriteableFiles")
    class InitThread_socket extends Thread {
        Handler mHandler;

        @Override
        public void run() {
            try {
                // An open socket is reused and only the fields below are decoded again. The
                // counters and the keep-alive timer are reset only when a new connection is made.
                if (socket == null || socket.isClosed()) {
                    socket = new Socket();
                    // The connect timeout is 2 s. A failure here skips all decoding and goes
                    // straight to the failure path.
                    socket.connect(new InetSocketAddress(host, port), 2000);

                    IntrodutionActivity.socket();
                    Alive alive = new Alive();
                    IntrodutionActivity.timer = new Timer();
                    // The first keep-alive runs after 4 s and then every 4 s, on a new Timer
                    // stored in IntrodutionActivity.
                    IntrodutionActivity.timer.schedule(alive, UPDATE_TIME_PERIOD, UPDATE_TIME_PERIOD);
                    Log.d("chuoi", " chay vo");
                    // A successful connect clears the failure counters, so the drop_sleep rule
                    // below counts from this point.
                    count_popup = 0;
                    drop_sleep = 0;
                    disable_apply = false;
                    Con_Mod_YN = 0;
                }
                //1
                recognition_code = "0x" + Integer.toHexString(IntrodutionActivity.message[0]);
                //2
                demarcation_code = "0x" + Integer.toHexString(IntrodutionActivity.message[1]);
                //3
                pb_speed = IntrodutionActivity.message[2];
                //4
                pg_led = IntrodutionActivity.message[3];
                //5
                lcd_auto = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[4]));
                //6
                unit_kind = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[5]));
                //7
                hsl = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[6]));
                //8
                nm_kw = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[7]));
                //9
                cruise = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[8]));

                // SSID: zero-terminated bytes from index 9 (before 40)
                int h = 0;

                for (int j = 9; j < 40; j++) {
                    if (IntrodutionActivity.message[j] == 0x00) {
                        h = j;
                        break;
                    }
                }
                Log.d("chuoi", "h::" + h);
                // If no zero byte appears in 9..39, h stays 0 and this allocates byte[-9]. That
                // throws NegativeArraySizeException into the failure path. A zero at index 9 gives
                // an empty SSID.
                byte[] token = new byte[h - 9];
                for (int j = 9; j < h; j++) {
                    token[j - 9] = IntrodutionActivity.message[j];
                }
                try {
                    // UTF-8 is a standard charset on every Java platform, so this catch does not
                    // run and ssid is replaced on each pass.
                    ssid = new String(token, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                //11
                Sec_Kind = Integer.parseInt(Integer.toHexString(IntrodutionActivity.message[41]));
                // security key: zero-terminated bytes from index 42 (before 104)
                int j = 0;
                int h1 = 0;
                for (j = 42; j < 104; j++) {
                    if (IntrodutionActivity.message[j] == 0x00) {
                        h1 = j;
                        break;
                    }
                }
                // If no zero byte appears in 42..103, h1 stays 0 and byte[-42] throws into the
                // failure path. A zero at index 42 gives an empty key.
                byte[] token1 = new byte[h1 - 42];
                for (j = 42; j < h1; j++) {
                    token1[j - 42] = IntrodutionActivity.message[j];
                }
                try {
                    Sec_key = new String(token1, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                //13
                micom_1 = IntrodutionActivity.message[106];
                micom_2 = IntrodutionActivity.message[107];
                micom_3 = IntrodutionActivity.message[108];

                // Bytes are signed, so each part lies in -128..127. For example, bytes 1, 2 and 0
                // give "1.2.0".
                micom = micom_1 + "." + micom_2 + "." + micom_3;

                // The version is saved before the UI update. apply() writes asynchronously.
                getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).edit()
                        .putInt("MICOM_MAJOR", micom_1)
                        .putInt("MICOM_MINOR", micom_2)
                        .putInt("MICOM_REV", micom_3).apply();

                Log.e("SettingActivity", "Version micom " + micom);

                Version version = new Version(micom);
                // These comparisons are only logged; nothing depends on them.
                Log.e("Setting compare", "01.00.00 is " + new Version("01.00.00").compareTo(version));
                Log.e("Setting compare", "01.02.00 is " + new Version("01.02.00").compareTo(version));

                //14
                wifi_1 = IntrodutionActivity.message[109];
                wifi_2 = IntrodutionActivity.message[110];
                wifi_3 = IntrodutionActivity.message[111];

                // wifi is only built here and is not read again in this method.
                wifi = wifi_1 + "." + wifi_2 + "." + wifi_3;
                //15
                Demo_flag = IntrodutionActivity.message[112];

                //16
                LED_Full_flag = IntrodutionActivity.message[113];

                // Views are touched only inside this Runnable, on the UI thread. Every field it
                // reads was written above before it is posted.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        actionStopCountdown(SettingActivity.this);
                        checkNavigation();
                        disable_fw(micom_1);
                        checkAutoStart();
                        et_ssid.setText(ssid);
                        et_pw.setText(Sec_key);
                        // Sec_Kind, lcd_auto, unit_kind, hsl, nm_kw and cruise were built by
                        // reading a byte's hex digits as decimal: 0x01 gives 1 and 0x12 gives 12.
                        // A byte containing a hex letter, such as 0x0A, makes parseInt throw,
                        // which sends the thread into the failure path.
                        if (Sec_Kind == 0) {
                            sp_sercurity.setSelection(0);
                            // spinner mirrors the selection: Sec_Kind 0 gives 0, 2 gives 1, and
                            // any other value, including 1, gives 2.
                            spinner = 0;
                        } else if (Sec_Kind == 2) {
                            sp_sercurity.setSelection(1);
                            spinner = 1;
                        } else {
                            sp_sercurity.setSelection(2);
                            spinner = 2;
                        }

                        // These are captured after the widgets are filled, so they hold the
                        // device's values rather than any user edit.
                        ssid_before = et_ssid.getText().toString().trim();
                        pw_before = et_pw.getText().toString();
                        sercurity_before = sp_sercurity.getSelectedItem().toString();

                        // setChecked calls an attached OnCheckedChangeListener synchronously when
                        // the state changes. check_change is false only for that call, which marks
                        // the change as coming from the device.
                        check_change = false;

                        if (lcd_auto == 1) {
                            cb_auto.setChecked(true);
                        } else {
                            cb_auto.setChecked(false);
                        }
                        check_change = true;

                        String which = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");
                        // Only "bmw" and "mini" restyle the unit, height, torque, cruise, demo and
                        // LED widgets. With the default "no", those widgets and auto_kmh_mlh,
                        // height, nmkw and control keep their previous values.
                        if (which.equals("bmw")) {
                            // The option matching unit_kind gets the _off tag and the other two
                            // get _on. swap_iv receives 1, 3 or 5 for unit_kind 0, 1 or any other
                            // value.
                            if (unit_kind == 0) {
                                iv_auto.setTag(R.drawable.settings_scroll_off);
                                iv_km_h.setTag(R.drawable.settings_scroll_on);
                                iv_ml_h.setTag(R.drawable.settings_scroll_on);

                                swap_iv(1);
                                auto_kmh_mlh = "0";
                            } else if (unit_kind == 1) {
                                iv_auto.setTag(R.drawable.settings_scroll_on);
                                iv_km_h.setTag(R.drawable.settings_scroll_off);
                                iv_ml_h.setTag(R.drawable.settings_scroll_on);

                                swap_iv(3);
                                auto_kmh_mlh = "1";
                            } else {
                                iv_auto.setTag(R.drawable.settings_scroll_on);
                                iv_km_h.setTag(R.drawable.settings_scroll_on);
                                iv_ml_h.setTag(R.drawable.settings_scroll_off);

                                swap_iv(5);
                                auto_kmh_mlh = "2";
                            }

                            if (hsl == 1) {
                                iv_height.setTag(R.drawable.settings_scroll_on);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_height.setTextColor(Color.parseColor("#666666"));
                                height = "1";
                            } else {
                                iv_height.setTag(R.drawable.settings_scroll_off);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_height.setTextColor(Color.parseColor("#9fa5af"));
                                height = "0";
                            }
                            Log.d("bmw", "Nm_Kw: " + nm_kw);
                            // An nm_kw outside 0..2 matches no case, so both toggles and nmkw stay
                            // unchanged.
                            switch (nm_kw) {
                                case 0:

                                    iv_nm_kw.setTag(R.drawable.settings_scroll_off);
                                    iv_hp.setTag(R.drawable.settings_scroll_off);
                                    tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                                    tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    nmkw = "0";
                                    break;
                                case 1:
                                    iv_nm_kw.setTag(R.drawable.settings_scroll_on);
                                    iv_hp.setTag(R.drawable.settings_scroll_off);
                                    tv_nm_kw.setTextColor(Color.parseColor("#666666"));
                                    tv_hp.setTextColor(Color.parseColor("#9fa5af"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    nmkw = "1";
                                    break;
                                case 2:
                                    iv_nm_kw.setTag(R.drawable.settings_scroll_off);
                                    iv_hp.setTag(R.drawable.settings_scroll_on);
                                    tv_nm_kw.setTextColor(Color.parseColor("#9fa5af"));
                                    tv_hp.setTextColor(Color.parseColor("#666666"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                    nmkw = "2";
                                    break;
                            }

                            if (cruise == 1) {
                                iv_cruisecontrol.setTag(R.drawable.settings_scroll_on);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#666666"));
                                control = "1";
                            } else {
                                iv_cruisecontrol.setTag(R.drawable.settings_scroll_off);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#9fa5af"));
                                control = "0";
                            }

                            if (Demo_flag == 1) {
                                iv_demo.setTag(R.drawable.settings_scroll_on);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_demo.setTextColor(Color.parseColor("#666666"));
                            } else {
                                iv_demo.setTag(R.drawable.settings_scroll_off);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_demo.setTextColor(Color.parseColor("#9fa5af"));
                            }

                            if (LED_Full_flag == 1) {
                                iv_all.setTag(R.drawable.settings_scroll_on);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_on));
                                tv_all.setTextColor(Color.parseColor("#666666"));
                            } else {
                                iv_all.setTag(R.drawable.settings_scroll_off);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.settings_scroll_off));
                                tv_all.setTextColor(Color.parseColor("#9fa5af"));
                            }
                        } else if (which.equals("mini")) {
                            if (unit_kind == 0) {
                                iv_auto.setTag(R.drawable.setting_scroll_off_mini);
                                iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
                                iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);

                                swap_iv(1);
                                auto_kmh_mlh = "0";
                            } else if (unit_kind == 1) {
                                iv_auto.setTag(R.drawable.setting_scroll_on_mini);
                                iv_km_h.setTag(R.drawable.setting_scroll_off_mini);
                                iv_ml_h.setTag(R.drawable.setting_scroll_on_mini);

                                swap_iv(3);
                                auto_kmh_mlh = "1";
                            } else {
                                iv_auto.setTag(R.drawable.setting_scroll_on_mini);
                                iv_km_h.setTag(R.drawable.setting_scroll_on_mini);
                                iv_ml_h.setTag(R.drawable.setting_scroll_off_mini);

                                swap_iv(5);
                                auto_kmh_mlh = "2";
                            }

                            if (hsl == 1) {
                                iv_height.setTag(R.drawable.setting_scroll_on_mini);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                // In the mini theme the text stays #888888 whether the option is
                                // on or off; only the drawable shows the state.
                                tv_height.setTextColor(Color.parseColor("#888888"));
                                height = "1";
                            } else {
                                iv_height.setTag(R.drawable.setting_scroll_off_mini);
                                iv_height.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_height.setTextColor(Color.parseColor("#888888"));
                                height = "0";
                            }

                            switch (nm_kw) {
                                case 0:

                                    iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
                                    iv_hp.setTag(R.drawable.setting_scroll_off_mini);
                                    tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                                    tv_hp.setTextColor(Color.parseColor("#888888"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    nmkw = "0";
                                    break;
                                case 1:
                                    iv_nm_kw.setTag(R.drawable.setting_scroll_on_mini);
                                    iv_hp.setTag(R.drawable.setting_scroll_off_mini);
                                    tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                                    tv_hp.setTextColor(Color.parseColor("#888888"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    nmkw = "1";
                                    break;
                                case 2:
                                    iv_nm_kw.setTag(R.drawable.setting_scroll_off_mini);
                                    iv_hp.setTag(R.drawable.setting_scroll_on_mini);
                                    tv_nm_kw.setTextColor(Color.parseColor("#888888"));
                                    tv_hp.setTextColor(Color.parseColor("#888888"));
                                    iv_nm_kw.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                    iv_hp.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                    nmkw = "2";
                                    break;
                            }

                            if (cruise == 1) {
                                iv_cruisecontrol.setTag(R.drawable.setting_scroll_on_mini);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
                                control = "1";
                            } else {
                                iv_cruisecontrol.setTag(R.drawable.setting_scroll_off_mini);
                                iv_cruisecontrol.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_cruisecontrol.setTextColor(Color.parseColor("#888888"));
                                control = "0";
                            }

                            if (Demo_flag == 1) {
                                iv_demo.setTag(R.drawable.setting_scroll_on_mini);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                tv_demo.setTextColor(Color.parseColor("#888888"));
                            } else {
                                iv_demo.setTag(R.drawable.setting_scroll_off_mini);
                                iv_demo.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_demo.setTextColor(Color.parseColor("#888888"));
                            }

                            if (LED_Full_flag == 1) {
                                iv_all.setTag(R.drawable.setting_scroll_on_mini);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_on_mini));
                                tv_all.setTextColor(Color.parseColor("#888888"));
                            } else {
                                iv_all.setTag(R.drawable.setting_scroll_off_mini);
                                iv_all.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.setting_scroll_off_mini));
                                tv_all.setTextColor(Color.parseColor("#888888"));
                            }
                        }

                        auto_kmh_milek = unit_kind == 0 ? 1 : (unit_kind == 1 ? 2 : 3);

                        sb_speek.setProgress(pb_speed);
                        // The LED level is shifted down by one for both the seek bar and the
                        // stored pref: a device value of 5 shows and is saved as 4. Speed is used
                        // unchanged.
                        sb_led.setProgress(pg_led - 1);

                        // All of these values are stored as strings, even though they are ints.
                        Utils.putSharedPrefsString(getApplicationContext(), "unit_kind", String.valueOf(unit_kind));
                        Utils.putSharedPrefsString(getApplicationContext(), "hsl", String.valueOf(hsl));
                        Utils.putSharedPrefsString(getApplicationContext(), "nm_kw", String.valueOf(nm_kw));
                        Utils.putSharedPrefsString(getApplicationContext(), "cruise", String.valueOf(cruise));
                        Utils.putSharedPrefsString(getApplicationContext(), "Demo_flag", String.valueOf(Demo_flag));
                        Utils.putSharedPrefsString(getApplicationContext(), "LED_Full_flag", String.valueOf(LED_Full_flag));
                        Utils.putSharedPrefsString(getApplicationContext(), "pb_speed", String.valueOf(pb_speed));
                        Utils.putSharedPrefsString(getApplicationContext(), "pg_led", String.valueOf(pg_led - 1));
                        Utils.putSharedPrefsString(getApplicationContext(), "lcd_auto", String.valueOf(lcd_auto));
                        SharedPreferences.Editor editor = getSharedPreferences("Data_hub", MODE_PRIVATE).edit();
                        // The failure path parses this layout, "SSID:<ssid>\nSecurity :<item>\nPW:
                        // <pw>", back by fixed offsets. Any change to a label or its spacing here
                        // must be matched there. The SSID and password are trimmed before they are
                        // stored.
                        editor.putString("data_hub",
                                "SSID:" + et_ssid.getText().toString().trim() + "\nSecurity :"
                                        + sp_sercurity.getSelectedItem() + "\nPW: "
                                        + et_pw.getText().toString().trim());
                        editor.apply();

                        return_apply = false;

                        // Any exception here, including one from a null progressDialog, is
                        // swallowed so that notconnect and setting below are still reset. If the
                        // dialog was showing and uploadNextFile is set, the firmware upload
                        // continues after this reconnect.
                        try {
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.cancel();

                                if (uploadNextFile) {
                                    updateFW();
                                }
                            }
                        } catch (Exception e) {
                        }

                        IntrodutionActivity.notconnect = false;
                        setting = false;
                    }
                });
            } catch (Exception e) {
                Log.d("chuoi", "o day |" + e.toString());
                // count_popup is static, so it counts failures across activity instances until the
                // next successful connect.
                count_popup++;
                drop_sleep = drop_sleep + 1;
                actionStartCountdown(SettingActivity.this);
                // With linkgmai set, all Wi-Fi switching and UI disabling is skipped: the thread
                // waits 1 s and notifies mHandler.
                if (!linkgmai) {

                    // return_reset and setting each trigger a Wi-Fi switch followed by a 12 s
                    // wait. Both flags are cleared afterwards, so each request is handled once.
                    if (!return_reset) {
                        // drop_sleep counts failures and is reset to 0 on a successful connect.
                        // The saved network is rejoined on every failure except the second:
                        // failures 1, 3 and 4 rejoin, failure 2 skips.
                        if (drop_sleep != 2) {
                            SharedPreferences pre = getApplicationContext().getSharedPreferences("Data_hub",
                                    MODE_PRIVATE);
                            String data = pre.getString("data_hub", getString(R.string.pop_up));
                            // The offsets 5, 11 and 4 are the lengths of "SSID:", "\nSecurity :"
                            // and "PW: ". This parsing only works with the exact layout written to
                            // data_hub after a successful read.
                            String ssis = data.substring(data.indexOf("SSID:") + 5, data.indexOf("\nSecurity"));
                            String sercurity = data.substring(data.lastIndexOf("\nSecurity :") + 11, data.indexOf("\nPW"));
                            String pw = data.substring(data.indexOf("PW: ") + 4, data.length());
                            Log.d("WifiPreference", "|" + ssis + "|" + sercurity + "|");
                            try {
                                NetworkChange.ChangeSSIS(ssis.trim(), pw.trim(), sercurity.trim(), SettingActivity.this);

                            } catch (Exception e2) {

                            }
                        }
                    }

                    if (return_reset) {
                        Log.d("WifiPreference", "|reset|");

                        try {
                            // Switches to the fixed default network. After that, the thread waits
                            // 12 s before closing the progress dialog.
                            NetworkChange.ChangeSSIS("Head-Up Screen", "1234567890", "WAP2_PSK", SettingActivity.this);

                        } catch (Exception e2) {

                        }
                        try {
                            // This blocks the worker thread, not the UI thread.
                            Thread.sleep(12000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            if (progressDialog.isShowing()) {
                                loading = false;
                                progressDialog.cancel();

                                if (uploadNextFile) {
                                    updateFW();
                                }
                            }
                        } catch (Exception e3) {
                        }
                    }

                    // Cleared whether or not the reset branch ran.
                    return_reset = false;

                    if (setting) {
                        setting = false;
                        SharedPreferences pre = getApplicationContext().getSharedPreferences("Data_hub",
                                MODE_PRIVATE);
                        String data = pre.getString("data_hub", getString(R.string.pop_up));
                        String ssis = data.substring(data.indexOf("SSID:") + 5, data.indexOf("\nSecurity"));
                        String sercurity = data.substring(data.lastIndexOf("\nSecurity :") + 11, data.indexOf("\nPW"));
                        String pw = data.substring(data.indexOf("PW: ") + 4, data.length());
                        Log.d("WifiPreference", "|" + ssis + "|" + sercurity + "|");
                        try {
                            NetworkChange.ChangeSSIS(ssis.trim(), pw.trim(), sercurity.trim(), SettingActivity.this);

                        } catch (Exception e2) {

                        }

                        try {
                            Thread.sleep(12000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Theme-specific disabled drawables are applied only for "bmw" and "mini". The
                    // toggles and seek bars below are disabled in every case.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String hud_mini_bmw = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE).getString("popup_bmw_or_mini", "no");

                            if (hud_mini_bmw.equals("bmw")) {
                                iv_connect.setTag(R.drawable.hus_disconnect);
                                iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect));
                                btnGarminNavigation.setEnabled(false);
                                btnGarminNavigation.setTag(R.drawable.navi_disable_bmw_);
                                btnGarminNavigation.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
                                btnGarminNavigation.setTextColor(Color.WHITE);
                                btnPerformanceDrive.setEnabled(false);
                                btnPerformanceDrive.setTag(R.drawable.navi_disable_bmw_);
                                btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_bmw_));
                                iv_apply.setEnabled(false);
                                iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                                iv_apply.setTag(R.drawable.disable_bmw_);
                                iv_hubfw.setEnabled(false);
                                iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                                iv_hubfw.setTag(R.drawable.disable_bmw_);
                                btnShowHideUpdateMost.setEnabled(false);
                                btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
                                btnShowHideUpdateMost.setTag(R.drawable.disable_bmw_);
                            } else if (hud_mini_bmw.equals("mini")) {
                                iv_connect.setTag(R.drawable.hus_disconnect_mini);
                                iv_connect.setImageDrawable(deprecatedUtils.getDrawable(R.drawable.hus_disconnect_mini));

                                btnGarminNavigation.setEnabled(false);
                                btnGarminNavigation.setTag(R.drawable.navi_disable_mini_);
                                btnGarminNavigation.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));
                                btnGarminNavigation.setTextColor(Color.WHITE);
                                btnPerformanceDrive.setEnabled(false);
                                btnPerformanceDrive.setTag(R.drawable.navi_disable_mini_);
                                btnPerformanceDrive.setBackground(deprecatedUtils.getDrawable(R.drawable.navi_disable_mini_));
                                iv_apply.setEnabled(false);
                                iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                                iv_apply.setTag(R.drawable.disable_mini_);
                                iv_hubfw.setEnabled(false);
                                iv_hubfw.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                                iv_hubfw.setTag(R.drawable.disable_mini_);
                                btnShowHideUpdateMost.setEnabled(false);
                                btnShowHideUpdateMost.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
                                btnShowHideUpdateMost.setTag(R.drawable.disable_mini_);
                            }
                            iv_auto.setEnabled(false);
                            iv_km_h.setEnabled(false);
                            iv_ml_h.setEnabled(false);
                            // A seek bar exception is ignored so that the remaining widgets are
                            // still disabled.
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
                            btnGarminNavigation.setEnabled(false);

                        }
                    });
                    try {
                        // The same drop_sleep rule applies here: on the second failure the wait is
                        // skipped. Otherwise the wait is 2 s if the phone is already on the saved
                        // SSID and 14 s if not, which gives the Wi-Fi switch time before the
                        // retry.
                        if (drop_sleep != 2) {
                            SharedPreferences pre = getApplicationContext().getSharedPreferences("Data_hub",
                                    MODE_PRIVATE);
                            String data = pre.getString("data_hub", getString(R.string.pop_up));
                            String ssis = data.substring(data.indexOf("SSID:") + 5, data.indexOf("\nSecurity"));
                            Log.d("WifiPreference", "|" + ssis + "|");
                            if (NetworkChange.check_connected_network(getApplicationContext(), ssis.trim())) {
                                Thread.sleep(2000);
                            } else {
                                Thread.sleep(14000);
                            }
                        }
                        if (socket == null) {
                            socket = new Socket();
                        }
                        // The socket is closed even if it was just created. The next run then sees
                        // isClosed() and makes a new connection instead of reusing a socket whose
                        // read failed.
                        socket.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // mHandler must be assigned before the thread starts. Every failure path ends
                    // by sending message 1, after the waits above.
                    mHandler.sendEmptyMessage(1);
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    }

	@SuppressLint("WorldWriteableFiles")
	class InitThread_send extends Thread {

		Handler mHandler;

		@Override
		public void run() {
			int Security = 0;
			if (sp_sercurity.getSelectedItem().equals("OPEN")) {
				Security = 0;
			} else if (sp_sercurity.getSelectedItem().equals("WAP_PSK")) {
				Security = 2;

			} else {
				Security = 3;
			}
			Con_Mod_YN = 0;

			ssid_after = et_ssid.getText().toString().trim();
			if (!(ssid_after.equals(ssid_before))) {
				Con_Mod_YN = 1;
				Log.d("chuoi", "check 0");
				ssid_before = ssid_after;
			}
			sercurity_after = sp_sercurity.getSelectedItem().toString();
			if (!(sercurity_after.equals(sercurity_before))) {
				Con_Mod_YN = 1;
				Log.d("chuoi", "check 1");
				sercurity_before = sercurity_after;
			}
			pw_after = et_pw.getText().toString();
			if (!(pw_after.equals(pw_before))) {
				Con_Mod_YN = 1;
				Log.d("chuoi", "check 2");
				pw_before = pw_after;
			}

			byte[] ssid_0 = et_ssid.getText().toString().trim().getBytes();
			byte[] pw_0 = et_pw.getText().toString().trim().getBytes();

			// 32 bytes SSID, 1 byte security, 64 bytes password
			byte[] arrayByte = new byte[97];
			int index = 0;
			for (int i = 0; i < 32; i++) {
				if (index < ssid_0.length) {
					arrayByte[i] = ssid_0[index];
					index++;
				} else {

					arrayByte[i] = 0;
				}


			}
			arrayByte[32] = (byte) Security;
			index = 0;

			for (int i = 33; i < 97; i++) {
				if (index < pw_0.length) {
					arrayByte[i] = pw_0[index];
					index++;
				} else {
					arrayByte[i] = 0;
				}

			}
			for (int xx = 0; xx < arrayByte.length; xx++) {
				// password bytes are masked
				Log.d("xuat", (xx < 33 ? String.valueOf(arrayByte[xx]) : "*") + "|" + xx);
			}
			Log.d("chuoi", "-----------------------dd----------------------------");

			short crc16_return = (short) crc16(arrayByte);
			byte[] crc = new byte[2];

			crc[0] = (byte) (crc16_return & 0xFF);              // low byte

			crc[1] = (byte) ((crc16_return >> 8) & 0xFF);

			// header, same payload as above, then the CRC
			byte[] arrayByte1 = new byte[101];
			arrayByte1[0] = 123;
			arrayByte1[1] = 18;

			index = 0;
			for (int i = 2; i <= 33; i++) {
				if (index < ssid_0.length) {
					arrayByte1[i] = ssid_0[index];
					index++;
				} else {

					arrayByte1[i] = 0;
				}

			}

			arrayByte1[34] = (byte) Security;


			index = 0;
			for (int i = 35; i <= 98; i++) {
				if (index < pw_0.length) {
					arrayByte1[i] = pw_0[index];
					index++;
				} else {
					arrayByte1[i] = 0;
				}
			}

			arrayByte1[99] = crc[0];
			arrayByte1[100] = crc[1];


			for (int xx = 0; xx < arrayByte1.length; xx++) {
				// password bytes are masked
				Log.d("xuat", (xx < 35 || xx > 98 ? String.valueOf(arrayByte1[xx]) : "*") + "|" + xx);
			}

			try {
				DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
				dataOutputStream.write(arrayByte1);
				Log.d("chuoi", "---------------------------------------------------");

				DataInputStream inputStream1 = new DataInputStream(socket.getInputStream());
				byte[] received1 = new byte[5];
				inputStream1.readFully(received1, 0, received1.length);
				for (int xx = 0; xx < received1.length; xx++) {
					Log.d("chuoi", received1[xx] + "|" + xx);

				}
				// Stored once the HUD has answered, so a failed send keeps the network it still uses.
				SharedPreferences sharedPreferences = getSharedPreferences("Data_hub", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("data_hub", "SSID:" + et_ssid.getText().toString().trim() + "\nSecurity :" + sp_sercurity.getSelectedItem() + "\nPW: " + et_pw.getText().toString().trim());
				editor.apply();
				@SuppressWarnings("unused")
				final byte ckecksum = received1[4];
				if (Con_Mod_YN == 1) {
					disable_apply = true;

					runOnUiThread(new Runnable() {
						public void run() {
							SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", MODE_PRIVATE);
							String popup_bmw_or_mini = mPrefs.getString("popup_bmw_or_mini", "no");
							if (popup_bmw_or_mini.equals("bmw")) {
								iv_apply.setEnabled(false);
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_bmw_));
								iv_apply.setTag(R.drawable.disable_bmw_);
							} else if (popup_bmw_or_mini.equals("mini")) {
								iv_apply.setEnabled(false);
								iv_apply.setBackground(deprecatedUtils.getDrawable(R.drawable.disable_mini_));
								iv_apply.setTag(R.drawable.disable_mini_);
							}
						}
					});
					return_apply = true;
					mHandler.sendEmptyMessage(1);

					socket.close();
				} else {
					return_apply = false;
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("chuoi", e.toString());
				mHandler.sendEmptyMessage(1);
			}


		}

	}

	@SuppressLint("WorldWriteableFiles")
	class InitThread_reset extends Thread {
		Handler mHandler;

		@Override
		public void run() {
			byte[] arrayByte = new byte[3];
			arrayByte[0] = 123;
			arrayByte[1] = 5;
			arrayByte[2] = 5;

			DataOutputStream dataOutputStream1;
			try {
				dataOutputStream1 = new DataOutputStream(socket.getOutputStream());
				dataOutputStream1.write(arrayByte);
				DataInputStream inputStream1 = new DataInputStream(socket.getInputStream());
				byte[] received1 = new byte[5];
				inputStream1.readFully(received1, 0, received1.length);
				for (int xx = 0; xx < received1.length; xx++) {
					Log.d("chuoi", received1[xx] + "|" + xx);
				}
				Log.d("check_reset", "what reset");
				if (received1[4] == 1) {
					SharedPreferences sharedPreferences = getSharedPreferences("Data_hub", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("data_hub", getString(R.string.pop_up));
					editor.commit();
					mHandler.sendEmptyMessage(1);
					return_apply = true;


					socket.close();
					Log.d("check_reset", "RESET THAY DOI");
				} else {
					mHandler.sendEmptyMessage(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("chuoi", "reset " + e.toString());
				runOnUiThread(new Runnable() {
					public void run() {

						// fall back to the default settings text
						String pop_up = getString(R.string.pop_up);
						String ssid = pop_up.substring(pop_up.indexOf("SSID:") + 5, pop_up.indexOf("\nSecurity"));
						String pw = pop_up.substring(pop_up.indexOf("PW: ") + 4, pop_up.length());
						Log.d("WifiPreference", ssid + "|" + pw + "|settting");
						et_ssid.setText(ssid.trim());
						et_pw.setText(pw);
						sp_sercurity.setSelection(2);

						return_apply = true;

						return_reset = true;
						mHandler.sendEmptyMessage(1);
					}
				});

			}


		}

	}
}
