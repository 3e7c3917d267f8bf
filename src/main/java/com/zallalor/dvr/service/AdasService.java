/*
 * Exposes an ADAS controller to other processes through an IAdasService binder and relays the
 * controller's events back to registered clients. onCreate builds the controller with
 * coreListener, reads the report, capture and sound settings from shared preferences, and posts a
 * handler message that prepares sound playback. Binder calls forward to adasCore or read and
 * persist those settings. coreListener fans each controller event out to the registered callbacks
 * and, for alerts, also plays a sound or sends a text broadcast chosen by soundState.
 */
package com.zallalor.dvr.service;

import app.adas.AdasController;
import app.adas.listener.AdasCoreListener;
import app.dvr.system.PrefsConfig;
import app.adas.ext.AdasPrefs;
import app.dvr.util.AppHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.zallalor.binddvr.IAdasService;
import com.zallalor.binddvr.IAdasServiceCallback;
import com.zallalor.coreadas.AdasConfig;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.dvr.R$raw;

import java.util.HashMap;

public class AdasService extends AbstractService {
  /**
   * Null before onCreate and after onDestroy; the binder's controller methods check it and fall
   * back to doing nothing, false, 0 or null.
   */
  public AdasController adasCore;
  /**
   * Requested sound mode, from preference sound_mode (default 1) or set_sound_by_proxy: 1 and 2
   * play pooled sounds on the notification and music streams, 3 sends TTS text broadcasts, 4 sends
   * the navigation broadcast, and other values give no sound.
   */
  public int soundMode;
  /**
   * Mode the sound setup currently reflects; the handler rebuilds only when it differs from
   * soundMode, and onAlert reads this, not soundMode, so a mode change takes effect once the
   * handler has run.
   */
  public int soundState;
  /**
   * Persisted under is_report_navi and is_capture_car; within this class they are only stored and
   * reported through call.
   */
  public boolean reportNavi;
  public boolean captureCar;

  public SoundPool soundPool;
  /**
   * Maps alert codes 1, 2 and 3 to ids returned by SoundPool.load, so onAlert can look up the
   * sound for a code directly; empty whenever no pool exists.
   */
  public HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

