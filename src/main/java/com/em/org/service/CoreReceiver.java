package com.em.org.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// The built reminder screen is alarm/AlarmActivity (service/AlarmActivity, the other version's, stays
// out of the build); the extra names below are that other screen's ID, TYPE, TIME, TITLE and USER.
import com.em.org.alarm.AlarmActivity;

public class CoreReceiver extends BroadcastReceiver{

    /**
     * Alarm broadcasts must carry exactly this action to open the reminder screen.
     */
    public static final String ALARM="android.intent.action.ALARM_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // On boot, CoreService is started again.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            Intent service=new Intent(context,CoreService.class);
            context.startService(service);
        }else if(intent.getAction().equals(ALARM)){//闹铃
            Intent intentData=new Intent(context,AlarmActivity.class);
            // The five extras are passed through under the same keys. Any missing one arrives as
            // null.
            intentData.putExtra("EVENTID",intent.getStringExtra("EVENTID"));
            intentData.putExtra("TYPE", intent.getStringExtra("TYPE"));
            intentData.putExtra("TIME", intent.getStringExtra("TIME"));
            intentData.putExtra("TITLE", intent.getStringExtra("TITLE"));
            intentData.putExtra("USER", intent.getStringExtra("USER"));
            // Starting an activity from a receiver's context needs a new task.
            intentData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentData);
        }
    }
}
