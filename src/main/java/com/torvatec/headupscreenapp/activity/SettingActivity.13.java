package com.torvatec.headupscreenapp.activity;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.custom.MySeekBar;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;

/**
 * setBackground(Drawable), used throughout this class, exists only from API 16.
 */
@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {
	static ImageView iv_demo;
	Button bt_yes, bt_no;
	RelativeLayout bg_title, bg_notice;
	LinearLayout bg_button;
	TextView tv_notice;
	ImageView iv_auto, iv_km_h, iv_ml_h;
	MySeekBar sb_speek, sb_led;
	TextView txvSeekBarValue_Speed, txvSeekBarValue_led;
	int max_speed, min_speed, step;
	int max_led, min_led;
	int pb_speed, pg_led;

	LinearLayout ln_seekbar_speed, ln_seekbar_led;
	Button bt_ok;
	RelativeLayout bg_title_fw, bg_notice_fw;
	LinearLayout bg_button_fw;
	TextView tv_notice_fw;
	private Button btnShowHideUpdateMost;
	private ImageView iv_hp;
	private DeprecatedUtils deprecatedUtils;
	RelativeLayout rl_switch_version;
	ImageView iv_switch_version;
	ColorStateList colorStateList1;
	ImageView iv_all, iv_cruisecontrol, iv_height, iv_navigation, iv_nm_kw;
	Button iv_hubfw;
	TextView tv_all, tv_cruisecontrol, tv_demo, tv_height, tv_navigation;
	int nm_kw;
	int tab;
	int auto_kmh_milek;
	SeekBar.OnSeekBarChangeListener change_sb_led;
	SeekBar.OnSeekBarChangeListener change_sb_speed;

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
		        	SharedPreferences settings=getSharedPreferences("Popup_bmw_or_mini", 0);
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
		        	SharedPreferences settings=getSharedPreferences("Popup_bmw_or_mini", 0);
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
				String popup_bmw_or_mini = getApplicationContext().getSharedPreferences("Popup_bmw_or_mini", 0).getString("popup_bmw_or_mini", "no");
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
	
	
}
