package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.common.Utils;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;

/**
 * setBackground(Drawable), used on the popup and the apply button, exists only from API 16.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity{
	Spinner sp_sercurity;
	ColorStateList colorStateList1;
	CheckBox cb_auto;
	Dialog popup_friware;
	ProgressDialog progressDialog;
	TextView tv_notice_fw;
	LinearLayout bg_button_fw;
	RelativeLayout bg_notice_fw;
	RelativeLayout bg_title_fw;
	Button bt_ok;
	static ImageView iv_demo;
	private DeprecatedUtils deprecatedUtils;
	ImageView iv_auto;
    private ImageView iv_hp;
	ImageView iv_cruisecontrol;
	ImageView iv_km_h;
	ImageView iv_ml_h;
	ImageView iv_height;
	ImageView iv_nm_kw;
	Button iv_apply;
	Button iv_reset;
	MySeekBar sb_speek;
	MySeekBar sb_led;
	TextView tv_demo;
	TextView tv_all;
	boolean uploadNextFile;
	boolean changedSSID;
	Boolean loading;
	EditText et_pw;
	EditText et_ssid;
	ImageView iv_all;
	String height;
	boolean reset_loading;
	boolean show;
	/**
	 * Sends a demo command to the HUD and waits for its 5-byte reply.
	 */
	@SuppressLint("WorldWriteableFiles") 
	class InitThread_demo extends Thread {
		Handler mHandler;
		int command=0;
		InitThread_demo(int c)
		{
			this.command=c;
		}
		@Override
		public void run() {
			// Request frame is 0x7b, 0x05, then the command; the cast keeps only the low 8 bits,
			// so the callers' values 2 and 8 go out unchanged.
			byte[] buf = {0x7b,0x05, (byte) command};
			
				DataOutputStream dos;
				try {
					dos = new DataOutputStream(socket.getOutputStream());
					dos.write(buf);
					DataInputStream dis = new DataInputStream(socket.getInputStream());
					byte[] datas_r = new byte[5];
					// Blocks until all 5 reply bytes arrive; a stream that closes first throws
					// EOFException. The reply bytes themselves are never inspected.
					dis.readFully(datas_r, 0, datas_r.length);
					// Only reached after a full reply, so on any exception the handler never runs:
					// iv_demo stays disabled and the keep-alive timer is not restarted.
					mHandler.sendEmptyMessage(0);
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.d("chuoi",e1.toString());
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
						}
					});
					
				}
			
		}

	}
	void init_all_on_off()
	{
		iv_all=(ImageView)findViewById(R.id.iv_all);
		String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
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
				String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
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
	                String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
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
					IntrodutionActivity.timer.schedule(mAlive, 4000, 4000);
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
					IntrodutionActivity.timer.schedule(mAlive1, 4000, 4000);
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
		String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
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
				
				String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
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
	/**
	 * Toggled by each demo reply. A reply with it false only sets it. A later reply with it true
	 * and the all-LED tag on clears it and switches all-LED off through iv_all's click handler.
	 */
	boolean not_press=false;
	void init_thread_demo(int command)
	{
		// Keep-alive stops for the exchange and is restarted only from the handler below, after a
		// full reply.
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
					IntrodutionActivity.timer.schedule(mAlive, 4000, 4000);
					iv_demo.setEnabled(true);
					String use_brand=getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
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

}
