package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ImageView;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.TimerTask;

@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {

	MySeekBar sb_speek, sb_led;
	String auto_kmh_mlh, height, nmkw, control;
	CheckBox cb_auto;
	static boolean check_connect;

	static ImageView iv_demo;
	static int i = 0;
	int min_led, min_speed;
	int step;
	static Socket socket;
	static int count_popup = 0;
	double value_speed, value_led;
	boolean return_apply;

	// Periodic keep-alive: sends command 16 and expects a 2-byte reply; reconnects on failure.
	class Alive extends TimerTask {
		@Override
		public void run() {
			try {
				if (Utils.getSharedPrefsBoolean(SettingActivity.this, "fix_nfc").equals("yes")) {
					IntrodutionActivity.timer.cancel();
					
				}
				Log.d("alive", "alive setting " + Utils.getSharedPrefsBoolean(SettingActivity.this, "fix_nfc"));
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

	int micom_1;

	@SuppressLint("WorldWriteableFiles")
	class InitThread_socket extends Thread {
		Handler mHandler;
	}

	int pb_speed, pg_led;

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
				byte[] buf = { (byte) ((int) value_speed + 10), (byte) (int) value_led, (byte) Integer.parseInt(auto),
						(byte) Integer.parseInt(auto_kmh_mlh), (byte) Integer.parseInt(height),
						(byte) Integer.parseInt(nmkw), (byte) Integer.parseInt(control) };
				// The CRC covers only these seven payload bytes, not the 123 and 3 header.
				crc16_return = (short) crc16(buf);
				byte[] b_crc16_return = new byte[] { (byte) (crc16_return & 0xFF), (byte) (crc16_return >> 8 & 0xFF) };
				// Command 3: config values followed by the CRC16 (low byte first)
				byte[] buf_all = { 123, 3, (byte) ((int) value_speed + 10), (byte) (int) value_led,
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
}
