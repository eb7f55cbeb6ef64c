/*
 * Runs a background service that keeps itself going: onStartCommand returns START_STICKY so the
 * system recreates it after killing it, and onDestroy starts it again. Binding clients receive a
 * CoreBinder whose instance() returns the running service.
 */
package com.em.org.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CoreService extends Service {

    public IBinder binder = new CoreBinder();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls startService for this same class from its own onDestroy, so a stop is followed at
        // once by a new start.
        Intent serviceIntent = new Intent(getApplicationContext(), CoreService.class);
        startService(serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public String getServerMessage() {
        return "yes";
    }

    class MessageThread extends Thread {
        public boolean isRunning = true;

        public void run() {
            while (isRunning) {
                try {
                    Thread.sleep(60000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class CoreBinder extends Binder {
        //完成对外服务
        public CoreService instance() {
            return CoreService.this;
        }

        public boolean isBinderAlive() {

            return super.isBinderAlive();
        }
    }
}
