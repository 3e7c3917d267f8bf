/*
 * Handles two broadcasts: the repeating alarm action and connectivity changes. On the alarm it
 * sends heartbeats, may start a data download and starts a file check. On a connectivity change it
 * stops or starts the main and traffic worker loops, using the stored MAIN_THREAD_RUN_STEP value
 * to pick which ones resume.
 */
package com.autonavi.dog.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogConfig;
import com.autonavi.dog.library.gps.GPSListener;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.tcp.CheckFileThread;
import com.autonavi.dog.library.net.tcp.TCPClientController;
import com.autonavi.dog.library.net.tcp.YiCheTCPClient;
import com.autonavi.dog.library.thread.MainThread;
import com.autonavi.dog.library.thread.TrafficThread;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.Constant;

public class MyReceiver extends BroadcastReceiver {


	public MyReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Constant.BC_ACTION)) {

			Log.e("L", "com.autonavi.dog.action.BC_ACTION");

			//提交心跳数据
			if (DogConfig.CUSTOMER == Customer.YICHE){
				// Only the YICHE customer gets this extra heartbeat over its own client; the
				// general controller below gets one in every case.
				byte[] heartData = MessageFactory.heartbeat(context);
				YiCheTCPClient.getInstance(context).request(heartData);
			}

			byte[] heartbeat = MessageFactory.heartbeat(context);
			TCPClientController.getInstance(context).request(heartbeat);//心跳

			// The first alarm only sets the baseline time, so the download check below cannot fire
			// on that pass.
			if (Constant.LAST_UPDATE_DATA_TIME == 0L){
				Constant.LAST_UPDATE_DATA_TIME = System.currentTimeMillis();
			}
			Log.e("L", "TIME =" + Constant.LAST_UPDATE_DATA_TIME);

			// 300000 ms is five minutes: with baseline T, a tick at T + 330000 calls downData.
			// Nothing in this method moves the baseline forward.
			if (System.currentTimeMillis() - Constant.LAST_UPDATE_DATA_TIME > 300000L){
				TCPClientController.getInstance(context).downData();
			}

			// A new CheckFileThread is started on every alarm tick.
			new CheckFileThread(context).start();

		} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			// Until a GPS fix exists, connectivity changes neither stop nor start any loop.
			if (GPSListener.curLocation == null){
				return;
			}
			ConnectivityManager manager = (ConnectivityManager)context.
					getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = null;
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				wifi = wifiInfo.getState();
			}
			NetworkInfo.State mobile = null;
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileInfo != null) {
				mobile = mobileInfo.getState();
			}

			boolean isOpened = false;
			// Only wifi and mobile are checked; any other network type counts as disconnected.
			if ((wifi != null && wifi == NetworkInfo.State.CONNECTED)
					|| (mobile != null && mobile == NetworkInfo.State.CONNECTED)) {
				isOpened = true;
			}

			if (!isOpened) {
				MainThread.getInstance(context).stop();
				TrafficThread.getInstance().stop();
			} else {
				// With step 3 both loops start. Step 5 or more starts only the traffic loop, and
				// step 0 or 1 starts only the main loop.
				int step = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.MAIN_THREAD_RUN_STEP, "0"));
				if (step >= 2){
					TrafficThread.getInstance().start();
				}

				if (step < 5){
					MainThread.getInstance(context).start();
				}
			}

		}

	}
}
