/*
 * Holds the settings and wraps at most one android.os.CountDownTimer at a time; start cancels the
 * previous one and builds a fresh timer from the current settings, and cancel drops it.
 */
package com.valronia.core.ui;

import android.os.CountDownTimer;

/**
 * Chained set-up around android.os.CountDownTimer: newInstance().setMillisInFuture(..)
 * .setCountDownInterval(..).setListener(..).start(); start() again restarts it.
 */
public class CountdownTimer {

    private long millisInFuture;
    /**
     * One second between ticks unless setCountDownInterval is called; millisInFuture defaults to
     * 0.
     */
    private long countDownInterval = 1000;
    private CountdownListener listener;
    private CountDownTimer timer;

    public static CountdownTimer newInstance() {
        return new CountdownTimer();
    }

    public CountdownTimer setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountdownTimer setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountdownTimer setListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Cancelling first keeps two timers from ticking into the same listener; settings changed
        // after start take effect only on the next start.
        cancel();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read at each tick, so setListener(null) while running silences
                // later callbacks without stopping the timer.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a second cancel a no-op.
            timer = null;
        }
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
