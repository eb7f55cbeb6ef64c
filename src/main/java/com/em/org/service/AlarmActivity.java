/*
 * Shows a full-screen event reminder that can appear over the lock screen. onCreate inflates and
 * binds the popup, widens the card, sets the window flags and registers the key and screen
 * receivers. init then checks the launching intent and finishes unless the USER extra matches the
 * signed-in user and a token exists. For the EVENT type it fills the texts, vibrates once, lights
 * the screen, lifts a shown keyguard and starts a looping sound. The sound stops on any key press,
 * on screen-off or in onDestroy, and a click on any bound view closes the popup; btn_enter first
 * opens the event.
 */
package com.em.org.service;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.ui.MainActivity;
import com.em.org.ui.event.EventActivity;

/**
 *
 * 到点唤醒
 *
 */

public class AlarmActivity extends Activity {

    String id;//用于响应点击跳转
    private String type;
    private String time;
    private String title;
    public final static String ID = "EVENTID";
    public final static String TIME = "TIME";
    public final static String TYPE = "TYPE";
    public final static String TITLE = "TITLE";
    public final static String USER = "USER";
    /**
     * Set only by media(), so it stays null unless TYPE was EVENT; every place that stops it
     * checks for null first.
     */
    MediaPlayer player;

    @Bind(R.id.cardview)
    View cardView;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_time)
    TextView tvTime;

    private Vibrator vibrator = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    /**
     * Durations in milliseconds, read as off, on, off, on: two 400 ms pulses in 1000 ms in total.
     */
    private long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_popup);
        ButterKnife.bind(this);
        // The card takes 70% of the device width, so 1080 px gives 756 px. It is set in onCreate,
        // before the first layout pass, so no relayout request is needed.
        cardView.getLayoutParams().width =
                (int) (0.7 * AppContext.getInstance().getDeviceWidth());
        // Lets the window show above the lock screen, switch the screen on, dismiss a non-secure
        // keyguard and keep the display on while the window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered before init so that the unregister calls in onDestroy match even when init
        // finishes early.
        initReceiver();//接收外部按下效果
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String me = intent.getStringExtra(USER);
        // Alarms for another account, or with no stored token, close without showing anything; for
        // example, USER "a" while AppContext.me() returns "b".
        if (TextUtils.isEmpty(me) || !me.equals(AppContext.me())
                || TextUtils.isEmpty(AppPreference.getUserToken())) {
            finish();
            return;
        }
        id = intent.getStringExtra(ID);
        type = intent.getStringExtra(TYPE);
        title = intent.getStringExtra(TITLE);
        time = intent.getStringExtra(TIME);
        // Any other TYPE, including a missing one, keeps the layout's own texts and starts no
        // vibration, wake-up, unlock or sound.
        if (AlarmType.EVENT.equals(type)) {
            tvContent.setText("您的事件“" + title + "”即将开始，请不要错过。");
            tvTime.setText(time);
            vibrite();//震动
            wakeup();//唤醒
            unlock();//解锁
            media();
        }
    }

    /**
     * 新建用于检测用户按下的广播
     */
    public void initReceiver() {
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homePressReceiver, homeFilter);
        IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        batIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mBatInfoReceiver, batIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null && player.isPlaying()) player.stop();
        // Non-null only when unlock() disabled a shown keyguard, which is restored here as the
        // popup goes away.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        // Errors from unregistering, such as a receiver that is not registered, are swallowed so
        // the second unregister still runs.
        if (homePressReceiver != null) try {
            unregisterReceiver(homePressReceiver);
        } catch (Exception e) {
        }
        if (mBatInfoReceiver != null) try {
            unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 按键时停止提示音
     *
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("alarm", event.toString());
        // Any key, volume keys included, silences the looped sound. The event still goes to super,
        // so default handling such as back still applies.
        if (player != null && player.isPlaying())
            player.stop();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击事件监控
     *
     * @param v
     */
    @OnClick({R.id.btn_enter, R.id.v_bg, R.id.btn_close, R.id.rl_bg, R.id.cardview})
    public void click(View v) {
        // Only btn_enter opens another screen; the other four bound views fall through to
        // finish().
        switch (v.getId()) {
            case R.id.btn_enter:
                // An empty or missing event id falls back to the main screen.
                if (!TextUtils.isEmpty(id))
                    startActivity(new Intent(getApplicationContext(), EventActivity.class).putExtra("eventId", id));
                else
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                break;
        }
        finish();
    }

    /**
     * 震动
     */
    public void vibrite() {
        if (vibrator == null)
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1); //-1不重复，非-1为从pattern的指定下标开始重复
        // Dropping the reference does not cancel the running pattern; the next call fetches the
        // service again.
        vibrator = null;
    }

    /**
     * 解锁
     */
    private void unlock() {
        KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        // Acts only when the keyguard is showing; otherwise keyguardLock stays null and onDestroy
        // has nothing to re-enable.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardLock = keyguardManager.newKeyguardLock("alarm");
            keyguardLock.disableKeyguard();
        }
    }

    /**
     * 唤醒
     */
    private void wakeup() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean islighted = powerManager.isScreenOn();   //返回值为true说明屏幕是点亮的状态
        if (!islighted) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; after the immediate release,
            // the window's FLAG_KEEP_SCREEN_ON keeps it lit.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    , "bright");
            wakeLock.acquire(); //点亮屏幕
            wakeLock.release();  //任务结束后释放
        }
    }

    /**
     * 播放提示音
     */
    public void media() {
        // create returns a player that is already prepared, so start can follow directly. Looping
        // runs until one of the stop calls.
        player = MediaPlayer.create(this, R.raw.alarm);
        player.setLooping(true);
        player.start();
    }

    /*************************** 监听HOME键 ******************************************/
    private final BroadcastReceiver homePressReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //按下了home键
                    }
                }
            }
        }
    };

    /*************************** 监听锁屏 ******************************************/
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only screen-off stops the sound, so pressing the power button silences the alarm;
            // SCREEN_ON is received but ignored.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (player != null)
                    player.stop();
            }
        }
    };

    /**
     * Values of the TYPE extra that init recognises; EVENT is the only one.
     */
    public static class AlarmType {
        public final static String EVENT = "EVENT";
    }
}
