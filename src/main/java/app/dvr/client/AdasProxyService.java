package app.dvr.client;

import app.adas.AdasController;
import app.adas.listener.AdasCoreListener;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zallalor.binddvr.IAdasService;
import com.zallalor.binddvr.IAdasServiceCallback;
import com.zallalor.coreadas.AdasConfig;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.dvr.service.ProxyService;

/**
 * The main process's client of the ADAS service in :adas (IAdasService). It lives on the looper of
 * the thread that creates it (ProxyService: the main thread) and hands the service's callbacks to
 * the listener there. The engine follows the main process's DVR device: when the device starts the
 * client connects the engine to it (the service opens the same device by its handle), when it is
 * released the client disconnects.
 */
public class AdasProxyService extends RemoteClient implements AdasController {

    public IAdasService service;
    public AdasCoreListener listener;
    public int deviceId;

    public final IAdasServiceCallback.Stub serviceCallback = new IAdasServiceCallback.Stub() {
        @Override
        public void onConnected(int id) {
            post(() -> {
                if (listener != null) listener.onStart(AdasProxyService.this);
            });
        }

        @Override
        public void onDisconnected(int id) {
            post(() -> {
                if (listener != null) listener.onStop(AdasProxyService.this);
            });
        }

        @Override
        public void onWarningStateChanged(boolean ready, boolean running) {
            post(() -> {
                if (listener != null) listener.onStateChange(AdasProxyService.this, ready, running);
            });
        }

        @Override
        public void onOpenStateChanged(boolean open) {
            post(() -> {
                if (listener != null) listener.onMute(AdasProxyService.this, open);
            });
        }

        @Override
        public void onWarning(int what) {
            post(() -> {
                if (listener != null) listener.onAlert(AdasProxyService.this, what);
            });
        }

        @Override
        public void onProcessResult(ProcessResult result) {
            post(() -> {
                if (listener != null) listener.onResult(AdasProxyService.this, result);
            });
        }
    };

    private AdasProxyService(Context context, String id, AdasCoreListener listener) {
        super(context, id, IAdasService.class.getName());
        this.listener = listener;
    }

    /**
     * Binds the ADAS service of package id; the client runs on the calling thread's looper.
     */
    public static AdasController create(Context context, String id, AdasCoreListener listener) {
        return new AdasProxyService(context, id, listener);
    }

    @Override
    public IInterface attachBinder(IBinder binder) {
        this.service = IAdasService.Stub.asInterface(binder);
        return this.service;
    }

    @Override
    public void clearService() {
        service = null;
    }

    /**
     * Registers the callback with the service, joined to the device the main process has open (0
     * while none is).
     */
    @Override
    public void resume() {
        isSupported(String.valueOf(deviceId));
    }

    @Override
    public void suspend() {
        if (listener != null) {
            listener.onStop(this);
        }
    }

    /**
     * The client shares its creator's looper (the main thread), which is not its own to quit.
     */
    @Override
    public void quitLooper() {
    }

    @Override
    public Bundle transact(Bundle data) {
        if (service != null) {
            try {
                return service.call(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //---------the main process's DVR device------------------------------------------------------>

    @Override
    public void onDeviceStarted() {
        deviceId = ProxyService.getDelegate().getPosition();
        isSupported(String.valueOf(deviceId));
    }

    @Override
    public void onDeviceReleased(String id) {
        start();
        deviceId = 0;
    }

    //---------AdasController--------------------------------------------------------------------->

    @Override
    public void setThresholds(float first, float second) {
        if (service != null) {
            try {
                service.setCalibration(first, second);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setAdasConfig(AdasConfig adasConfig) {
        if (service != null) {
            try {
                service.setAdasConfig(adasConfig);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public AdasConfig getAdasConfig() {
        if (service != null) {
            try {
                return service.getAdasConfig();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void setActive(boolean active) {
        if (service != null) {
            try {
                service.setAdasEnabled(active);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isActive() {
        if (service != null) {
            try {
                return service.isAdasEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Connects the engine to the device with this handle and registers the callback; true when
     * the engine opened it.
     */
    @Override
    public boolean isSupported(String name) {
        if (service != null) {
            try {
                return service.connect(Integer.parseInt(name), serviceCallback) != 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setMuted(boolean muted) {
        if (service != null) {
            try {
                service.setDisplayEnabled(muted);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isMuted() {
        if (service != null) {
            try {
                return service.isDisplayEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean isReady() {
        if (service != null) {
            try {
                return service.isReady();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        if (service != null) {
            try {
                return service.isConnected(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Detaches the engine from the device and unregisters the callback.
     */
    @Override
    public void start() {
        if (service != null) {
            try {
                service.disconnect(deviceId, serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        release();
    }

    @Override
    public int getState() {
        if (service != null) {
            try {
                return service.getConnectedId(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    //---------settings kept by the service------------------------------------>

    public boolean getBoolean(String name) {
        Bundle result = sendCommand(name);
        return result != null && result.getBoolean(name);
    }

    public int getInt(String name) {
        Bundle result = sendCommand(name);
        return result != null ? result.getInt(name) : 0;
    }

    public void setBoolean(String name, boolean value) {
        Bundle data = new Bundle();
        data.putString("name", name);
        data.putBoolean("value", value);
        transact(data);
    }

    public void setSoundMode(int mode) {
        Bundle data = new Bundle();
        data.putString("name", "set_sound_by_proxy");
        data.putInt("value", mode);
        transact(data);
    }

    /**
     * The overlay is drawn while the engine runs: switching it switches the engine (the engine
     * answers with its state, ready and running, which the screens take as "ADAS" and "draw").
     */
    @Override
    public boolean isDrawEnabled() {
        return isActive();
    }

    @Override
    public void setDrawEnabled(boolean enabled) {
        setActive(enabled);
    }

    /**
     * Distance (true) or time (false) tags on the cars ahead.
     */
    public boolean isCaptureCar() {
        return getBoolean("get_capture_car_by_proxy");
    }
}
