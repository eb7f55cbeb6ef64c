package unnamed;

import android.os.CountDownTimer;
import android.widget.Button;

import com.em.org.regist.ForgetPasswdActivity;

/**
 * The wait before another SMS code may be asked for, counted down on the "get code" button, which
 * stays disabled meanwhile. Leaving the screen through stopTimer keeps the seconds left, so the
 * screen resumes the wait when it is opened again ("TIME_FIND_UNFINISHED" for the password reset,
 * "TIME_REGISTER_UNFINISHED" for registration).
 */
public class SmsCountDownTimer extends CountDownTimer {

    private final Button button;
    private final String configKey;
    private final CharSequence idleText;
    private long secondsLeft;
    private boolean running;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The key depends on the button's screen: the password reset screen, or else registration.
        this.configKey = button.getContext() instanceof ForgetPasswdActivity
                ? "TIME_FIND_UNFINISHED" : "TIME_REGISTER_UNFINISHED";
        this.idleText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set only from the first tick, so a timer stopped before any tick stores 0.
        running = true;
        // Whole seconds, rounded down: 59,500 ms left gives 59.
        secondsLeft = millisUntilFinished / 1000;
        button.setEnabled(false);
        button.setText(secondsLeft + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        running = false;
        secondsLeft = 0;
        // A finished wait stores 0, so the next visit starts with no wait.
        ConfigUtils.put(configKey, 0);
        button.setEnabled(true);
        button.setText(idleText);
    }

    /** Stops the count and keeps the seconds left for the next visit (none when it was not running). */
    public void stopTimer() {
        cancel();
        // The stored value is from the last tick, so it can be up to one interval above the true
        // time left.
        ConfigUtils.put(configKey, running ? (int) secondsLeft : 0);
        running = false;
    }
}
