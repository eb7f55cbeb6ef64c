/*
 * Runs as a started and bindable service that, from onCreate until onDestroy, repeatedly runs a
 * ServiceTimerTask built around itself and hands each binder client a LoginBinder also built
 * around itself.
 */
package com.em.org;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import unnamed.IdleTask;
import unnamed.LoginBinder;
import unnamed.ServiceTimerTask;

/**
 * 登录后由MainActivity启动的服务，每5分钟执行一次定时任务。
 */
public class LoginService extends Service {
	/**
	 * Because this field is static, one IdleTask instance is shared by every user of
	 * LoginService.idleTask.
	 */
	public static Runnable idleTask = new IdleTask();

	/**
	 * Set in onCreate from AppContext, so getExecutor returns null if it is called before
	 * onCreate.
	 */
	private ExecutorService executor;

	private Timer timer = new Timer();
	private TimerTask timerTask = new ServiceTimerTask(this);
	private IBinder binder = new LoginBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind receives the same binder instance, which is created together with the
		// service.
		return binder;
	}

	@Override
	public void onCreate() {
		executor = AppContext.getInstance().getExecutor();
		// First run is immediate (delay 0), then every 1000 * 60 * 5 = 300000 ms, five minutes;
		// the timer is cancelled in onDestroy.
		timer.schedule(timerTask, 0, 1000 * 60 * 5);

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * This static accessor gives code that holds a service instance access to the executor field.
	 */
	public static ExecutorService getExecutor(LoginService loginService) {
		return loginService.executor;
	}
}
