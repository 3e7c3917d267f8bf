/*
 * Runs a background loop that wakes on each sleep, classifies the average GPS speed and checks
 * whether the request interval for that speed class has passed. If it has, it asks for traffic
 * ahead while moving or around while standing, and caches any results that are not clear traffic.
 * Intervals and thresholds come from configuration and are reloaded whenever any of them reads as
 * zero. The instance is a shared singleton, but request timing lives in static fields, so it
 * carries over to a fresh instance after stop.
 */
package com.autonavi.dog.library.thread;

import android.text.TextUtils;
import android.util.Log;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.cache.MessageCache;
import com.autonavi.dog.library.gps.LocalGpsCache;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.Logger;

public class TrafficThread implements Runnable {
	
	public boolean isRun = true;
	
	public static TrafficThread trafficThread;
	
	public static int TRAFFIC_REQUEST_INTERVAL = 300000;
	
	public static int TRAFFIC_REQUEST_INTERVAL_LOWSPEED = 180000;
	
	public static int TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO = 180000;
	
	public int sleepTime = 60000;
	
	/**
	 * Guards start() so this instance never launches a second thread.
	 */
	private boolean loopStarted = false;
	
	/**
	 * Starts at 0, so the first pass is always due for a request.
	 */
	public static long lastRequestTime = 0;
	
	public static boolean THREAD_STARTED = false;
	
	public static boolean ISLOWSPEED = false;
	
	public static boolean ISSPEED_ZERO = false;
	
	public static int TRAFFIC_LOWSPEED_VALUE = 20;
	
	public static int TRAFFIC_SPEED_ZERO_VALUE = 5;
	
	//上次请求是否是0速
	public static boolean PRE_REQUEST_ISSPEED_ZERO = false;
	
	
	public TrafficThread() {
		THREAD_STARTED = true;
		
		initConfig();
	}
	
	private void getCurrentSpeedModel(){
		int speed = LocalGpsCache.getInstance().getAverageSpeed();
		
		// The bounds here are the literal 20 and 5: an average of 12 is low speed, 5 or less
		// counts as zero, and 20 or more is neither.
		if (speed < 20 && speed > 5){
			ISLOWSPEED = true;
			ISSPEED_ZERO = false;
		}else if ( speed <= 5){
			ISLOWSPEED = false;
			ISSPEED_ZERO = true;
		}else{
			
			ISLOWSPEED = false;
			ISSPEED_ZERO = false;
		}
		
		// The speed flags are set even when no locations are cached; only the log line is skipped.
		if (LocalGpsCache.getInstance().getCachedLocation() == null){
			return;
		}
		
		Logger.writeFileToSDFormat("平均速度="+speed+"缓存的GPS个数"+
				LocalGpsCache.getInstance().getCachedLocation().size(), "traffic.txt");
		
	}

	public static TrafficThread getInstance(){
		if (trafficThread == null){
			trafficThread = new TrafficThread();
		}
		
		return trafficThread;
	}
	
