package com.zallalor.valbenex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallalor.valbenex.ui.BaseActivity;

import d.ChangeAction;
import d.FloatPreviewWindow;
import d.LocationListener;
import d.LocationListenerHub;
import d.MainApplication;
import d.NetworkMonitor;
import d.NetworkReceiver;
import d.PreviewSurfaceCallback;
import d.ServiceBinder;

import e.AppContext;
import e.AppRuntime;

import git.my.camera.core.AbstractService;
import git.my.camera.core.CameraStatus;
import git.my.camera.core.IAppService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import q0.DateFormats;
import q0.GeoLocation;
import q0.MapProvider;
import q0.NonMapKit;
import q0.NonMapLocationListener;

import z.Logger;

public class MainService extends AbstractService {
    public final ServiceBinder binder = new ServiceBinder(this);
    public FloatPreviewWindow floatWindow;
    public SurfaceView cameraPreview;
    public SurfaceView secondaryPreview;

    @Override
    public final IBinder resolveBinder(String interfaceName, String sourcePackage, String tagetPackge) {
        if (IAppService.class.getName().equals(interfaceName)
                && getPackageName().equals(sourcePackage)
                && getPackageName().equals(tagetPackge)) {
            return binder;
        }
        return null;
    }

    public final void ensurePreviewViews() {
        AppRuntime runtime = AppContext.runtime;
        if (!runtime.camera.isReady()) {
            return;
        }
        if (floatWindow == null) {
            floatWindow = new FloatPreviewWindow(MainService.this);
            floatWindow.show();
            floatWindow.setRatio(0.3f, 0.3f);
        } else if (!floatWindow.visible) {
            floatWindow.show();
        }
        CameraStatus status = runtime.camera.getStatus();
        if (status != null && status.isValid() && status.previewEnabled && cameraPreview == null) {
            cameraPreview = new SurfaceView(MainService.this);
            cameraPreview.setZOrderOnTop(true);
            cameraPreview.setZOrderMediaOverlay(true);
            cameraPreview.getHolder().setFormat(PixelFormat.TRANSPARENT);
            cameraPreview.getHolder().addCallback(new PreviewSurfaceCallback(0));
            FrameLayout.LayoutParams cameraPreviewLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            FrameLayout cameraPreviewView = (FrameLayout) floatWindow.findView(R.id.preview_layout);
            cameraPreviewView.addView(cameraPreview, cameraPreviewLayoutParams);
        }
        if (secondaryPreview == null) {
            secondaryPreview = new SurfaceView(MainService.this);
            secondaryPreview.setZOrderOnTop(true);
            secondaryPreview.setZOrderMediaOverlay(true);
            secondaryPreview.getHolder().setFormat(PixelFormat.TRANSPARENT);
            secondaryPreview.getHolder().addCallback(new PreviewSurfaceCallback(1));
            FrameLayout.LayoutParams secondaryPreviewLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            FrameLayout secondaryPreviewView = (FrameLayout) floatWindow.findView(R.id.preview_layout);
            secondaryPreviewView.addView(secondaryPreview, secondaryPreviewLayoutParams);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LocationListenerHub.monitor.start(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        NetworkMonitor monitor = LocationListenerHub.monitor;
        if (Build.VERSION.SDK_INT >= 21) {
            if (monitor.networkCallback != null) {
                ((ConnectivityManager) getSystemService("connectivity")).unregisterNetworkCallback(monitor.networkCallback);
                monitor.networkCallback = null;
            }
        } else {
            NetworkReceiver receiver = monitor.networkReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
                monitor.networkReceiver = null;
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("float_window")) {
                int show = intent.getIntExtra("float_window", 0);
                Logger.log("float_window = " + show);
                if (show == 0) {
                    if (floatWindow != null && floatWindow.visible) {
                        floatWindow.hide();
                    }
                } else if (show == 1) {
                    // An activity in the foreground already shows the preview itself
                    boolean showing = false;
                    ArrayList<Activity> activityStack = MainApplication.activityStack;
                    if (!activityStack.isEmpty()) {
                        for (Activity activity : activityStack) {
                            if (activity instanceof BaseActivity) {
                                BaseActivity baseActivity = (BaseActivity) activity;
                                if (baseActivity.inForeground) {
                                    showing = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!showing) {
                        ensurePreviewViews();
                    }
                } else if (show == 2) {
                    ensurePreviewViews();
                }
            } else {
                NetworkMonitor monitor = LocationListenerHub.monitor;
                if (intent.hasExtra("my_map")) {
                    MapProvider provider = MapProvider.get(intent.getStringExtra("my_map"));
                    int value = intent.getIntExtra("value", 0);
                    NonMapLocationListener locationListener = NonMapKit.locationListener;
                    if (value == 0) {
                        SimpleDateFormat dateFormat = DateFormats.format;
                        if (provider == null || provider == MapProvider.Non) {
                            NonMapKit.callback = null;
                            if (NonMapKit.gpsUpdating || NonMapKit.networkUpdating) {
                                Log.println(4, "MyMap", "NonMapKit#removeLocationUpdates");
                                NonMapKit.gpsUpdating = false;
                                NonMapKit.networkUpdating = false;
                                ((LocationManager) getApplicationContext().getSystemService("location"))
                                        .removeUpdates(locationListener);
                            }
                        }
                    } else {
                        if (monitor.locationCallback == null) {
                            monitor.locationCallback = new ChangeAction(0, monitor);
                        }
                        ChangeAction locationCallback = monitor.locationCallback;
                        SimpleDateFormat dateFormat = DateFormats.format;
                        if (provider == null || provider == MapProvider.Non) {
                            NonMapKit.callback = locationCallback;
                            if (!NonMapKit.gpsUpdating) {
                                LocationManager locationManager = (LocationManager) getApplicationContext()
                                        .getSystemService("location");
                                if (locationManager.isProviderEnabled("gps")) {
                                    Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
                                    if (lastKnownLocation != null && lastKnownLocation.getTime() != -1L) {
                                        long age = System.currentTimeMillis() - lastKnownLocation.getTime();
                                        // Only report a cached fix younger than one day
                                        if (age > 0L && age < 86400000L) {
                                            NonMapKit.lastLocation = lastKnownLocation;
                                            GeoLocation geoLocation = NonMapKit.toGeoLocation(lastKnownLocation);
                                            ChangeAction callback = NonMapKit.callback;
                                            if (callback != null) {
                                                ArrayList listeners = ((NetworkMonitor) callback.target).listeners;
                                                int size = listeners.size();
                                                int index = 0;
                                                while (index < size) {
                                                    Object listener = listeners.get(index);
                                                    index++;
                                                    ((LocationListener) listener).onLocationChanged(geoLocation);
                                                }
                                            }
                                        }
                                    }
                                    locationManager.requestLocationUpdates("gps", 1000L, 0.0F, locationListener);
                                    NonMapKit.gpsUpdating = true;
                                    NonMapKit.networkUpdating = false;
                                    Log.println(4, "MyMap", "NonMapKit#requestLocationUpdates {gps}");
                                } else if (!NonMapKit.networkUpdating && locationManager.isProviderEnabled("network")) {
                                    Location lastKnownLocation = locationManager.getLastKnownLocation("network");
                                    if (lastKnownLocation != null && lastKnownLocation.getTime() != -1L) {
                                        long age = System.currentTimeMillis() - lastKnownLocation.getTime();
                                        if (age > 0L && age < 86400000L) {
                                            NonMapKit.lastLocation = lastKnownLocation;
                                            GeoLocation geoLocation = NonMapKit.toGeoLocation(lastKnownLocation);
                                            ChangeAction callback = NonMapKit.callback;
                                            if (callback != null) {
                                                ArrayList listeners = ((NetworkMonitor) callback.target).listeners;
                                                int size = listeners.size();
                                                int index = 0;
                                                while (index < size) {
                                                    Object listener = listeners.get(index);
                                                    index++;
                                                    ((LocationListener) listener).onLocationChanged(geoLocation);
                                                }
                                            }
                                        }
                                    }
                                    locationManager.requestLocationUpdates("network", 1000L, 0.0F, locationListener);
                                    NonMapKit.gpsUpdating = false;
                                    NonMapKit.networkUpdating = true;
                                    Log.println(4, "MyMap", "NonMapKit#requestLocationUpdates {network}");
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
