package com.em.org.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts seconds down on a TextView ("剩余180秒", "剩余179秒" ...) and tells its listener when it
 * starts, on each second and when it stops (at zero or by stop()). Runs on the main thread.
 */
public class CountDown {

    private final TextView tv;
    private final String prefix;
    private final int seconds;
    /**
     * Seconds still to show. start() resets it to seconds.
     */
    private int remind;
    private boolean running = false;
    private OnCountDownListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // It is decremented before the check. With seconds = 3 the view shows 3, 2, 1, then
            // the count stops at zero without showing 0. onUpdate never gets 0.
            remind--;
            if (remind <= 0) {
                stop();
                return;
            }
            show();
            handler.postDelayed(this, 1000);
        }
    };

    public CountDown(TextView tv, String prefix, int seconds) {
        this.tv = tv;
        this.prefix = prefix;
        this.seconds = seconds;
    }

    public void setCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start() restarts the count. The pending tick is removed so two chains never
        // run, and onStop is not called.
        handler.removeCallbacks(tick);
        remind = seconds;
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        show();
        handler.postDelayed(tick, 1000);
    }

    /** Stops a running count; onStop is called once, and not at all when it was not running. */
    public void stop() {
        // Removed before the running check, so a pending tick is cleared even when the count is
        // not running.
        handler.removeCallbacks(tick);
        if (!running) {
            return;
        }
        running = false;
        if (listener != null) {
            listener.onStop();
        }
    }

    private void show() {
        tv.setText(prefix + remind + "秒");
        if (listener != null) {
            listener.onUpdate(remind);
        }
    }

    public interface OnCountDownListener {
        void onStart();

        void onUpdate(int remindSecond);

        void onStop();
    }
}
