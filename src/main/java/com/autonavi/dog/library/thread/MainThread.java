/*
 * Runs one background loop around a stored step counter. On each pass the step advances while the
 * TCP link is up, and the loop acts on it: login at 1, starting the traffic loop at 2, a weather
 * request at 3, a log entry at 4, and stopping itself otherwise. A missing login drops the step
 * back to 1. The singleton reads the step from configuration when it is built, so a new instance
 * after stop resumes from the stored value.
 */
package com.autonavi.dog.library.thread;

import android.content.Context;
import android.util.Log;

import com.autonavi.dog.library.cache.AreaCodeCache;
import com.autonavi.dog.library.gps.LocalGpsCache;
import com.autonavi.dog.library.net.tcp.TCPClientController;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.Logger;
import com.autonavi.dog.library.weather.WeatherController;

public class MainThread implements Runnable {
	
	public static MainThread mainThread;

	public static boolean isRun = false;
	
	public static Context mContext;
	//默认30秒循环一次
	public int sleepTime = 30000;
	
	public int step =Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.MAIN_THREAD_RUN_STEP, "0")); 

	private volatile boolean running = false;

	public static MainThread getInstance(Context context) {
		
		if (mainThread == null) {
			mainThread = new MainThread();
		}
		
		// Each call replaces the shared context with the caller's.
		mContext = context;
		
		return mainThread;
	}

	@Override
	public void run() {
		isRun = true;
		running = true;
		Log.e("----->", "start main server!!");
		while (isRun) {

			try {
				// The loop sleeps before its first check, and an interrupt only cuts the current
				// sleep short.
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A stop() issued during the sleep takes effect here, after the sleep ends.
			if (!running){
				break;
			}
			
			boolean isConnected = TCPClientController.getInstance(mContext).isConnect();
			if (isConnected){
				step ++;
				ConfigFileManager.updateValue(ConfigFileManager.MAIN_THREAD_RUN_STEP, String.valueOf(step));
			}
		
			boolean loginStatus = ConfigFileManager.isLogin();
			// The reset is not written to configuration here; the next connected pass stores the
			// incremented value.
			if (!loginStatus && step > 1){
				step = 1;
				sleepTime = 30000;
	 		}

			if (step == 1){
				if (isConnected){
					// Being connected at step 0 moves the pass to 1 and grows the wait from 30000
					// to 60000 ms.
					sleepTime *= 2;
				}
				Log.e("DogSdk", "开启登录服务");
				Logger.writeFileToSDFormat("开启登录服务"+"\n","yiche.txt");
			}else if(step == 2){
					TrafficThread.getInstance().start();
					Logger.writeFileToSDFormat("开启实时交通服务"+"\n","cmd.txt");
				Log.e("DogSdk", "开启实时交通服务");
			}else if(step == 3){
					if (!AreaCodeCache.getInstance().areaChanged){
						Logger.writeFileToSDFormat("开启获取天气服务"+"\n","cmd.txt");
						WeatherController.getWeatherInfo(LocalGpsCache.getInstance().getLatestGps());
					}
			}else if(step == 4){
					Logger.writeFileToSDFormat("开启数据更新服务"+Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.CLOSE_SHENGDIAN))+"\n","cmd.txt");

			}else{
				// A step of 0 on a disconnected pass, or any step of 5 and above, lands here and
				// ends the loop.
				stop();
			}
			
		}
	}
	
	public void start(){
		if (!isRun){
			new Thread(this).start();
		}
	}
	
	public void stop(){
		
		running = false;
		isRun = false;
		mainThread =null;
	}

}
