package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {

	// UI
	Spinner sp_sercurity;

	EditText et_ssid;
	EditText et_pw;
	Button iv_apply;
	CheckBox cb_auto;
	//TCP
	static Socket socket = null;

	private DeprecatedUtils deprecatedUtils;

	String ssid_before, ssid_after;
	String pw_before, pw_after;
	String sercurity_before, sercurity_after;
	int Con_Mod_YN;
	boolean return_apply;
	boolean return_reset;
	static int i;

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
			cb_auto.isChecked();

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

			short x = (short) crc16(arrayByte);
			byte[] crc = new byte[2];

			crc[0] = (byte) (x & 0xFF);              // low byte

			crc[1] = (byte) ((x >> 8) & 0xFF);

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
			SharedPreferences sharedPreferences = getSharedPreferences("Data_hub", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("data_hub", "SSID:" + et_ssid.getText().toString().trim() + "\nSecurity :" + sp_sercurity.getSelectedItem() + "\nPW: " + et_pw.getText().toString().trim());
			editor.apply();

			try {
				DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
				dataOutputStream.write(arrayByte1);
				Log.d("chuoi", "---------------------------------------------------");

				DataInputStream inputStream1 = null;
				inputStream1 = new DataInputStream(socket.getInputStream());
				byte[] received1 = new byte[5];
				inputStream1.readFully(received1, 0, received1.length);
				for (int xx = 0; xx < received1.length; xx++) {
					Log.d("chuoi", received1[xx] + "|" + xx);

				}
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
	class InitThread_all_led extends Thread {

		int oled;
		Handler mHandler;

		InitThread_all_led(int oled) {
			this.oled = oled;
		}

		@Override
		public void run() {
			byte[] arrayByte = new byte[3];
			arrayByte[0] = 123;
			arrayByte[1] = (byte) 5;
			arrayByte[2] = (byte) oled;

			DataOutputStream dataOutputStream1;
			try {
				dataOutputStream1 = new DataOutputStream(socket.getOutputStream());
				dataOutputStream1.write(arrayByte);
				DataInputStream inputStream1 = new DataInputStream(socket.getInputStream());
				byte[] received1 = new byte[5];
				inputStream1.readFully(received1, 0, received1.length);
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("chuoi", e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});

			}


		}

	}


	@SuppressLint("WorldWriteableFiles")
	class InitThread_demo extends Thread {
		int command;
		Handler mHandler;

		InitThread_demo(int command) {
			this.command = command;
		}

		@Override
		public void run() {
			byte[] arrayByte = new byte[3];
			arrayByte[0] = 123;
			arrayByte[1] = (byte) 5;
			arrayByte[2] = (byte) command;


			try {
				DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
				dataOutputStream.write(arrayByte);
				DataInputStream inputStream = new DataInputStream(socket.getInputStream());
				byte[] received = new byte[5];
				inputStream.readFully(received, 0, received.length);
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("chuoi", e.toString());
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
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
			arrayByte[1] = (byte) 5;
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
						mHandler.sendEmptyMessage(2);
					}
				});

			}


		}

	}

	boolean disable_apply;


}
