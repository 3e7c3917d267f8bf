package app.dvr.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;

/**
 * Base of the clients that reach a service of this app in another process (DvrClient for :dvr,
 * AdasProxyService for :adas). It lives on the looper of the thread that creates it, binds the
 * service by its action, hands the binder to the subclass and binds again after the service went
 * away. The service's bundle call also answers process commands (pid, process name, kill, audio
 * focus).
 */
public abstract class RemoteClient extends Handler {

    public final Context context;
    public final String id;
    public final String action;
    public boolean bound;
    public IInterface remote;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            remote = attachBinder(binder);
            resume();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remote = null;
            clearService();
            suspend();
            // the binding is made again a second later
            removeMessages(3);
            sendEmptyMessageDelayed(3, 1000L);
        }
    };

    /**
     * id is the package whose service is bound (the callers pass their own), action the
     * service's interface name.
     */
    public RemoteClient(Context context, String id, String action) {
        this.context = context;
        this.id = id;
        this.action = action;
        bind();
    }

    /**
     * The services hand out their binder only for this intent: their action, their package, and
     * the package asking in "service_package_name".
     */
    public final void bind() {
        Intent intent = new Intent(this.action).setPackage(this.id).putExtra("service_package_name", this.context.getPackageName());
        this.bound = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if (this.remote != null) {
                    break;
                }
                if (this.bound) {
                    this.context.unbindService(this.connection);
                    this.bound = false;
                }
                bind();
                break;
            case 4:
                // an open that was asked for while the service was not bound yet
                openFile((String) msg.obj);
                break;
        }
    }

    /**
     * Unbinds and ends the client's looper thread; the looper is quit on that thread.
     */
    public void release() {
        removeMessages(3);
        removeMessages(4);
        if (this.bound) {
            this.context.unbindService(this.connection);
            this.bound = false;
        }
        this.remote = null;
        clearService();
        post(this::quitLooper);
    }

    /**
     * Sends a process command through the service's bundle call; null when unbound or unknown.
     */
    public Bundle sendCommand(String cmd) {
        Bundle data = new Bundle();
        data.putString("name", cmd);
        return transact(data);
    }

    public int getPid() {
        Bundle result = sendCommand("get_pid");
        return (result != null) ? result.getInt("get_pid") : 0;
    }

    public String getProcessName() {
        Bundle result = sendCommand("get_pname");
        return (result != null) ? result.getString("get_pname") : null;
    }

    /**
     * Opens the device named id on the service. Message 4 retries it; a client without devices
     * opens nothing.
     */
    public boolean openFile(String id) {
        return false;
    }

    /**
     * Called when the service reports a device opened, before the client takes its handle.
     */
    public void handleOpened() {
    }

    /**
     * Called when the service reports the device closed.
     */
    public void handleClosed() {
    }

    public abstract IInterface attachBinder(IBinder binder);

    public abstract void clearService();

    /**
     * Called once the binder is attached (also after a rebind).
     */
    public abstract void resume();

    /**
     * Called when the service went away, after clearService().
     */
    public abstract void suspend();

    public abstract void quitLooper();

    public abstract Bundle transact(Bundle data);
}
