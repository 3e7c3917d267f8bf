/*
 * Base for bound services: onBind unpacks the bind intent's action, package and two string extras
 * and passes them to the subclass's createBinder, whose result becomes the binder given to the
 * client.
 */
package com.zallalor.dvr.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbstractService extends Service {
  public Context context;

  public AbstractService() {
    context = this;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return createBinder(
        intent.getAction(),
        intent.getPackage(),
        intent.getStringExtra("service_package_name"),
        intent.getStringExtra("proxy_package_name"));
  }

  @Override
  public void onRebind(Intent intent) {}

  @Override
  public boolean onUnbind(Intent intent) {
    // Returning true asks the system to call onRebind, not onBind, when clients bind again later.
    return true;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  public abstract IBinder createBinder(
      String action, String appPackage, String servicePackage, String proxyPackage);
}