	private void initConfig(){
		// Each read falls back to the current value, so a missing key keeps the built-in or
		// previously loaded number.
		TRAFFIC_REQUEST_INTERVAL = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.TRAFFIC_REQUEST_INTERVAL, String.valueOf(TRAFFIC_REQUEST_INTERVAL)));
		TRAFFIC_REQUEST_INTERVAL_LOWSPEED = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.TRAFFIC_REQUEST_INTERVAL_LOWSPEED, String.valueOf(TRAFFIC_REQUEST_INTERVAL_LOWSPEED)));
		TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO, String.valueOf(TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO)));
		TRAFFIC_LOWSPEED_VALUE = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.TRAFFIC_LOWSPEED_VALUE, String.valueOf(TRAFFIC_LOWSPEED_VALUE)));
		TRAFFIC_SPEED_ZERO_VALUE = Integer.parseInt(ConfigFileManager.readValue(ConfigFileManager.TRAFFIC_SPEED_ZERO_VALUE, String.valueOf(TRAFFIC_SPEED_ZERO_VALUE)));
	}
	
	private void reInitConfig(){
		// A zero in any of the five values reloads all of them.
		if (TRAFFIC_REQUEST_INTERVAL == 0 || TRAFFIC_REQUEST_INTERVAL_LOWSPEED == 0 || 
				TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO == 0
				|| TRAFFIC_LOWSPEED_VALUE == 0 || TRAFFIC_SPEED_ZERO_VALUE == 0){
			
			initConfig();
		}
	}

	@Override
	public void run() {
		Log.e("------>", "traffic server is started..");
		while(isRun){
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// With default intervals and 200000 ms since the last request, a low-speed pass sends
			// (over 180000) but a normal-speed pass waits (under 300000).
			long nowTime = System.currentTimeMillis();
			
			getCurrentSpeedModel();
			reInitConfig();
			
			// 连续两次0速时不再请求
			if (((nowTime - lastRequestTime ) > TRAFFIC_REQUEST_INTERVAL || 
					((nowTime - lastRequestTime ) > TRAFFIC_REQUEST_INTERVAL_LOWSPEED && ISLOWSPEED)
					|| ((nowTime - lastRequestTime ) > TRAFFIC_REQUEST_INTERVAL_SPEED_ZERO && ISSPEED_ZERO)) && !(PRE_REQUEST_ISSPEED_ZERO && ISSPEED_ZERO)){
				
				// This flag is updated only when a request is sent. After a zero-speed request,
				// every later zero-speed pass is skipped until a moving pass sends one.
				PRE_REQUEST_ISSPEED_ZERO = ISSPEED_ZERO;
				
				// Because the time resets only on a sent request, skipped passes keep counting
				// from the last real one.
				lastRequestTime = nowTime;
				
				String speedModel = ISSPEED_ZERO ? "1" : "0";
				//非0速
				if (speedModel.equals("0")){
					DogSDK.getFrontTrafficInfo(LocalGpsCache.getInstance().getCachedGps(), new IResponseCallback() {
						
						@Override
						public void callback(ResponseBase response) {
							// Missing or empty responses, and responses to another command, are
							// dropped.
							if (response == null || response.getData() == null || !response.getCmdKey().equals(DefaultMessageFactory.TRAFFIC_ID))
								return;
							String info = (String) response.getData();
							if (TextUtils.isEmpty(info))
								return;

							// Any text containing "畅通" is dropped as a whole, unlike the
							// per-segment filter used for the zero-speed request.
							if (!TextUtils.isEmpty(info) && !info.contains("畅通")){
								MessageCache.addTraffic(info);
							}
						}
					});
				}else if(speedModel.equals("1")){
					DogSDK.getAroundTrafficInfo(LocalGpsCache.getInstance().getCachedGps(), new IResponseCallback() {
						
						@Override
						public void callback(ResponseBase response) {
							if (response == null || response.getData() == null || !response.getCmdKey().equals(DefaultMessageFactory.TRAFFIC_ID))
								return;
							StringBuffer result = new StringBuffer();
							String info = (String) response.getData();
							if (TextUtils.isEmpty(info))
								return;
							// Segments are split on the full-width semicolon and rejoined with it:
							// "A；B畅通；C" becomes "A；C".
							String[] data = info.split("；");
							int count = 0;
							for (int i=0; i<data.length; i++){
								if (data[i].contains("畅通")){
									continue;
								}
								if (count == 0)
									result.append(data[i]);
								else {
									result.append("；");
									result.append(data[i]);
								}
								count++;
							}
							
							// If every segment was filtered out, nothing is cached.
							if (count != 0 && !TextUtils.isEmpty(result.toString()))
								MessageCache.addTraffic(result.toString());
						}
					});
				}
				
			}
		}
		
	}
	
	public synchronized void start(){
		// Only the first call starts a thread running this instance; later calls do nothing.
		if (loopStarted){
			return;
		}
		loopStarted = true;
		new Thread(this).start();
	}
	
	public void stop(){
		// The loop notices this only after its current sleep. loopStarted stays set, so this
		// instance cannot be restarted, but clearing trafficThread makes the next getInstance
		// build a new one.
		this.isRun = false;
		THREAD_STARTED = false;
		trafficThread = null;
	}

}
