package com.torvatec.headupscreenapp.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torvatec.headupscreenapp.R;
import com.torvatec.headupscreenapp.base.BaseBroadcastActivity;
import com.torvatec.headupscreenapp.utils.DeprecatedUtils;
import com.torvatec.headupscreenapp.utils.Log;
import java.net.Socket;

/**
 * Settings screen with three tabs (imprint, legal, software version), firmware update entry points
 * and a code-gated integration update. TargetApi(16) matches View.setBackground, which needs API
 * 16.
 */
@TargetApi(16)
public class SettingActivity extends BaseBroadcastActivity {


	private DeprecatedUtils deprecatedUtils;

	ImageView iv_back_info, iv_exit;
	TextView tv_version, tv_micom, tv_wifi, tv_hus_app, tv_infor_logo, tv_result, tv_notice_fw, tv_wifi_tmp, tv_mincom_tmp,
			tv_version_tmp;

	Button iv_imprint, iv_hubfw;
	Button bt_ok;
	Button iv_legal;
	ViewFlipper viewFlipper;
	Button iv_software;
	int tab;
	private Button btnShowHideUpdateMost;

	private TextView tvCode;
	private EditText edtCode;
	private Button btnConfirm;
	private View viewUpdateMost;
	private View viewUpdateMostIntegration;
	int micom_1;
	boolean show;
	LinearLayout ln_version, ln_switch_upfw;
	public static boolean isQuit = false;
	private int UPDATE_TYPE;
	String wifi;
	String micom;
	static Socket socket;
	private TextView tvEnterAStandardCode;
	boolean return_thread;
	boolean linkgmai;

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
				UPDATE_TYPE = 1001;
				// A fixed service code unlocks the integration update
				int code = edtCode.getText().toString().equalsIgnoreCase("") ? 0 : Integer.parseInt(edtCode.getText().toString());
				if (code == 2981) {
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
					UPDATE_TYPE = 1000;
				else
					UPDATE_TYPE = 1001;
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
}
