package com.torvatec.headupscreenapp.manager.speedify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvatec.headupscreenapp.activity.SettingActivity;

/**
 * Talks to the Speedify app by broadcast. A connect request carries a PendingIntent
 * (EXTRA_REPLY_TO) for SettingActivity; Speedify sends it back with its state as the int extra
 * EXTRA_STATE, which arrives in SettingActivity.onNewIntent and goes through processIntent.
 */
public class SpeedifyManager {
    private static final String SPEEDIFY_PACKAGE = "com.speedify.speedifyandroid";
    private static final String ACTION_CONNECT = SPEEDIFY_PACKAGE + ".action.CONNECT";
    private static final String ACTION_DISCONNECT = SPEEDIFY_PACKAGE + ".action.DISCONNECT";
    private static final String EXTRA_REPLY_TO = "reply_to";
    private static final String EXTRA_STATE = "state";
    private static final int REPLY_REQUEST_CODE = 2;

    private static SpeedifyManager instance;

    private Context context;
    private boolean isSpeedifyConnected;
    private boolean isNeedReloadWaze;

    public static synchronized SpeedifyManager getInstance() {
        if (instance == null) {
            instance = new SpeedifyManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isSpeedifyConnected() {
        return isSpeedifyConnected;
    }

    public void setSpeedifyConnected(boolean speedifyConnected) {
        isSpeedifyConnected = speedifyConnected;
    }

    public boolean isNeedReloadWaze() {
        return isNeedReloadWaze;
    }

    public void setNeedReloadWaze(boolean needReloadWaze) {
        isNeedReloadWaze = needReloadWaze;
    }

    /**
     * True when Speedify is installed.
     */
    public boolean checkForSpeedify() {
        return context.getPackageManager().getLaunchIntentForPackage(SPEEDIFY_PACKAGE) != null;
    }

    public void openUI() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(SPEEDIFY_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only the connect request asks for a reply, so a disconnect never brings SettingActivity
     * back to the front.
     */
    public void sendConnect() {
        Intent replyIntent = new Intent(context, SettingActivity.class);
        replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent replyTo = PendingIntent.getActivity(context, REPLY_REQUEST_CODE, replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(ACTION_CONNECT);
        intent.setPackage(SPEEDIFY_PACKAGE);
        intent.putExtra(EXTRA_REPLY_TO, replyTo);
        context.sendBroadcast(intent);
    }

    public void sendDisconnect() {
        Intent intent = new Intent(ACTION_DISCONNECT);
        intent.setPackage(SPEEDIFY_PACKAGE);
        context.sendBroadcast(intent);
    }

    /**
     * Calls back only for an intent that carries Speedify's state.
     */
    public void processIntent(Intent intent, OnSpeedifyCallback callback) {
        if (intent.hasExtra(EXTRA_STATE)) {
            callback.onCurrentSpeedifyState(intent.getIntExtra(EXTRA_STATE, 0));
        }
    }

    public interface OnSpeedifyCallback {
        void onCurrentSpeedifyState(int state);
    }
}
