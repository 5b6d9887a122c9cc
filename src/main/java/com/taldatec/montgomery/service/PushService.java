/*
 * Runs a started, sticky service that, when created, opens the keep-alive client with the app's
 * addressor and header. Each incoming signaling that is not a heartbeat becomes a notification
 * that opens the app when tapped. The client hands signalings to the callback, and
 * showNotification builds and posts them, each under a fresh id so earlier ones stay in the shade.
 * If the keep-alive fails to start, the failure is logged and the service keeps running with no
 * connection.
 */
package com.taldatec.montgomery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.protobuf.RpcCallback;
import com.taldatec.montgomery.Montgomery;
import com.taldatec.montgomery.R;
import com.taldatec.montgomery.log.Logs;
import com.taldatec.montgomery.provider.network.whp.Channels;

import java.util.concurrent.atomic.AtomicInteger;

import org.prinelix.wormhole.client.oio.WormholeOioClient;
import org.prinelix.wormhole.whp.WHP;

/**
 * Keeps one keep-alive connection to the server for as long as the service lives, and shows every
 * signaling other than a heartbeat as a notification.
 */
public class PushService extends Service {

	/**
	 * Counts up from 0, so the first notification gets id 1. incrementAndGet keeps ids distinct
	 * even if signalings arrive on several threads.
	 */
	private static final AtomicInteger NOTIFICATION_ID = new AtomicInteger();

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs once per service instance, so later startService calls open no second
		// connection.
		Logs log = new Logs();
		try {
			new WormholeOioClient(Channels.getAddressor(this), Headers.getHeader(this)).startKeepAlive(new RpcCallback<WHP.Signaling>() {
				@Override
				public void run(WHP.Signaling signaling) {
					// Heartbeats only keep the connection alive and are dropped here; every other
					// category is shown.
					if (!WHP.SignalingCategory.HEART_BEAT.equals(signaling.getSignalingCategory())) {
						showNotification(signaling);
					}
				}
			}, log);
		} catch (Exception e) {
			// The exception is swallowed so onCreate completes; the service then holds no
			// connection.
			log.error("keep alive not started", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and reopens the connection.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service can only be started; binding to it is not supported.
		return null;
	}

	@SuppressWarnings("deprecation")
	private void showNotification(WHP.Signaling signaling) {
		Intent intent = new Intent(this, Montgomery.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, and each tap opens the Montgomery activity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(signaling.getTitle())
				.setContentText(signaling.getContent())
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID.incrementAndGet(), notification);
	}
}
