package com.torvatec.headupscreenapp.activity;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.dialog.DialogLoading;
import com.torvatec.headupscreenapp.helper.MultiNetworkHelper;
import com.torvatec.headupscreenapp.helper.NetworkHelper;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.manager.waze.WazeManager;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.net.Socket;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {

	boolean isWifiNew;
	LinearLayout ln_seekbar_speed, ln_seekbar_led, ln_switch_upfw;
	ViewFlipper viewFlipper;
	ImageView iv_back, iv_logo;
	CheckBox cb_auto;
	EditText et_ssid, et_pw;
	Spinner sp_sercurity;
	static Socket socket;
	Button iv_apply;
	int spinner;
	static int i;

	boolean changedSSID;

	private int UPDATE_TYPE;

	private DeprecatedUtils deprecatedUtils;
	private DialogLoading dialogLoading;
	private View btnWaze, btnSpeedify;
	private boolean isSpeedifyConnected;

	Button bt_navigation;
	Button bt_setting;
	private Button btnGarminNavigation;
	Button btnPerformanceDrive;
	TextView tv_all;
	TextView tv_auto;
	TextView tv_auto_tmp;
	TextView tv_cruisecontrol;
	TextView tv_demo;
	TextView tv_height;
	TextView tv_km_h;
	TextView tv_nl_h;
	TextView tv_nm_kw;
	View view_black;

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
				SharedPreferences pref = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0);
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
		SharedPreferences pref = getApplicationContext().getSharedPreferences("Data_hub", 0);
		// Each marker must be present and in SSID, Security, PW order, or indexOf returns -1 and
		// substring throws StringIndexOutOfBoundsException.
		String Original=pref.getString("data_hub", getString(R.string.pop_up));
		Log.d("WifiPreference", "|"+Original+"|");
		// The offsets skip the markers themselves: "SSID:" is 5 characters, "\nSecurity :" is 11
		// and "PW: " is 4, so "SSID: car\nSecurity : OPEN\nPW: 1234" gives "car", "OPEN" and
		// "1234" after trim.
		String x = Original.substring(Original.indexOf("SSID:") + 5, Original.indexOf("\nSecurity"));
		String y = Original.substring(Original.lastIndexOf("\nSecurity :") + 11, Original.indexOf("\nPW"));
		String z = Original.substring(Original.indexOf("PW: ") + 4, Original.length());
		et_ssid.setText(x.trim());
		et_pw.setText(z.trim());
        // Matching is exact and case-sensitive; any other security text leaves spinner unchanged,
        // which is 0 on a fresh instance.
        if(y.trim().equals("OPEN")){
            spinner=0;
        }
        else if(y.trim().equals("WAP_PSK")){
            spinner=1;
        }
        else if(y.trim().equals("WPA2_PSK")){
            spinner=2;
        } 
		init_dialog();
		init_change_background();
		init_press_switch_background();
		swap_iv(1);
		updateUI();
		checkNavigation();
		// With no stored value the firmware type falls back to 1000.
		UPDATE_TYPE = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("UpdateType", 1000);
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

	ScrollView scrollView1;
	LinearLayout ln_navigation,ln_down;
	Dialog popup_application;
	private LinearLayout llHp;
	private TextView tv_hp;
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

}
