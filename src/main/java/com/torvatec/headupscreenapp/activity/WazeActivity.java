/*
 * Connects the Waze SDK to the head-up display. onCreate starts the SDK with a Messenger backed by
 * MyMessageHandler, and each incoming Waze message is turned into a WazeManager packet: turn
 * instruction, roundabout exit, arrival time, distance, remaining distance or lane side.
 * Connection-status messages go to checkConection, which either schedules Waze mode on after three
 * seconds or terminates the SDK, sets Waze mode off and finishes the activity. onResume refreshes
 * the countdown and reopens Waze. onDestroy always sends Waze mode off, disconnects Speedify and
 * tears down the countdown that the base class leaves running for this activity.
 */
package com.torvatec.headupscreenapp.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateFormat;

import com.torvatec.headupscreenapp.base.BaseGPSActivity;
import com.torvatec.headupscreenapp.manager.CountdownManager;
import com.torvatec.headupscreenapp.manager.speedify.SpeedifyManager;
import com.torvatec.headupscreenapp.manager.waze.TBTValue;
import com.torvatec.headupscreenapp.manager.waze.WazeManager;
import com.torvatec.headupscreenapp.prefs.HUSProtocol;
import com.torvatec.headupscreenapp.utils.Log;
import com.waze.sdk.WazeSDKManager;
import com.waze.sdk.WazeSDKSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WazeActivity extends BaseGPSActivity {
    private static final String TAG = "WazeActivity";
    /**
     * Holds the last connection status reported by Waze. onResume resends Waze-on only when this
     * is true, so a resume before Waze reports a connection sends nothing.
     */
    private boolean isWazeConnected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread. SDK messages are therefore handled there, and each packet's 150 ms sleep blocks
        // that thread.
        Messenger messenger = new Messenger(new MyMessageHandler());

        // The open-me intent lets the Waze dock button return to SettingActivity. Car, vehicle
        // type and voice are passed as null.
        WazeSDKSettings settings = new WazeSDKSettings.Builder()
                .setOpenMeIntent(actionReturnToHUS())
                .setHideAppIcon(false)
                .setDisableRoutePreview(false)
                .setUseBottomDockButton(true)
                .setCarId(null)
                .setVehicleType(null)
                .setVoiceId(null)
                .build();
        WazeSDKManager.getInstance().initSDK(this, messenger, settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // The countdown is refreshed before Waze is brought to the front, on every resume.
        CountdownManager.getInstance().refreshCountdown();
        WazeSDKManager.getInstance().openWaze();
        if (isWazeConnected) {
            sendWazeOn();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Always send waze off to car head device when disable screen
        checkConection(false);
        // Speedify is disconnected and marked not connected after Waze mode has been switched off.
        SpeedifyManager.getInstance().sendDisconnect();
        SpeedifyManager.getInstance().setSpeedifyConnected(false);

        // BaseBroadcastActivity skips countdown teardown for WazeActivity in onStop and onDestroy.
        // This activity therefore stops the countdown, unregisters the receiver and drops the
        // callback itself.
        CountdownManager.getInstance().stopCountdown();
        unregisterCountdownReceiver();
        CountdownManager.getInstance().removeCountdownCallback();
    }

    /**
     * CLEAR_TOP brings an existing SettingActivity forward and closes the activities above it.
     * RELOAD false is passed in the extras. FLAG_UPDATE_CURRENT makes a reused PendingIntent with
     * request code 1 carry these extras.
     */
    private PendingIntent actionReturnToHUS() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("RELOAD", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int REQUEST_CODE = 1;
        int FLAG = PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(this, REQUEST_CODE, intent, FLAG);
    }

    /**
     * A false status is final for this activity. It shuts the SDK down, reports Waze off to the
     * car and closes the screen. A true status only schedules the Waze-on packet.
     */
    public void checkConection(Boolean state) {
        isWazeConnected = state;
        if (!state) {
            WazeSDKManager.getInstance().terminateSDK();
            WazeManager.getInstance().setWazeMode(HUSProtocol.WAZE_MODE_OFF);
            finish();
        } else {
            sendWazeOn();
        }
    }

    private void sendWazeOn() {
        // Waze-on is sent only while SettingActivity's static socket exists and is connected.
        // Otherwise nothing is sent, and no retry is made here.
        if (SettingActivity.socket != null && SettingActivity.socket.isConnected()) {
            Log.d(TAG, "Socket connected. Send Waze On");

            // The Waze-on mode is set 3000 ms later on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WazeManager.getInstance().setWazeMode(HUSProtocol.WAZE_MODE_ON);
                }
            }, 3000);
        }
    }

    /**
     * Returns minutes since midnight. It formats the current time as HH:mm, then parses both that
     * string and "00:00" with the same formatter, so both dates fall on the same day. The
     * difference in milliseconds is divided by 60000. Example: at 14:35 it returns (14·60+35) =
     * 875.
     */
    private int caculateMin() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String currentTime = simpleDateFormat.format(new Date());
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = simpleDateFormat.parse("00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            d2 = simpleDateFormat.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60));
    }

    /**
     * Converts minutes since midnight into the display string. Example: 875 gives h 14 and m 35,
     * which becomes "02:35PM" in 12-hour mode. 0 becomes "12:00AM", and 720 becomes "12:00PM". In
     * 24-hour mode the hour is not padded and "HH" is appended, so 875 becomes "14:35HH" and 300
     * becomes "5:00HH".
     */
    private String convertDate(int min) {
        int h = min / 60;
        int m = min % 60;
        String mm = String.format(Locale.ENGLISH, "%02d", m);
        System.out.printf("%d:%02d", h, m);
        if (!DateFormat.is24HourFormat(this)) {
            if (h >= 12) {
                int h1 = h == 12 ? 12 : h - 12;
                if (h1 < 10) {
                    return "0" + h1 + ":" + mm + "PM";
                }else
                    return h1 + ":" + mm + "PM";

            } else if (h < 10) {
                return (h == 0 ? "12" : "0" + h) + ":" + mm + "AM";
            } else {
                return h + ":" + mm + "AM";
            }
        } else {
            return h + ":" + mm + "HH";
        }
    }

    private class MyMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is used as an ordinal of Waze_Message. A value outside the enum's range
            // throws ArrayIndexOutOfBoundsException.
            WazeSDKManager.Waze_Message message = WazeSDKManager.Waze_Message.values()[msg.what];
            switch (message) {

                case Waze_Message_INSTRUCTION:
                    String instruction = msg.getData().getString("INSTRUCTION");
                    // Integer.valueOf throws NumberFormatException for a null or non-numeric
                    // instruction. This key has no null check, unlike the other cases.
                    int TBT_MSG = Integer.valueOf(instruction);
                    Log.e(TAG, "Instruction: " + instruction);
                    int value = TBTValue.getInstructionVal(TBT_MSG);
                    // Roundabout-enter is not sent from here. Roundabout packets come only from
                    // INSTRUCTION_EXIT, where getRoundAbout maps the exit number.
                    if (value != HUSProtocol.TBT_ROUNDABOUT_ENTER) {
                        sleepBeforePacket();
                        WazeManager.getInstance().setTBTPacket(value);
                    }
                    break;

                case Waze_Message_INSTRUCTION_EXIT:
                    String instructionExit = msg.getData().getString("INSTRUCTION_EXIT");
                    if (instructionExit != null) {
                        int instructionExit_Msg = Integer.valueOf(instructionExit);
                        Log.e(TAG, "INSTRUCTION EXIT MSG: " + instructionExit);
                        int val = TBTValue.getRoundAbout(instructionExit_Msg);
                        Log.d(TAG, "Instruction Exit value: " + val);
                        sleepBeforePacket();
                        WazeManager.getInstance().setTBTPacket(val);
                    }
                    break;

                case Waze_Message_CONNECTION_STATUS:
                    String connectionStatus = msg.getData().getString("STATUS");
                    if (connectionStatus != null) {
                        // Boolean.valueOf returns true only for "true", ignoring case. Any other
                        // non-null text disconnects and finishes the activity.
                        Boolean status = Boolean.valueOf(connectionStatus);
                        checkConection(status);
                        Log.e(TAG, "STATUS - " + status);
                    }
                    break;

                case Waze_Message_ROUTE:
                    String route_msg = msg.getData().getString("GeoJson");
                    Log.e(TAG, "ROUTE " + route_msg);
                    break;

                case Waze_Message_ETA:
                    String eta = msg.getData().getString("ETA_MINUTES");
                    Log.e("ETA", "ETA: " + eta);
                    if (eta != null) {
                        Log.d(TAG, "Send ETA value...");
                        sleepBeforePacket();
                        int currMins = caculateMin();
                        int ETA_MINS = Integer.valueOf(eta);
                        // The sum wraps at 1440 minutes to stay within one day. Example: now 23:30
                        // (1410) plus 45 gives 1455 % 1440 = 15, shown as "12:15AM" in 12-hour
                        // mode.
                        int ETA_TOTAL = (currMins + ETA_MINS) % (24 * 60);
                        WazeManager.getInstance().setETAPacket(convertDate(ETA_TOTAL));
                    }
                    break;

                case Waze_Message_DISTANCE:
                    String distance = msg.getData().getString("DISTANCE_METERS");
                    String distance_displayed = msg.getData().getString("DISTANCE_DISPLAY");
                    Log.e(TAG, "Distance MSG: " + distance);
                    Log.e(TAG, "Distance MSG DISPLAY: " + distance_displayed);
                    if (distance != null) {
                        sleepBeforePacket();
                        // Only the numeric meters value is sent. The display string is just
                        // logged.
                        WazeManager.getInstance().setDISTANCEPacket(Integer.valueOf(distance));
                    }
                    break;

                case Waze_Message_ETA_DISTANCE:
                    String eta_distance = msg.getData().getString("ETA_DISTANCE");
                    Log.e(TAG, "ETA_DISTANCE: " + eta_distance);
                    if (eta_distance != null) {
                        sleepBeforePacket();
                        WazeManager.getInstance().setETADISTANCEPacket(Integer.valueOf(eta_distance));
                    }
                    break;

                case Waze_Message_DIRECTION_SIDE:
                    String left_lane = msg.getData().getString("LEFT_LANE");
                    if (left_lane != null) {
                        boolean isLeft = Boolean.valueOf(left_lane);
                        Log.e(TAG, "Left Lane: " + isLeft);
                        sleepBeforePacket();
                        // A left lane is encoded as 0x00 and any other side as 0x01.
                        if (isLeft) {
                            WazeManager.getInstance().sendLeftLane((byte) 0x00);
                        } else {
                            WazeManager.getInstance().sendLeftLane((byte) 0x01);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Pauses the current thread 150 ms before each packet so consecutive packets are spaced apart.
     * If the sleep is interrupted, the stack trace is printed and the caller still sends its
     * packet.
     */
    private void sleepBeforePacket() {
        Log.d(TAG, "Sleep");
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
