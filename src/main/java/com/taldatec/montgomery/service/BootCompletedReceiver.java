package com.taldatec.montgomery.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldatec.montgomery.LocalSetting;

/**
 * Starts the push service when the device has booted, and for the app itself through
 * startPushService. Nothing starts while push is disabled.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startPushService(context);
	}

	public static void startPushService(Context context) {
		if (LocalSetting.getPushEnable(context)) {
			context.startService(new Intent(context, PushService.class));
		}
	}
}
