/*
 * Forwards an "unlock" broadcast to AlarmActivity, passing the serialized calendar item under
 * "data" unchanged; any other action is ignored.
 */
package com.em.org.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.em.org.entity.CalendarItem;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("unlock".equals(intent.getAction())) {
			CalendarItem item = (CalendarItem) intent
					.getSerializableExtra("data");

			Intent i = new Intent(context, AlarmActivity.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("data", item);
			context.startActivity(i);
		}
	}
}
