/*
 * Full-screen alarm for a calendar item, started with the item serialized under "data", as
 * AlarmReceiver does. onCreate sets window flags that let it appear over the lock screen and
 * switch the screen on. It then shows the item's title and formatted begin time and starts a
 * repeating vibration. The vibration runs until onDestroy cancels it, which follows the close
 * button finishing the activity.
 */
package com.em.org.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.entity.CalendarItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import unnamed.TimeFormatter;

public class AlarmActivity extends Activity {
	@ViewInject(R.id.activity_title)
	private TextView titleView;
	@ViewInject(R.id.title_attendtime)
	private TextView timeView;
	@ViewInject(R.id.public_title_middle)
	private ImageView closeButton;

	private CalendarItem item = null;
	private Vibrator vibrator = null;
	/**
	 * Alternating off and on durations in milliseconds: wait 100, vibrate 400, pause 100, vibrate
	 * 400.
	 */
	private long[] vibratePattern = { 100, 400, 100, 400 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		ViewUtils.inject(this);

		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		loadItem();
		showItem();
	}

	private void loadItem() {
		item = (CalendarItem) getIntent().getSerializableExtra("data");
	}

	private void showItem() {
		// With no "data" extra the views keep their layout text and no vibration starts.
		if (item != null) {
			titleView.setText(item.getTitle());
			String time = TimeFormatter.getInstance().formatDateTime(
					Long.valueOf(item.getBegintime()).longValue());
			timeView.setText(time);

			vibrate(getApplicationContext());
		}
	}

	/**
	 * Runs when the activity is already open and is started again. If the screen is off, a wake
	 * lock with ACQUIRE_CAUSES_WAKEUP turns it on when acquired, so the lock can be released at
	 * once. The views keep the item loaded in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!mPowerManager.isScreenOn()) {
			WakeLock mWakeLock = mPowerManager.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			mWakeLock.acquire();
			mWakeLock.release();
		}
	}

	/**
	 * 提醒
	 * 
	 * @param paramContext
	 */
	public void vibrate(Context paramContext) {
		// The vibrator is fetched once and kept, so onDestroy cancels the same instance that
		// started vibrating.
		if (vibrator == null)
			vibrator = (Vibrator) paramContext
					.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 3 loops the last 400 ms pulse until cancel(); onDestroy cancels it when
		// the activity closes.
		vibrator.vibrate(vibratePattern, 3);
	}

	@Override
	protected void onDestroy() {
		if (vibrator != null)
			vibrator.cancel();
		super.onDestroy();
	}

	@OnClick(R.id.public_title_middle)
	public void onCloseClick(View view) {
		switch (view.getId()) {
		case R.id.public_title_middle:
			this.finish();
			break;

		default:
			break;
		}
	}
}
