/*
 * A button that counts down with a CountDownTimer, disabled and half-transparent and showing the
 * seconds left, then re-enabled with its prompt text when time runs out. start() and stop() both
 * post their work to the app handler. start() builds the timer through init(), which resumes from
 * the seconds saved under APP_REGISTER_TIMER or uses the full maxSec. stop() saves the seconds
 * left before cancelling, and onFinish stores 0 so the next run is full length.
 */
package com.em.org.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.em.org.AppContext;
import com.em.org.AppPreference;

/**
 * 自定义计时按钮。（例如，获取验证码）
 *
 */
public class TimerButton extends Button {

    /**
     * Full countdown length in seconds (3 × 60 = 180), used when no unfinished count is saved;
     * multiplied by 1000 for the millisecond timer.
     */
    private Integer maxSec = 3 * 60;
    private TimeCount timer = null;

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        // Saved seconds take precedence: a stored 45 builds a 45 000 ms timer, while zero or less
        // falls back to maxSec.
        int secUnfinished = AppPreference.readIntVariable("APP_REGISTER_TIMER");
        if (secUnfinished > 0) {
            timer = new TimeCount(secUnfinished * 1000, 1000);
            timer.start();
        } else {
            timer = new TimeCount(maxSec * 1000, 1000);
        }
    }

    /**
     * 启动定时器（若上次计时尚未完成，自动接续）
     */
    public void start() {
        AppContext.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                init();
                timer.start();
            }
        });
    }

    /**
     * 取消定时器
     */
    public void stop() {
        AppContext.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    // reserveSec holds the whole seconds from the last tick, so the next start()
                    // resumes from there.
                    AppPreference.writeIntVariable("APP_REGISTER_TIMER", timer.reserveSec);
                    timer.cancel();
                    timer = null;
                }
            }
        });
    }

    public class TimeCount extends CountDownTimer {

        private int reserveSec;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getBackground().setAlpha(255);
            TimerButton.this.setText("获取验证码");
            TimerButton.this.setEnabled(true);
            TimerButton.this.setClickable(true);
            AppPreference.writeIntVariable("APP_REGISTER_TIMER", 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TimerButton.this.setEnabled(false);
            TimerButton.this.setClickable(false);
            // Integer division drops the fraction: 179 600 ms left gives 179 seconds.
            reserveSec = Long.valueOf(millisUntilFinished).intValue() / 1000;
            getBackground().setAlpha(127);

            TimerButton.this.setText("剩余" + String.valueOf(reserveSec) + "秒");
        }

    }
}
