/*
 * Base activity that handles the countdown broadcasts and the launcher shortcut alias. Subclasses
 * fire start and stop broadcasts through actionStartCountdown and actionStopCountdown.
 * countDownReceiver, registered on every resume, passes them to the CountdownManager singleton.
 * When a started countdown finishes while the host is a WazeActivity, it disconnects Speedify 200
 * ms later and returns to SettingActivity. The "alias.Shortcut" component is enabled on resume and
 * disabled on destroy. WazeActivity is excluded from the onStop and onDestroy teardown so its
 * receiver stays registered while Waze is in front.
 */
package com.torvatec.headupscreenapp.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.torvatec.headupscreenapp.activity.SettingActivity;
import com.torvatec.headupscreenapp.activity.WazeActivity;
import com.torvatec.headupscreenapp.manager.CountdownManager;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.utils.Log;

public abstract class BaseBroadcastActivity extends AppCompatActivity {

    private static final String ACTION_START_COUNTDOWN = "com.torvatec.headupscreenapp.ACTION_START_COUNTDOWN";
    private static final String ACTION_STOP_COUNTDOWN  = "com.torvatec.headupscreenapp.ACTION_STOP_COUNTDOWN";
    private static final String TAG = "BaseBroadcastActivity";

    /**
     * Set to this activity in onCreate, and null before that.
     */
    protected Context context;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Every subclass initializes the Speedify singleton with itself when it is created.
        SpeedifyManager.getInstance().init(this);
    }

    /**
     * The broadcast is implicit. Any registered receiver for the action gets it, including this
     * class's countDownReceiver while it is registered.
     */
    protected void actionStartCountdown(Context context) {
        Intent intent = new Intent(ACTION_START_COUNTDOWN);
        context.sendBroadcast(intent);
    }

    protected void actionStopCountdown(Context context) {
        Intent intent = new Intent(ACTION_STOP_COUNTDOWN);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        registerCountdownReceiver();
        Log.e(TAG, "Enable Shortcut - Activity alias");
        // The shortcut alias is enabled while an activity of this kind is in use. DONT_KILL_APP
        // keeps the process alive across the component change.
        getPackageManager().setComponentEnabledSetting(
                new ComponentName(getPackageName(), "alias.Shortcut"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // WazeActivity keeps its receiver after onStop, because Waze covering the screen stops it
        // while its countdown must still be able to finish. Its own onDestroy unregisters it.
        if (!(this instanceof WazeActivity)) {
            Log.e(TAG, "onStop");
            unregisterCountdownReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // For WazeActivity, stopping the countdown is left to its own onDestroy.
        if (!(this instanceof WazeActivity)) {
            unregisterCountdownReceiver();
            CountdownManager.getInstance().stopCountdown();
        }

        Log.e(TAG, "Disable Shortcut - Activity alias");
        getPackageManager().setComponentEnabledSetting(
                new ComponentName(getPackageName(), "alias.Shortcut"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public void registerCountdownReceiver() {
        IntentFilter countdownFilter = new IntentFilter();
        countdownFilter.addAction(ACTION_START_COUNTDOWN);
        countdownFilter.addAction(ACTION_STOP_COUNTDOWN);
        this.registerReceiver(countDownReceiver, countdownFilter);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered. Swallowing the exception
     * makes the second call from onStop then onDestroy harmless.
     */
    public void unregisterCountdownReceiver() {
        try {
            this.unregisterReceiver(countDownReceiver);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver countDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action, or with an unknown one, are ignored.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case ACTION_START_COUNTDOWN:
                        CountdownManager.getInstance().startCountdown(new CountdownManager.OnCountdownCallback() {
                            @Override
                            public void onFinish() {
                                // runOnUiThread runs the finish handling on the main thread, where
                                // new Handler() finds a Looper and startActivity can be called.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only a WazeActivity host reacts when the countdown
                                        // finishes. Other activities ignore it.
                                        if (BaseBroadcastActivity.this instanceof WazeActivity) {
                                            Log.e(TAG, "Disconnect & return to Setting");
                                            // SettingActivity is launched right away, while the
                                            // Speedify disconnect follows 200 ms later.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SpeedifyManager.getInstance().sendDisconnect();
                                                    SpeedifyManager.getInstance().setSpeedifyConnected(false);
                                                }
                                            }, 200);
                                            // Here context is onReceive's parameter, not the field
                                            // of the same name.
                                            Intent returnIntent = new Intent(context, SettingActivity.class);
                                            returnIntent.putExtra("RELOAD", false);
                                            returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(returnIntent);
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    case ACTION_STOP_COUNTDOWN:
                        CountdownManager.getInstance().stopCountdown();
                        break;
                }
            }
        }
    };

}
