/*
 * Keeps a background service that, when created, schedules a repeating wake-up alarm broadcasting
 * BC_ACTION within this package, and cancels that alarm when destroyed. The static CORESERVICE
 * points at the live instance while it exists.
 */
package com.autonavi.dog.library.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.autonavi.dog.library.net.tcp.CheckFileThread;
import com.autonavi.dog.library.utils.Constant;

public class CoreService extends Service {

	public AlarmManager mAlarmManager ;
	public PendingIntent pi;
	public static CoreService CORESERVICE;

	public CheckFileThread checkFileThread;

	public CoreService() {
	}

	private void initAlarm(){
		// 使用Alarm服务开启广播
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction(Constant.BC_ACTION);
		// Explicit to this package: MyReceiver is declared in the manifest.
		intent.setPackage(getPackageName());
		// The alarm and the cancel in onDestroy must use this same PendingIntent, which is why it
		// is kept in a field.
		pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		//每30秒一次
		long firstime = System.currentTimeMillis();
		// RTC_WAKEUP follows wall-clock time and wakes the device; the first alarm is due at once.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstime,	30000L, pi);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// If the process is killed, the system recreates the service and redelivers the last
		// intent.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		CORESERVICE = this;
		initAlarm();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		CORESERVICE = null;
		mAlarmManager.cancel(pi);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
}
