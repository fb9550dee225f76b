package com.torvatec.headupscreenapp.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Version;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import com.waze.sdk.WazeSDKManager;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {
	EditText et_ssid;
	Button iv_hubfw, bt_ok, bt_navigation;
	TextView tv_notice_fw;
	Dialog popup_application,popup_friware;
	ScrollView scrollView1;
	LinearLayout bg_button_fw, ln_down;
	RelativeLayout bg_notice_fw, bg_title_fw;
	ColorStateList colorStateList1;
	int micom_1,micom_2,micom_3,wifi_1,wifi_2,wifi_3,micom_1_tmp,micom_2_tmp,micom_3_tmp,wifi_1_tmp,wifi_2_tmp,wifi_3_tmp,numberUpload;

	String micom, wifi,height;
	private DeprecatedUtils deprecatedUtils;
    static int i;
    ViewFlipper viewFlipper;
    private Button btnGarminNavigation;
    private View btnWaze,btnSpeedify;
	private boolean isFWAvailable;
	private View viewUpdateMost, viewUpdateMostIntegration;
	private Button btnShowHideUpdateMost;
	boolean isWifiNew,isUploadComplete;
	boolean show, hide_fw;
	private int UPDATE_TYPE;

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
				InputStream inputStream = getAssets().open("Version.txt");
				byte [] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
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
						case 1000:
							if(version_mincom_1_3_0.compareTo(version_micom)>0){
								isWifiNew=true;
							}
							break;
						case 1001:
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
					UploadFile uploadFile2 = new UploadFile(1, Integer.parseInt(array_wifi[0]), Integer.parseInt(array_wifi[1]), Integer.parseInt(array_wifi[2]),"WIFI-MODULE-20181210_V010400.bin");
					uploadFile2.execute();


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
						UploadFile uploadFile3 = new UploadFile(0, 1, 2,0,"HUD_MICOM_20150316_V010200.hex");
						uploadFile3.execute();
						// Disabling the firmware button and setting hide_fw keeps a second update
						// from starting while this upload runs.
						iv_hubfw.setEnabled(false);
						Log.d("crc","--------6-----------");
						hide_fw= true;
					}else  {
						switch (UPDATE_TYPE){
							case 1000:
								if( version_mincom_1_3_0.compareTo(version_micom)>0){
									// update 1_3_0
									Log.e("SettingActivity","Update Normal FW: " + "HUD_MICOM_20150325_V010300.hex");
									isWifiNew=false;
									isUploadComplete=true;
									micom_1_tmp = Integer.parseInt(array_mincom_1_3_0[0]);
									micom_2_tmp = Integer.parseInt(array_mincom_1_3_0[1]);
									micom_3_tmp = Integer.parseInt(array_mincom_1_3_0[2]);

									wifi_1_tmp = wifi_1;
									wifi_2_tmp = wifi_2;
									wifi_3_tmp = wifi_3;
									Log.d("test_version","hex 2="+Integer.parseInt(array_mincom_1_3_0[0])+"|"+Integer.parseInt(array_mincom_1_3_0[1])+"|"+Integer.parseInt(array_mincom_1_3_0[2]));

									Log.e("SettingActivity","Upload micom module: " + "HUD_MICOM_20150325_V010300.hex");
									UploadFile uploadFile2 = new UploadFile(0, 1, 3,0,"HUD_MICOM_20150325_V010300.hex");
									uploadFile2.execute();
									iv_hubfw.setEnabled(false);
									Log.d("crc","--------6-----------");
									hide_fw= true;
								}else{
									showPopupNoNewVersion();
								}
								break;
							case 1001:
								// update most integration
								Log.e("SettingActivity","Update Most FW: " + "HUD_MICOM_20181210_V030500.hex");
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
								UploadFile uploadFile2 = new UploadFile(0, 3, 5,0,"HUD_MICOM_20181210_V030500.hex");
								uploadFile2.execute();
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
						UploadFile uploadFile3 = new UploadFile(0, 1, 2,0,"HUD_MICOM_20151125_V020300_FOR_HARMAN.hex");
						uploadFile3.execute();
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

}
