package com.torvatec.headupscreenapp.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SettingActivity extends BaseBroadcastActivity {

	/**
	 * These views and deprecatedUtils must be set before swapNmKw runs, since it uses them without
	 * null checks.
	 */
	ImageView iv_nm_kw;
	private ImageView iv_hp;
	private DeprecatedUtils deprecatedUtils;
	TextView tv_nm_kw;
	private TextView tv_hp;
	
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
}