  /**
   * Rebuilds sound playback whenever soundMode changed since the last run, on the looper of the
   * thread that constructed the service. Example: after onCreate soundState is 0 and soundMode 1,
   * so it creates a pool on the notification stream and loads three sounds; a later
   * set_sound_by_proxy with 3 releases that pool and creates none, leaving onAlert to send TTS
   * text. Sending the same mode again leaves the pool untouched.
   */
  @SuppressLint("HandlerLeak")
  public Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          if (soundState != soundMode) {
            soundState = soundMode;
            // The old pool is released before any new one is built, so switching to mode 3, 4 or
            // an unknown value leaves no pool and an empty soundIds.
            releaseSoundPool();

            if (soundState == 1) {
              // Up to 10 simultaneous streams; keys 1 to 3 must match the alert codes onAlert
              // looks up.
              soundPool = new SoundPool(10, AudioManager.STREAM_NOTIFICATION, 0);
              soundIds.put(1, soundPool.load(context, R$raw.warning_lane, 1));
              soundIds.put(2, soundPool.load(context, R$raw.warning_car, 1));
              soundIds.put(3, soundPool.load(context, R$raw.warning_stopgo, 1));
            } else if (soundState == 2) {
              soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
              soundIds.put(1, soundPool.load(context, R$raw.warning_lane, 1));
              soundIds.put(2, soundPool.load(context, R$raw.warning_car, 1));
              soundIds.put(3, soundPool.load(context, R$raw.warning_stopgo, 1));
            }
          }
        }
      };

  @Override
  public IBinder createBinder(
      String action, String appPackage, String servicePackage, String proxyPackage) {
    Log.v(
        "AdasService",
        AppHelper.formatLog(
            this, "getBinder", new Object[] {action, appPackage, servicePackage, proxyPackage}));

    // Hands out the binder only when the action is the IAdasService interface name and both the
    // intent package and the service_package_name extra equal this app's package; the proxy
    // package is only logged, and any other bind gets null.
    if (IAdasService.class.getName().equals(action)
        && getPackageName().equals(appPackage)
        && getPackageName().equals(servicePackage)) {
      return binder;
    } else {
      return null;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // coreListener is set by a field initializer, so it already exists when the controller is
    // built here.
    if (adasCore == null) {
      adasCore = new app.adas.ext.AdasService(this, coreListener);
    }
    reportNavi = AdasPrefs.getPrefBoolean(context, "is_report_navi", true);
    captureCar = AdasPrefs.getPrefBoolean(context, "is_capture_car", true);
    PrefsConfig prefs = AdasPrefs.prefs;
    // Sound mode is read straight from the preferences file AdasPrefs names, defaulting to 1.
    soundMode = context.getSharedPreferences(prefs.name, prefs.mode).getInt("sound_mode", 1);
    // Resetting to 0, which no mode uses, forces the handler message below to build the sound
    // setup for soundMode.
    soundState = 0;
    handler.sendEmptyMessage(0);
  }

  @Override
  public void onDestroy() {
    // Killing the list unregisters all clients and makes later register calls fail.
    callbacks.kill();

    if (adasCore != null) {
      adasCore.stop();
      adasCore = null;
    }

    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
    soundIds.clear();

    super.onDestroy();
  }

  public final void releaseSoundPool() {
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
    soundIds.clear();
  }

  /**
   * Sends the text on the navigation app's standard broadcast action; onAlert takes this route in
   * sound mode 4.
   */
  public final void broadcastAutoNavi(String extra) {
    // AutoNavi 广播
    Intent intent = new Intent();
    intent.setAction("AUTONAVI_STANDARD_BROADCAST_RECV");
    intent.putExtra("KEY_TYPE", 10078);
    intent.putExtra("EXTRA_PLAY_SOUND_TEXT", extra);
    sendBroadcast(intent);
  }

  /**
   * Asks a text-to-speech receiver to speak the text through a broadcast; onAlert takes this route
   * in sound mode 3.
   */
  public final void broadcastTts(String text) {
    Intent intent = new Intent();
    intent.setAction("com.nwd.ACTION_SPEAK_TTS");
    intent.putExtra("extra_tts_text", text);
    sendBroadcast(intent);
  }

  /**
   * Binder handed out by createBinder; its methods run on binder threads when called from another
   * process.
   */
  public final IAdasService.Stub binder =
      new IAdasService.Stub() {

        @Override
        public Bundle call(Bundle params) {
          // Generic command entry: null params, a missing name or an unknown name give null.
          // AppHelper.handleCommand is asked first, so any name it answers never reaches the
          // branches below.
          if (params != null) {
            String name = params.getString("name");
            if (name != null) {
              int callingPid = Binder.getCallingPid();
              Binder.getCallingUid();
              Bundle result = AppHelper.handleCommand(context, name, callingPid);
              if (result != null) {
                return result;
              }
              // Getters return a Bundle keyed by the command name itself, e.g. get_sound_by_proxy
              // with soundMode 2 returns {get_sound_by_proxy: 2}.
              if ("get_report_navi_by_proxy".equals(name)) {
                result = new Bundle();
                result.putBoolean(name, reportNavi);
                return result;
              } else if ("set_report_navi_by_proxy".equals(name)) {
                // Setters update the field first, then persist with apply, which writes
                // asynchronously; a missing value defaults to true, and the reply only confirms
                // with {name: true}.
                reportNavi = params.getBoolean("value", true);
                PrefsConfig prefs = AdasPrefs.prefs;
                SharedPreferences.Editor editor =
                    context.getSharedPreferences(prefs.name, prefs.mode).edit();
                editor.putBoolean("is_report_navi", reportNavi);
                editor.apply();
                result = new Bundle();
                result.putBoolean(name, true);
                return result;
              } else if ("get_capture_car_by_proxy".equals(name)) {
                result = new Bundle();
                result.putBoolean(name, captureCar);
                return result;
              } else if ("set_capture_car_by_proxy".equals(name)) {
                captureCar = params.getBoolean("value", true);
                PrefsConfig prefs = AdasPrefs.prefs;
                SharedPreferences.Editor editor =
                    context.getSharedPreferences(prefs.name, prefs.mode).edit();
                editor.putBoolean("is_capture_car", captureCar);
                editor.apply();
                result = new Bundle();
                result.putBoolean(name, true);
                return result;
              } else if ("get_sound_by_proxy".equals(name)) {
                result = new Bundle();
                result.putInt(name, soundMode);
                return result;
              } else if ("set_sound_by_proxy".equals(name)) {
                // A missing value gives mode 1; the handler message below rebuilds the sound setup
                // if it differs from soundState.
                soundMode = params.getInt("value", 1);
                PrefsConfig prefs = AdasPrefs.prefs;
                SharedPreferences.Editor editor =
                    context.getSharedPreferences(prefs.name, prefs.mode).edit();
                editor.putInt("sound_mode", soundMode);
                editor.apply();
                result = new Bundle();
                result.putBoolean(name, true);

                handler.sendEmptyMessage(0);
                return result;
              }
            }
          }
          return null;
        }

        @Override
        public void setAdasEnabled(boolean active) {
          if (adasCore != null) {
            adasCore.setActive(active);
          }
        }

        @Override
        public void setDisplayEnabled(boolean muted) {
          if (adasCore != null) {
            adasCore.setMuted(muted);
          }
        }

        @Override
        public boolean isAdasEnabled() {
          if (adasCore != null) {
            return adasCore.isActive();
          } else {
            return false;
          }
        }

        @Override
        public boolean isDisplayEnabled() {
          if (adasCore != null) {
            return adasCore.isMuted();
          } else {
            return false;
          }
        }

        @Override
        public boolean isConnected(int flag) {
          if (adasCore != null) {
            return adasCore.isRunning();
          } else {
            return false;
          }
        }

        @Override
        public boolean isReady() {
          if (adasCore != null) {
            return adasCore.isReady();
          } else {
            return false;
          }
        }

        @Override
        public void setCalibration(float verticalFocus, float horizontalFocus) {
          if (adasCore != null) {
            adasCore.setThresholds(verticalFocus, horizontalFocus);
          }
        }

        @Override
        public void setAdasConfig(AdasConfig config) {
          if (adasCore != null) {
            adasCore.setAdasConfig(config);
          }
        }

        @Override
        public AdasConfig getAdasConfig() {
          if (adasCore != null) {
            return adasCore.getAdasConfig();
          } else {
            return null;
          }
        }

        @Override
        public int getConnectedId(int flag) {
          if (adasCore != null) {
            return adasCore.getState();
          } else {
            return 0;
          }
        }

        // Returns flag and calls onConnected at once when the controller supports the flag's
        // decimal string, else 0; e.g. flag 2 checks isSupported("2"). The callback is registered
        // in both cases, but if onConnected throws, the exception leaves before registration.
        @Override
        public int connect(int flag, IAdasServiceCallback callback) throws RemoteException {
          int ret = 0;
          if (adasCore != null && adasCore.isSupported(String.valueOf(flag))) {
            ret = flag;
            callback.onConnected(flag);
          }
          callbacks.register(callback);
          return ret;
        }

        @Override
        public void disconnect(int flag, IAdasServiceCallback callback) throws RemoteException {
          if (adasCore != null) {
            adasCore.start();
          }
          // The client hears of the disconnect before removal; if that call throws, it stays
          // registered.
          callback.onDisconnected(flag);
          callbacks.unregister(callback);
        }
      };

  /**
   * Holds client callbacks across processes; each fan-out below pairs beginBroadcast with
   * finishBroadcast, and only one broadcast may be in progress at a time.
   */
  public RemoteCallbackList<IAdasServiceCallback> callbacks =
      new RemoteCallbackList<IAdasServiceCallback>();
  /**
   * Turns controller events into client callbacks: start and stop pass the controller state, while
   * state, mute, alert and result events pass their own values. Each loop catches RemoteException
   * per client, so one dead client does not stop delivery to the rest.
   */
  public AdasCoreListener coreListener =
      new AdasCoreListener() {

        @Override
        public void onStart(final AdasController controller) {
          Log.d(
              "AdasService",
              AppHelper.formatLog(coreListener, "onConnected:", new Object[] {controller}));

          int state = controller.getState();
          final int count = callbacks.beginBroadcast();
          for (int i = 0; i < count; i++) {
            try {
              callbacks.getBroadcastItem(i).onConnected(state);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
          callbacks.finishBroadcast();
        }

        @Override
        public void onStop(final AdasController controller) {
          Log.d(
              "AdasService",
              AppHelper.formatLog(coreListener, "onDisconnected:", new Object[] {controller}));

          int state = controller.getState();
          final int count = callbacks.beginBroadcast();
          for (int i = 0; i < count; i++) {
            try {
              callbacks.getBroadcastItem(i).onDisconnected(state);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
          callbacks.finishBroadcast();
        }

        @Override
        public void onStateChange(
            final AdasController controller, final boolean ready, final boolean running) {
          if (callbacks != null) {
            final int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
              try {
                callbacks.getBroadcastItem(i).onWarningStateChanged(ready, running);
              } catch (RemoteException e) {
                e.printStackTrace();
              }
            }
            callbacks.finishBroadcast();
          }
        }

        @Override
        public void onMute(final AdasController controller, final boolean open) {
          final int count = callbacks.beginBroadcast();
          for (int i = 0; i < count; i++) {
            try {
              callbacks.getBroadcastItem(i).onOpenStateChanged(open);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
          callbacks.finishBroadcast();
        }

        @Override
        public void onAlert(final AdasController controller, final int what) {

          // Example: alert 2 in mode 1 plays the sound stored under key 2 at full volume, priority
          // 1, no loop and normal rate; in mode 3 it broadcasts the second fixed TTS text. Codes
          // outside 1 to 3 get no sound or text but still reach clients below.
          if (soundState == 1 || soundState == 2) {
            if (soundPool != null) {
              Integer sid = soundIds.get(what);
              if (sid != null) {
                soundPool.play(sid, 1, 1, 1, 0, 1);
              }
            }
          } else if (soundState == 3) {
            // TTS broadcast
            switch (what) {
              case 1:
                broadcastTts("车道偏离");
                break;

              case 2:
                broadcastTts("注意前车");
                break;

              case 3:
                broadcastTts("前车起步");
                break;
            }
          } else if (soundState == 4) {
            // autonavi
            switch (what) {
              case 1:
                broadcastAutoNavi("车道偏离");
                break;

              case 2:
                broadcastAutoNavi("注意前车");
                break;

              case 3:
                broadcastAutoNavi("前车起步");
                break;
            }
          }

          // Clients receive every alert code whatever the sound mode.
          final int count = callbacks.beginBroadcast();
          for (int i = 0; i < count; i++) {
            try {
              callbacks.getBroadcastItem(i).onWarning(what);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
          callbacks.finishBroadcast();
        }

        @Override
        public void onResult(AdasController controller, ProcessResult result) {
          final int count = callbacks.beginBroadcast();
          for (int i = 0; i < count; i++) {
            try {
              callbacks.getBroadcastItem(i).onProcessResult(result);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
          }
          callbacks.finishBroadcast();
        }
      };
}
