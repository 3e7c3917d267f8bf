/*
 * Base service that keeps a process-wide DVR delegate and ADAS controller, returning fallback
 * instances while none exist. onCreate loads the dvr.json asset, registers for system-dialog
 * closes, runs the subclass's initServices, creates the delegate, starts watching storage through
 * ReceiverHelper, runs setupProxy, creates the controller and starts a five-second storage check.
 * The check and the storage callbacks both try to open a storage location on the delegate until it
 * reports enabled; onDestroy cancels the check and releases these objects.
 */
package com.zallalor.dvr.service;

import app.adas.AdasController;
import app.adas.listener.AdasCoreListener;
import app.dvr.client.AdasProxyService;
import app.dvr.client.DvrClient;
import app.dvr.AdasManager;
import app.dvr.DvrStorage;
import app.dvr.ReceiverHelper;
import app.dvr.api.listener.DvrEventListener;
import app.base.impl.fallback.FallbackCore;
import app.base.impl.fallback.FallbackDelegate;
import app.device.util.FileUtils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class ProxyService extends Service {
  /**
   * Static fields are shared by every instance in the process; running is true between onCreate
   * and onDestroy.
   */
  public static boolean running;
  public static AdasController primaryCore;
  public static AdasManager primaryDelegate;
  public static AdasController fallbackCore = new FallbackCore();
  public static AdasManager fallbackDelegate = new FallbackDelegate();

  /**
   * Never returns null: callers get the fallback controller while no primary exists, such as
   * before onCreate or after onDestroy.
   */
  public static AdasController getCore() {
    return primaryCore != null ? primaryCore : fallbackCore;
  }

  public static AdasManager getDelegate() {
    return primaryDelegate != null ? primaryDelegate : fallbackDelegate;
  }

  public Context context;
  public BroadcastReceiver systemDialogReceiver;
  public AdasCoreListener coreListener;
  public DvrEventListener proxyConfig;
  public ReceiverHelper receiverHelper;

  public ProxyService() {
    context = this;
    systemDialogReceiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
              String reason = intent.getStringExtra("reason");
              // Only the homekey and recentapps reasons reach the subclass; other dialog-close
              // reasons are ignored.
              if (TextUtils.equals(reason, "homekey") || TextUtils.equals(reason, "recentapps")) {
                ProxyService.this.onSystemDialogClosed(reason);
              }
            }
          }
        };
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    running = true;

    // The config asset is loaded before initServices and creating the clients; an empty or missing
    // file leaves DvrStorage's map unchanged.
    String text = FileUtils.readAssetText(this, "dvr.json", "UTF-8");
    if (!TextUtils.isEmpty(text)) {
      DvrStorage.loadFileMap(text);
    }

    // Paired with the unregisterReceiver call in onDestroy.
    registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    // initServices runs before the delegate is created and setupProxy before the controller is
    // created, so proxyConfig and coreListener are passed as they stand at those points.
    initServices();

    // Static null checks mean a later instance reuses a delegate or controller already created in
    // this process.
    if (primaryDelegate == null) {
      primaryDelegate = DvrClient.create(this, getPackageName(), proxyConfig);
    }

    if (receiverHelper == null) {
      receiverHelper = new ReceiverHelper(this, callback);
      receiverHelper.start();
    }

    setupProxy();

    if (primaryCore == null) {
      primaryCore = AdasProxyService.create(this, getPackageName(), coreListener);
    }

    scheduleCheck(5000);
  }

  @Override
  public void onDestroy() {
    // Removes pending check messages before the delegate is released.
    scheduleCheck(0);

    unregisterReceiver(systemDialogReceiver);

    if (primaryCore != null) {
      primaryCore.stop();
      primaryCore = null;
      coreListener = null;
    }

    if (receiverHelper != null) {
      receiverHelper.stop();
      receiverHelper = null;
    }

    if (primaryDelegate != null) {
      primaryDelegate.release();
      primaryDelegate = null;
      proxyConfig = null;
    }

    running = false;

    super.onDestroy();
  }

  public abstract void initServices();
  public abstract void setupProxy();
  public abstract void onSystemDialogClosed(String reason);

  /**
   * A positive delay queues a check; zero or negative cancels all pending checks instead. Repeated
   * positive calls queue extra checks rather than replacing one.
   */
  public void scheduleCheck(long delay) {
    if (delay > 0) {
      handler.sendEmptyMessageDelayed(0, delay);
    } else {
      handler.removeMessages(0);
    }
  }

  @SuppressLint("HandlerLeak")
  public Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 0:
              {
                // Retries every five seconds until the delegate reports enabled: with no storage
                // dirs, name stays null and a retry is queued; otherwise the first dir is opened,
                // and a false result also queues a retry. Once enabled, or with no delegate,
                // nothing more is queued.
                if (primaryDelegate != null) {
                  if (!primaryDelegate.isEnabled()) {
                    String name = null;
                    ArrayList<String> list = DvrStorage.listStorageDirs(context);
                    if (!list.isEmpty()) {
                      name = list.get(0);
                    }
                    if (name != null ? primaryDelegate.openFile(name) : false) {
                      // connected, no retry needed
                    } else {
                      scheduleCheck(5000);
                    }
                  }
                }
                break;
              }
          }
        }
      };

  /**
   * Storage events open the mounted or found location when the delegate is not yet enabled;
   * unmounts are ignored.
   */
  public ReceiverHelper.ReceiverCallback callback =
      new ReceiverHelper.ReceiverCallback() {

        @Override
        public void onUnmounted(String key) {}

        @Override
        public void onMounted(String key) {
          if (primaryDelegate != null) {
            if (!primaryDelegate.isEnabled()) {
              primaryDelegate.openFile(key);
            }
          }
        }

        @Override
        public void onFound(String key) {
          if (primaryDelegate != null) {
            if (!primaryDelegate.isEnabled()) {
              primaryDelegate.openFile(key);
            }
          }
        }
      };
}
