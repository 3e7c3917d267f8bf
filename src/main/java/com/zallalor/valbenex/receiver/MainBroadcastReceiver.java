/*
 * Turns app broadcast actions into calls on the service side. The APP_* actions pass a fixed
 * integer code to ActivityStack.forwardToService. Every other action calls a method on the
 * delegate returned by ProxyService.getDelegate(). buildActionFilter lists exactly the actions
 * that onReceive handles, so a receiver registered with it gets no action the switch ignores. The
 * REVIEW_HISTORY, CAPTURE_MJPEG and CAPTURE_VIDEO branches first build timestamps or file paths
 * from intent extras, and fall back to subdirectories of FileUtils.getDvrDir() when no path is
 * given.
 */
package com.zallalor.valbenex.receiver;

import app.device.util.FileUtils;
import app.dvr.util.ActivityStack;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.zallalor.dvr.service.ProxyService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

public class MainBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Shared by REVIEW_HISTORY to parse an eight-digit, six-digit and three-digit
	 * underscore-joined datetime extra, and to name the generated timestamps.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat timestampMillisFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
	/**
	 * Second-precision format, used to parse the shorter datetime extra and to name captured .jpg
	 * and .mp4 files.
	 */
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

	/**
	 * Every action added here has a matching case in onReceive, so adding an action means changing
	 * both places.
	 */
	public IntentFilter buildActionFilter() {
		IntentFilter f = new IntentFilter();
		f.addAction("com.zallalor.valbenex.action.APP_TEST");
		f.addAction("com.zallalor.valbenex.action.APP_HOME");
		f.addAction("com.zallalor.valbenex.action.APP_ENTER");
		f.addAction("com.zallalor.valbenex.action.APP_EXIT");
		f.addAction("com.zallalor.valbenex.action.APP_ADD_WINDOW");
		f.addAction("com.zallalor.valbenex.action.APP_REMOVE_WINDOW");
		f.addAction("com.zallalor.valbenex.action.APP_ADD_NOTIFICATION");
		f.addAction("com.zallalor.valbenex.action.APP_REMOVE_NOTIFICATION");
		f.addAction("com.zallalor.valbenex.action.START_RECORD");
		f.addAction("com.zallalor.valbenex.action.STOP_RECORD");
		f.addAction("com.zallalor.valbenex.action.SOS_RECORD");
		f.addAction("com.zallalor.valbenex.action.SNAPSHOT");
		f.addAction("com.zallalor.valbenex.action.FORMAT_TF");
		f.addAction("com.zallalor.valbenex.action.AUDIO_ON");
		f.addAction("com.zallalor.valbenex.action.AUDIO_OFF");
		f.addAction("com.zallalor.valbenex.action.GPS_ON");
		f.addAction("com.zallalor.valbenex.action.GPS_OFF");
		f.addAction("com.zallalor.valbenex.action.REVIEW_HISTORY");
		f.addAction("com.zallalor.valbenex.action.CAPTURE_MJPEG");
		f.addAction("com.zallalor.valbenex.action.CAPTURE_VIDEO");
		return f;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action is ignored; an action with no case falls through the switch and does
		// nothing.
		String action = intent.getAction();
		if (action != null) {
			Log.d("app", action);
			switch (action) {
				case "com.zallalor.valbenex.action.APP_TEST": {
					// Codes sent here are TEST -1, HOME 0, ENTER 1, EXIT 2, ADD_WINDOW 4,
					// REMOVE_WINDOW 5, ADD_NOTIFICATION 7 and REMOVE_NOTIFICATION 8, always with a
					// second argument of 0L.
					ActivityStack.getInstance().forwardToService(-1, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.APP_HOME": {
					ActivityStack.getInstance().forwardToService(0, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.APP_ENTER": {
					ActivityStack.getInstance().forwardToService(1, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.APP_EXIT": {
					ActivityStack.getInstance().forwardToService(2, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.APP_ADD_WINDOW": {
					ActivityStack.getInstance().forwardToService(4, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.APP_REMOVE_WINDOW": {
					ActivityStack.getInstance().forwardToService(5, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.APP_ADD_NOTIFICATION": {
					ActivityStack.getInstance().forwardToService(7, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.APP_REMOVE_NOTIFICATION": {
					ActivityStack.getInstance().forwardToService(8, 0L);
					break;
				}
				case "com.zallalor.valbenex.action.START_RECORD": {
					ProxyService.getDelegate().startRecord();
					break;
				}
				case "com.zallalor.valbenex.action.STOP_RECORD": {
					ProxyService.getDelegate().takeSnapshot();
					break;
				}
				case "com.zallalor.valbenex.action.SOS_RECORD": {
					ProxyService.getDelegate().rewind();
					break;
				}
				case "com.zallalor.valbenex.action.SNAPSHOT": {
					ProxyService.getDelegate().startCapture();
					break;
				}
				case "com.zallalor.valbenex.action.FORMAT_TF": {
					ProxyService.getDelegate().formatStorage();
					break;
				}
				case "com.zallalor.valbenex.action.AUDIO_ON": {
					ProxyService.getDelegate().lockFile();
					break;
				}
				case "com.zallalor.valbenex.action.AUDIO_OFF": {
					ProxyService.getDelegate().clearLock();
					break;
				}
				case "com.zallalor.valbenex.action.GPS_ON": {
					ProxyService.getDelegate().setLoop(true);
					break;
				}
				case "com.zallalor.valbenex.action.GPS_OFF": {
					ProxyService.getDelegate().setLoop(false);
					break;
				}
				case "com.zallalor.valbenex.action.REVIEW_HISTORY": {
					// ts stays 0 when the datetime extra matches neither pattern or fails to
					// parse, and the ts != 0 check below then drops the request.
					long ts = 0;
					String sdatetime = intent.getStringExtra("datetime");
					if (sdatetime != null) {
						try {
							// Both patterns are anchored, so a string with the millisecond suffix
							// can only match the first one, and any other length or character
							// leaves ts at 0.
							if(Pattern.matches("^[0-9]{8}_[0-9]{6}_[0-9]{3}$", sdatetime)) {
								ts = timestampMillisFormat.parse(sdatetime).getTime();
							} else if (Pattern.matches("^[0-9]{8}_[0-9]{6}$", sdatetime)) {
								ts = timestampFormat.parse(sdatetime).getTime();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// With no datetime, the start is now minus 'min' minutes, default 5: 5 *
						// 60 * 1000L = 300000 ms before the current time.
						int m = intent.getIntExtra("min", 5);
						ts = System.currentTimeMillis() - m * 60 * 1000L;
					}
					if (ts != 0) {
						int channel = intent.getIntExtra("position", 0);
						String path = intent.getStringExtra("path");
						// An empty or missing 'path' extra falls back to a "review" directory
						// under the DVR directory, obtained through ensureDirectory.
						if (TextUtils.isEmpty(path)) {
							File parent = FileUtils.getDvrDir();
							File dir = FileUtils.ensureDirectory(parent, "review");
							path = dir.getAbsolutePath();
						}
						int count = intent.getIntExtra("cnt", 10);
						int dt = intent.getIntExtra("ms", 1000);
						int dv = intent.getIntExtra("t", 0);
						// Builds 'cnt' timestamps (default 10), spaced 'ms' apart (default 1000),
						// each plus a random jitter in [0, t) ms, where t defaults to 0. For
						// example, start T with cnt=3, ms=1000 and t=0 gives T, T+1000, T+2000.
						long[] timestamps = new long[count];
						String[] names = new String[count];
						for (int i = 0; i < count; i++) {
							timestamps[i] = ts + dt * i + (long)(Math.random() * dv);
							// The formatted names are only logged; the delegate gets the raw
							// timestamps, the channel from 'position' and the directory.
							names[i] = timestampMillisFormat.format(new Date(timestamps[i]));
						}
						Log.d("app", Arrays.toString(names));
						ProxyService.getDelegate().queryStats(channel, timestamps, path);
					}
					break;
				}
				case "com.zallalor.valbenex.action.CAPTURE_MJPEG": {
					String dir = intent.getStringExtra("path");
					if (TextUtils.isEmpty(dir)) {
						File parent = FileUtils.getDvrDir();
						File subdir = FileUtils.ensureDirectory(parent, "jpg");
						dir = subdir.getAbsolutePath();
					}
					// The name has second precision, so two requests within the same second build
					// the same path.
					String path = dir + "/" + timestampFormat.format(new Date()) + ".jpg";
					Log.d("app", path);
					ProxyService.getDelegate().deleteFile(path);
					break;
				}
				case "com.zallalor.valbenex.action.CAPTURE_VIDEO": {
					// 'sec' defaults to 10. Only -1 skips path building and passes null; any other
					// value, zero or negative included, builds an .mp4 path under the "mp4"
					// fallback directory.
					int sec = intent.getIntExtra("sec", 10);
					if (sec != -1) {
						String dir = intent.getStringExtra("path");
						if (TextUtils.isEmpty(dir)) {
							File parent = FileUtils.getDvrDir();
							File subdir = FileUtils.ensureDirectory(parent, "mp4");
							dir = subdir.getAbsolutePath();
						}
						String path = dir + "/" + timestampFormat.format(new Date()) + ".mp4";
						Log.d("app", path + "(" + sec + ")");
						ProxyService.getDelegate().openFileAt(path, sec);
					} else {
						Log.d("app", "(" + sec + ")");
						ProxyService.getDelegate().openFileAt(null, sec);
					}
					break;
				}
			}
		}
	}
}
