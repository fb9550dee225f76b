package com.torvatec.headupscreenapp.manager;

import android.os.Handler;
import android.os.Looper;

public class CountdownManager {
    /**
     * Long enough for one reconnect attempt (up to 14 s of Wi-Fi rejoin wait plus the 2 s connect
     * timeout) to stop the countdown before it runs out.
     */
    private static final long COUNTDOWN_TIME = 30000;

    private static CountdownManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownCallback callback;
    private boolean running;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (callback != null) {
                callback.onFinish();
            }
        }
    };

    public static synchronized CountdownManager getInstance() {
        if (instance == null) {
            instance = new CountdownManager();
        }
        return instance;
    }

    /**
     * Sets the callback. A countdown that is already running keeps its time, so repeated
     * connection failures don't push the end back; onFinish runs on the main thread.
     */
    public void startCountdown(OnCountdownCallback callback) {
        this.callback = callback;
        if (!running) {
            running = true;
            handler.postDelayed(finishRunnable, COUNTDOWN_TIME);
        }
    }

    /**
     * Starts a running countdown over from the full time. Does nothing when none is running.
     */
    public void refreshCountdown() {
        if (running) {
            handler.removeCallbacks(finishRunnable);
            handler.postDelayed(finishRunnable, COUNTDOWN_TIME);
        }
    }

    public void stopCountdown() {
        running = false;
        handler.removeCallbacks(finishRunnable);
    }

    /**
     * A running countdown still ends, but nothing is called.
     */
    public void removeCountdownCallback() {
        callback = null;
    }

    public interface OnCountdownCallback {
        void onFinish();
    }
}
