package com.em.org.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CoreReceiver extends BroadcastReceiver{

    public static final String ALARM="android.intent.action.ALARM_RECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            Intent service=new Intent(context,CoreService.class);
            context.startService(service);
        }else if(intent.getAction().equals(ALARM)){//闹铃
            Intent intentData=new Intent(context,AlarmActivity.class);
            intentData.putExtra(AlarmActivity.ID,intent.getStringExtra(AlarmActivity.ID));
            intentData.putExtra(AlarmActivity.TYPE, intent.getStringExtra(AlarmActivity.TYPE));
            intentData.putExtra(AlarmActivity.TIME, intent.getStringExtra(AlarmActivity.TIME));
            intentData.putExtra(AlarmActivity.TITLE, intent.getStringExtra(AlarmActivity.TITLE));
            intentData.putExtra(AlarmActivity.USER, intent.getStringExtra(AlarmActivity.USER));
            intentData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentData);
        }
    }
}
