/*
 * Turns each connectivity broadcast into one DataService message whose what is 102, 103 or 104,
 * chosen from the network state, and shows a toast when the result is 104. The only state it keeps
 * is the DataService passed at construction.
 */
package com.em.org;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.widget.Toast;

import unnamed.DataService;

public class NetworkBroadcast extends BroadcastReceiver {

	private DataService dataService;

	public NetworkBroadcast(DataService handler) {
		this.dataService = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 104 is the starting value and stays unless Wi-Fi or a mobile network reports CONNECTED.
		Message msg = new Message();
		msg.what = 104;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == wifi) {
			msg.what = 102;
		} else {
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A missing mobile NetworkInfo gives a null state, which never equals CONNECTED, so
			// the value stays 104.
			NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
			if (NetworkInfo.State.CONNECTED == mobile) {
				msg.what = 103;
			}
		}

		// 最终结果以当前活动网络的状态为准
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		// No active network yields 104 and the toast, and an available one yields 103; an active but
		// unavailable network also yields 104 and the toast.
		if (activeInfo == null) {
			msg.what = 104;
		} else {
			msg.what = 104;
			if (activeInfo.isAvailable()) {
				msg.what = 103;
			} else {
				msg.what = 104;
			}
		}
		if (msg.what == 104) {
			Toast.makeText(context, "无有效网络连接", Toast.LENGTH_SHORT).show();
		}
		// The message is passed to DataService for every outcome, including 104 after the toast.
		dataService.handleMessage(msg);
	}
}
