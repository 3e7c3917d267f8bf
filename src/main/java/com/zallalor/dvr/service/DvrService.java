/*
 * Hosts the IDvrService binder: a client registers for a device by channel id, findName and
 * openSession turn that into a ShareSession keyed by the device name's hashCode, and every later
 * call passes that key back to reach the session's AdasManager. Events raised by each AdasManager
 * come back through dvrCallback, which looks the session up by manager.getPosition() and fans each
 * event out to that session's RemoteCallbackLists. The static sessions array is state shared by
 * all of these paths and is guarded by sessionLock. A Handler serialises three jobs: releasing a
 * session, deciding again whether time and GPS must be pushed, and the once-a-second clock step of
 * syncTime. TimeLocationSync supplies location fixes and system clock broadcasts, which are pushed
 * to the sessions as well.
 */
package com.zallalor.dvr.service;

import app.dvr.util.AppHelper;
import app.device.util.FileUtils;
import app.dvr.AdasManager;
import app.dvr.CmdType;
import app.dvr.DvrImpl;
import app.dvr.DvrStorage;
import app.dvr.ReceiverHelper;
import app.dvr.api.listener.DvrEventListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import com.zallalor.binddvr.IDvrService;
import com.zallalor.binddvr.IDvrServiceCallback;
import com.zallalor.binddvr.IShareSrcCallback;
import com.zallalor.binddvr.IShareYUVCallback;
import com.zallalor.coredvr.DvrConfig;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.coredvr.ReviewItem;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DvrService extends AbstractService {
    /**
     * Guards every read and write of sessions, and also the spare dvrDevice in openSession and
     * releaseAll. SparseArray does no locking of its own, so every access to sessions in this
     * class goes through this lock.
     */
    public static final Object sessionLock = new Object();
    /**
     * Open sessions, keyed by the hashCode of the device name passed to openSession. The field is
     * static, so it is shared by every DvrService instance in the process.
     */
    public static final SparseArray<ShareSession> sessions = new SparseArray<>();
    /**
     * Set and cleared by sleepReceiver from the car sleep broadcasts, and reset to false when the
     * service is created or destroyed.
     */
    public static boolean sleeping;
    /**
     * Spare device made by DvrImpl.create that no session owns yet. openSession hands it to a new
     * session after a successful openFile and then clears this field; after a failed open the
     * spare is kept for the next attempt. releaseAll releases whatever is left.
     */
    public AdasManager dvrDevice;
    public ReceiverHelper deviceMonitor;
    public TimeLocationSync timeLocationSync;
    /**
     * When true, some other party pushes the time, so updateSyncSchedule does not start the
     * syncTime loop. Changed through processBundle.
     */
    public boolean syncTimeByProxy;
    /**
     * When true, updateSyncSchedule stops location updates instead of feeding GPS fixes to the
     * sessions.
     */
    public boolean syncGpsByProxy;
    /**
     * Time of the last syncTime step that was not cut short by the millisecond poll. A gap of more
     * than 2000 ms from this value forces a full push.
     */
    public long lastSyncMillis;
    /**
     * Time of the last push to all sessions in syncTime. Once this is more than an hour old, a
     * full push runs again.
     */
    public long lastFullSyncMillis;
    /**
     * Opens a session on its own for a mounted or found device, but only while no session exists,
     * so this path never adds a second session; registerCallback can still open more. Unmount
     * events are ignored here.
     */
    public ReceiverHelper.ReceiverCallback deviceCallback = new ReceiverHelper.ReceiverCallback() {
        @Override
        public void onMounted(String vid) {
            if (DvrService.isIdle(DvrService.this)) {
                DvrService.this.openSession(vid);
            }
        }

        @Override
        public void onFound(String vid) {
            if (DvrService.isIdle(DvrService.this)) {
                DvrService.this.openSession(vid);
            }
        }

        @Override
        public void onUnmounted(String vid) {
        }
    };
    /**
     * Connects TimeLocationSync to the session push methods. Longitude arrives first here;
     * pushGpsToAll reorders the values to latitude-first for AdasManager.setLocation.
     */
    public TimeLocationSync.SyncCallback syncListener = new TimeLocationSync.SyncCallback() {
        @Override
        public void setGps(double longitude, double latitude, float speed) {
            DvrService.pushGps(DvrService.this, longitude, latitude, speed);
        }

        @Override
        public void setTime(int year, int month, int day, int hour, int minute, int second) {
            DvrService.pushTime(DvrService.this, year, month, day, hour, minute, second);
        }
    };

    public static String findFileName(DvrService dvrService, int channel) {
        return dvrService.findName(channel);
    }

    public static void syncClock(DvrService dvrService) {
        dvrService.syncTime();
    }

    public static void pushTime(DvrService dvrService, int year, int month, int day, int hour, int minute, int second) {
        dvrService.pushTimeToAll(year, month, day, hour, minute, second);
    }

    public static void pushGps(DvrService dvrService, double longitude, double latitude, float speed) {
        dvrService.pushGpsToAll(longitude, latitude, speed);
    }

    public static ShareSession getSession(DvrService dvrService, int channel) {
        return dvrService.getSession(channel);
    }

    /**
     * Returns the session's AdasManager, or null when the key has no session. Every getter in
     * serviceBinder relies on this null to fall back to 0, false or null.
     */
    public static AdasManager getDvrDevice(DvrService dvrService, int channel) {
        ShareSession session = dvrService.getSession(channel);
        if (session != null) {
            return session.dvr;
        }
        return null;
    }

    /**
     * True when no session is open; the size check runs under sessionLock.
     */
    public static boolean isIdle(DvrService dvrService) {
        return dvrService.isEmpty();
    }

    /**
     * Uses the looper of the thread that constructs the service. Message 0 releases the session
     * whose key is in arg1 and then plans the syncing again, message 1 only plans again, and
     * message 2 runs one syncTime step; any other what is ignored. The timeLocationSync check
     * stops any planning once onDestroy has cleared that helper.
     */
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what != 0) {
                if (what == 1) {
                    if (DvrService.this.timeLocationSync != null) {
                        DvrService.this.updateSyncSchedule();
                    }
                    return;
                } else if (what != 2) {
                    return;
                } else {
                    DvrService.syncClock(DvrService.this);
                    return;
                }
            }
            // The release happens first so that updateSyncSchedule counts the sessions without
            // this one. For example, when the last session goes, needTime stays false, the pending
            // message 2 is removed and no new one is sent.
            DvrService.releaseSession(DvrService.this, msg.arg1);
            if (DvrService.this.timeLocationSync != null) {
                DvrService.this.updateSyncSchedule();
            }
        }
    };
    /**
     * These methods run on binder threads, so every session lookup goes through the locked
     * getSession, and clientKeys is locked on its own monitor. The channel argument is the key
     * that registerCallback returned, not a small index.
     */
    public final IDvrService.Stub serviceBinder = new IDvrService.Stub() {
        @Override
        public void configure(int channel, int id, int value) {
        }

        @Override
        public void update(int channel, int id, int value) {
        }

        @Override
        public void reset(int channel) {
        }

        @Override
        public void stop(int channel) {
        }

        // A command travels in the bundle's "name" string. AppHelper.handleCommand gets the first
        // try with the caller's pid, and any non-null result it gives is returned as is; the four
        // proxy-flag commands are checked only when it returns null. A null bundle, a missing name
        // or an unknown command yields null.
        @Override
        public Bundle processBundle(Bundle data) {
            Bundle result;
            if (data != null) {
                String command = data.getString("name");
                if (command != null) {
                    Context context = DvrService.this.context;
                    int pid = Binder.getCallingPid();
                    Binder.getCallingUid();

                    result = AppHelper.handleCommand(context, command, pid);
                    if (result != null) {
                        return result;
                    }
                    if ("get_sync_time_by_proxy".equals(command)) {
                        result = new Bundle();
                        result.putBoolean("get_sync_time_by_proxy", DvrService.this.syncTimeByProxy);
                        return result;
                    } else if ("set_sync_time_by_proxy".equals(command)) {
                        // A flag change cancels any pending planning message and schedules one for
                        // a second later, so several quick changes lead to a single
                        // updateSyncSchedule run, which then starts or stops the time loop and the
                        // location updates to match. A missing "value" reads as false.
                        DvrService.this.handler.removeMessages(1);
                        DvrService.this.syncTimeByProxy = data.getBoolean("value", false);
                        DvrService.this.handler.sendEmptyMessageDelayed(1, 1000);
                        result = new Bundle();
                        result.putBoolean("set_sync_time_by_proxy", true);
                        return result;
                    } else if ("get_sync_gps_by_proxy".equals(command)) {
                        result = new Bundle();
                        result.putBoolean("get_sync_gps_by_proxy", DvrService.this.syncGpsByProxy);
                        return result;
                    } else if ("set_sync_gps_by_proxy".equals(command)) {
                        // Same delayed planning as for the time flag. With GPS by proxy set, the
                        // next planning run removes the location updates.
                        DvrService.this.handler.removeMessages(1);
                        DvrService.this.syncGpsByProxy = data.getBoolean("value", false);
                        DvrService.this.handler.sendEmptyMessageDelayed(1, 1000);
                        result = new Bundle();
                        result.putBoolean("set_sync_gps_by_proxy", true);
                        return result;
                    }
                }
            }
            return null;
        }

        // Adds a shared-source listener and passes the requested size to setRegion, but only when
        // the device reports isEnabled; otherwise the call does nothing. Both steps run under
        // sessionLock, so they cannot interleave with a session release or with another
        // registration.
        @Override
        public void registerShareSrc(int index, int width, int height, IShareSrcCallback callback) throws RemoteException {
            ShareSession session = DvrService.getSession(DvrService.this, index);
            if (session != null) {
                synchronized (DvrService.sessionLock) {
                    if (session.dvr.isEnabled()) {
                        // A callback whose binder is already known is not added twice, but
                        // setRegion still runs. If the source is already streaming, the new
                        // listener gets onShareSrcOpened at once.
                        session.addSrcCallback(callback);
                        session.dvr.setRegion(width, height);
                    }
                }
            }
        }

        // Removes the given callback. If the source has started, removeSrcCallback first sends
        // that callback onShareSrcClosed.
        @Override
        public void setShareSrcListener(int index, IShareSrcCallback callback) throws RemoteException {
            ShareSession session = DvrService.getSession(DvrService.this, index);
            if (session != null) {
                synchronized (DvrService.sessionLock) {
                    if (session.dvr.isEnabled()) {
                        session.removeSrcCallback(callback);
                    }
                }
            }
        }

        // YUV counterpart of registerShareSrc. It works only for enabled devices, the size goes to
        // setSize, and a listener that joins late is sent onShareYUVOpened again when the stream
        // has started.
        @Override
        public void registerShareYuv(int index, int width, int height, IShareYUVCallback callback) throws RemoteException {
            ShareSession session = DvrService.getSession(DvrService.this, index);
            if (session != null) {
                synchronized (DvrService.sessionLock) {
                    if (session.dvr.isEnabled()) {
                        session.addYuvCallback(callback);
                        session.dvr.setSize(width, height);
                    }
                }
            }
        }

        // Removes a YUV listener, sending it onShareYUVClosed first when the YUV stream has
        // started.
        @Override
        public void setShareYuvListener(int index, IShareYUVCallback callback) throws RemoteException {
            ShareSession session = DvrService.getSession(DvrService.this, index);
            if (session != null) {
                synchronized (DvrService.sessionLock) {
                    if (session.dvr.isEnabled()) {
                        session.removeYuvCallback(callback);
                    }
                }
            }
        }

        // Removes everything the calling process holds on this session: first its surfaces, then
        // it sends a final onAckReceived(index) to the callback, then it drops the registration.
        // The ack goes out before unregister, so the callback still receives it; if the ack throws
        // RemoteException, the exception propagates and the unregister does not run.
        @Override
        public void unregisterCallback(int index, IDvrServiceCallback callback) throws RemoteException {
            ShareSession session = DvrService.getSession(DvrService.this, index);
            if (session != null) {
                // Keys have the form "pid_id". Matching on the pid plus the underscore stops pid
                // 12 from matching pid 123, because "123_4".startsWith("12_") is false.
                String prefix = Binder.getCallingPid() + "_";
                // Drop every surface the calling process attached.
                synchronized (session.clientKeys) {
                    Iterator<String> keys = session.clientKeys.iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.startsWith(prefix)) {
                            keys.remove();
                            // hasFlag gets the same hash that attachSurface gave to setSurface for
                            // this key.
                            session.dvr.hasFlag(key.hashCode());
                        }
                    }
                }
                callback.onAckReceived(index);
                session.dvrCallbacks.unregister(callback);
            }
        }

        // Each getter below forwards to one AdasManager method and falls back to 0, false or null
        // when the key has no session. This one returns getPosition(), the same value that
        // dvrCallback uses as the session key.
        @Override
        public int getChannelCount(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getPosition();
            }
            return 0;
        }

        // Returns getTotalTime() of the session's device.
        @Override
        public int getState(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getTotalTime();
            }
            return 0;
        }

        @Override
        public int getMode(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getMode();
            }
            return 0;
        }

        @Override
        public DvrSettings getSettings(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getSettings();
            }
            return null;
        }

        // Runs the same per-pid sweep as unregisterCallback without touching any callback. A true
        // result means only that the session exists, even if the caller had no surfaces.
        @Override
        public boolean detachAllSurfaces(int channel) {
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                String prefix = Binder.getCallingPid() + "_";
                synchronized (session.clientKeys) {
                    Iterator<String> keys = session.clientKeys.iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.startsWith(prefix)) {
                            keys.remove();
                            session.dvr.hasFlag(key.hashCode());
                        }
                    }
                }
                return true;
            }
            return false;
        }

        // Counts the caller's surfaces by the "pid_" prefix. The result is 0 both when the session
        // is missing and when the caller attached none.
        @Override
        public int getSurfaceCount(int channel) {
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            int count = 0;
            if (session != null) {
                String prefix = Binder.getCallingPid() + "_";
                synchronized (session.clientKeys) {
                    for (String key : session.clientKeys) {
                        if (key.startsWith(prefix)) {
                            count++;
                        }
                    }
                }
            }
            return count;
        }

        @Override
        public DvrConfig getConfig(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getConfig();
            }
            return null;
        }

        @Override
        public DvrStatus getStatus(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getStatus();
            }
            return null;
        }

        // Returns getFilePath() of the session's device.
        @Override
        public String getName(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getFilePath();
            }
            return null;
        }

        // Returns isRecording() of the session's device.
        @Override
        public boolean isOpen(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.isRecording();
            }
            return false;
        }

        // Returns the device's getFirmwareVersion() string.
        @Override
        public String getPath(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getFirmwareVersion();
            }
            return null;
        }

        // Returns getSerial() of the session's device.
        @Override
        public String getAlias(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getSerial();
            }
            return null;
        }

        // Returns getVersion() of the session's device.
        @Override
        public String getDescription(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getVersion();
            }
            return null;
        }

        // Returns isEnabled(), the same check that guards the stream registrations above.
        @Override
        public boolean isActive(int channel) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.isEnabled();
            }
            return false;
        }

        // Passes the option string to deleteFile and returns its result.
        @Override
        public boolean hasOption(int channel, String option) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.deleteFile(option);
            }
            return false;
        }

        // Resolves channel to a device name (0 means the first configured one), opens or reuses
        // that device's session, and returns the name's hashCode as the key for all later calls.
        // It returns 0 when no name matches or openFile fails. For example, if findName picks a
        // name whose hashCode is 91, the client gets 91, and getState(91) then reaches that
        // session.
        @Override
        public int registerCallback(int channel, IDvrServiceCallback callback) throws RemoteException {
            String name = DvrService.findFileName(DvrService.this, channel);
            if (name != null) {
                ShareSession session = DvrService.this.openSession(name);
                if (session != null) {
                    int index = name.hashCode();
                    // An enabled device's current state is pushed to this one callback before it
                    // joins the list: onStateChanged with the key, then the settings and the
                    // status, each only when it reports isSync. This way the client starts from a
                    // known state.
                    if (session.dvr.isEnabled()) {
                        callback.onStateChanged(index);
                        DvrSettings settings = session.dvr.getSettings();
                        if (settings.isSync()) {
                            callback.onSettingsChanged(settings);
                        }
                        DvrStatus status = session.dvr.getStatus();
                        if (status.isSync()) {
                            callback.onStatusChanged(status);
                        }
                    }
                    // Registration happens even when the device is not enabled; such a client
                    // simply waits for later events.
                    session.dvrCallbacks.register(callback);
                    return index;
                }
            }
            return 0;
        }

        // Returns getProperty(key) of the session's device.
        @Override
        public String queryInfo(int channel, String key) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.getProperty(key);
            }
            return null;
        }

        // Records the surface under the key "pid_id" of the calling process and hands it to the
        // device under that key's hashCode. For pid 4012 and id 3 the key is "4012_3". Attaching
        // the same id again adds nothing to the set, but setSurface is still called again.
        @Override
        public boolean attachSurface(int channel, int id, Surface surface) {
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                String name = Binder.getCallingPid() + "_" + id;
                synchronized (session.clientKeys) {
                    session.clientKeys.add(name);
                }
                session.dvr.setSurface(name.hashCode(), surface);
                return true;
            }
            return false;
        }

        // Detaches one surface: the key is removed from the set and hasFlag is called with its
        // hash. Returns true whenever the session exists, whether or not the key was present.
        @Override
        public boolean checkState(int channel, int id) {
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                String name = Binder.getCallingPid() + "_" + id;
                synchronized (session.clientKeys) {
                    session.clientKeys.remove(name);
                }
                session.dvr.hasFlag(name.hashCode());
                return true;
            }
            return false;
        }

        // Passes enable on to setMute.
        @Override
        public void setEnabled(int channel, boolean enable) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                dvr.setMute(enable);
            }
        }

        // Forwards key and value to openFileAt and returns its result.
        @Override
        public boolean applyParam(int channel, String key, int value) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                return dvr.openFileAt(key, value);
            }
            return false;
        }

        // Hands the raw bytes to sendCommand; index and size are passed on unchanged.
        @Override
        public void writeData(int channel, int index, int size, byte[] data) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                dvr.sendCommand(index, size, data);
            }
        }

        // Hands a frame buffer and its dimensions to sendRawData.
        @Override
        public void writeFrame(int channel, int index, int width, int height, int count, byte[] frame, int size) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null) {
                dvr.sendRawData(index, width, height, count, frame, size);
            }
        }

        // Dispatches on the bundle's "name": upgrade, sync_time, sync_gps or review_history. Any
        // other name, a null bundle or a missing session does nothing. Missing keys read as the
        // Bundle defaults: 0 for numbers, null for strings and arrays.
        @Override
        public void applyBundle(int channel, Bundle bundle) {
            AdasManager dvr = DvrService.getDvrDevice(DvrService.this, channel);
            if (dvr != null && bundle != null) {
                String name = bundle.getString("name");
                if ("upgrade".equals(name)) {
                    dvr.removeFile(bundle.getString("binFilename"));
                } else if ("sync_time".equals(name)) {
                    dvr.setWindow(bundle.getInt("year"), bundle.getInt("mon"), bundle.getInt("day"), bundle.getInt("hour"), bundle.getInt("min"), bundle.getInt("sec"));
                } else if ("sync_gps".equals(name)) {
                    // Latitude goes first, the same order that pushGpsToAll uses.
                    dvr.setLocation(bundle.getDouble("latitude"), bundle.getDouble("longitude"), bundle.getFloat("speed"));
                } else if ("review_history".equals(name)) {
                    dvr.queryStats(bundle.getInt("position"), bundle.getLongArray("times"), bundle.getString("path"));
                }
            }
        }
    };
    /**
     * Every event method here has the same shape: take manager.getPosition() as the session key,
     * look up that session's list, and broadcast to each client. beginBroadcast and
     * finishBroadcast are always paired, because RemoteCallbackList refuses a new broadcast while
     * one is still open. A RemoteException from one client is printed, and the loop moves on to
     * the next client.
     */
    public final DvrEventListener dvrCallback = new DvrEventListener() {
        // Recording progress, forwarded as onDvrRecording(seconds, bytes).
        @Override
        public void setOffset(AdasManager manager, int seconds, int bytes) {
            // getPosition() (the connected id) is used as the session key throughout these events. It has to
            // equal the name hash that openSession stored under, or the lookup returns null and
            // the event is dropped.
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDvrRecording(seconds, bytes);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // The shared source has opened. The geometry is saved on the session before the broadcast,
        // so addSrcCallback can replay it to listeners that register later.
        @Override
        public void setDescriptor(AdasManager manager, ParcelFileDescriptor descriptor, int width, int height, int channels, int stride, int bpp) {
            int channel = manager.getPosition();
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                // The five values are stored in the order that onShareSrcOpened takes them, and
                // the replay in addSrcCallback reads them back in that same order; so srcWidth
                // holds channels and srcHeight holds stride.
                session.srcStarted = true;
                session.srcX = width;
                session.srcY = height;
                session.srcWidth = channels;
                session.srcHeight = stride;
                session.srcFlags = bpp;
                RemoteCallbackList<IShareSrcCallback> callbacks = session.srcCallbacks;
                if (callbacks != null) {
                    int item = callbacks.beginBroadcast();
                    for (int i = 0; i < item; i++) {
                        try {
                            // A DvrImpl's own source descriptor takes priority over the one
                            // passed in. The passed one is used as a fallback when that is null.
                            ParcelFileDescriptor target = descriptor;
                            if (session.dvr instanceof DvrImpl) {
                                ParcelFileDescriptor src = ((DvrImpl) session.dvr).getSrcMemoryFile();
                                if (src != null) {
                                    target = src;
                                }
                            }
                            callbacks.getBroadcastItem(i).onShareSrcOpened(target, width, height, channels, stride, bpp);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                }
            }
        }

        // Playback position, sent as onPlaybackPlaying(current, total).
        @Override
        public void setPosition(AdasManager manager, int current, int total) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onPlaybackPlaying(current, total);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Three sensor axes, sent as onGSensorStatus(ax, ay, az).
        @Override
        public void zoom(AdasManager manager, float ax, float ay, float az) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onGSensorStatus(ax, ay, az);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Command data read from the device, sent as onCmdAny with the numeric command and
        // CmdType.READ.
        @Override
        public void sendFrame(AdasManager manager, CmdType ct, byte[] data) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onCmdAny(CmdType.getCmd(ct), CmdType.READ, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent to each client as onBroken(filename).
        @Override
        public void setPath(AdasManager manager, String filename) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onBroken(filename);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sends onAckReceived(channel) to the clients, then posts message 0 with the key in arg1.
        // The handler therefore releases this session after this callback has returned, not from
        // inside it.
        @Override
        public void start2(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onAckReceived(channel);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
            DvrService.this.handler.sendMessage(DvrService.this.handler.obtainMessage(0, channel, 0));
        }

        // Sent as onDownloadFileProgress(progress, total).
        @Override
        public void setResolution(AdasManager manager, int progress, int total) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDownloadFileProgress(progress, total);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onInitialized() to each client.
        @Override
        public void stop(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onInitialized();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // The shared source has updated. If there is at least one source listener, each gets
        // onShareSrcUpdated; if there is none, the device's unlockFile is called instead. The
        // count comes from beginBroadcast, so it covers only the callbacks currently registered.
        @Override
        public void enable(AdasManager manager) {
            int channel = manager.getPosition();
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                RemoteCallbackList<IShareSrcCallback> callbacks = session.srcCallbacks;
                if (callbacks != null) {
                    int item = callbacks.beginBroadcast();
                    if (item > 0) {
                        for (int i = 0; i < item; i++) {
                            try {
                                callbacks.getBroadcastItem(i).onShareSrcUpdated();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        session.dvr.unlockFile();
                    }
                    callbacks.finishBroadcast();
                }
            }
        }

        // Sent as onUpgradeExecute() to each client.
        @Override
        public void mute(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onUpgradeExecute();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // The shared source has closed. resetSrc runs first and clears the started flag, the
        // geometry and the listener ids, so a listener that registers afterwards is not sent old
        // values. The callbacks themselves stay in srcCallbacks, and each one gets
        // onShareSrcClosed.
        @Override
        public void unmute(AdasManager manager) {
            int channel = manager.getPosition();
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                session.resetSrc();
                RemoteCallbackList<IShareSrcCallback> callbacks = session.srcCallbacks;
                if (callbacks != null) {
                    int item = callbacks.beginBroadcast();
                    for (int i = 0; i < item; i++) {
                        try {
                            callbacks.getBroadcastItem(i).onShareSrcClosed();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                }
            }
        }

        // Sent as onException() to each client.
        @Override
        public void pause(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onException();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onPlaybackPaused() to each client.
        @Override
        public void disable(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onPlaybackPaused();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onFirmwareEdition(edition).
        @Override
        public void rename(AdasManager manager, String edition) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onFirmwareEdition(edition);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onDownloadFileError(path).
        @Override
        public void addFile(AdasManager manager, String path) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDownloadFileError(path);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onFormatTFCompletion().
        @Override
        public void flush(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onFormatTFCompletion();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onFormatTFPrepared().
        @Override
        public void close(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onFormatTFPrepared();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // A write acknowledgement, sent as onCmdAny with CmdType.WRITE and no data.
        @Override
        public void setWindow(AdasManager manager, CmdType type) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onCmdAny(CmdType.getCmd(type), CmdType.WRITE, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onUpgradeUpload(written, total).
        @Override
        public void setBounds(AdasManager manager, int written, int total) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onUpgradeUpload(written, total);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onLoadPlaybackPrepared(mode).
        @Override
        public void setMode(AdasManager manager, int mode) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onLoadPlaybackPrepared(mode);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // New settings, sent as onSettingsChanged.
        @Override
        public void applySettings(AdasManager manager, DvrSettings settings) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onSettingsChanged(settings);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // After the status goes out, a planning run is scheduled one second later. Removing the
        // pending message 1 first means a burst of status updates leads to a single
        // updateSyncSchedule run, which reads isSync and isGpsEnable again from every session.
        @Override
        public void updateStatus(AdasManager manager, DvrStatus status) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onStatusChanged(status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
            DvrService.this.handler.removeMessages(1);
            DvrService.this.handler.sendEmptyMessageDelayed(1, 1000);
        }

        // Sent as onLoadPlaybackError(position).
        @Override
        public void setChannel(AdasManager manager, int position) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onLoadPlaybackError(position);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onPlaybackStopped().
        @Override
        public void resume(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onPlaybackStopped();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onSized(width, height).
        @Override
        public void setRegion(AdasManager manager, int width, int height) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onSized(width, height);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onLoadPlaybackExit(position).
        @Override
        public void setSpeed(AdasManager manager, int position) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onLoadPlaybackExit(position);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onMediaListLoaded(position, mediaLists).
        @Override
        public void showMediaList(AdasManager dvrManager, int position, List<MediaItem> mediaLists) {
            int channel = dvrManager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onMediaListLoaded(position, mediaLists);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onReviewItemChanged(position, time, reviewItem).
        @Override
        public void onReview(AdasManager manager, int position, long time, ReviewItem reviewItem) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onReviewItemChanged(position, time, reviewItem);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onDownloadFileCompletion(filename).
        @Override
        public void notifyName(AdasManager manager, String filename) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDownloadFileCompletion(filename);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onDownloadThumbnailPrepared(filename).
        @Override
        public void mark(AdasManager manager, String filename) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDownloadThumbnailPrepared(filename);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onDownloadThumbnailCompletion(filename).
        @Override
        public void deleteFile(AdasManager manager, String filename) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDownloadThumbnailCompletion(filename);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onFirmwareVersion(version).
        @Override
        public void removeFile(AdasManager manager, String version) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onFirmwareVersion(version);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onCaptureMjpegCompletion(filename).
        @Override
        public void load(AdasManager manager, String filename) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onCaptureMjpegCompletion(filename);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onDownloadThumbnailError(path).
        @Override
        public void open(AdasManager manager, String path) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDownloadThumbnailError(path);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onDownloadFilePrepared(filename).
        @Override
        public void save(AdasManager manager, String filename) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onDownloadFilePrepared(filename);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onStateChanged with the session key.
        @Override
        public void release(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onStateChanged(channel);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onPlaybackStarted().
        @Override
        public void prepare(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onPlaybackStarted();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onUpgradeReady().
        @Override
        public void finish2(AdasManager manager) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onUpgradeReady();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onCaptureVideoCompletion(filename).
        @Override
        public void tag(AdasManager manager, String filename) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onCaptureVideoCompletion(filename);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // Sent as onUpgradeError(error, path).
        @Override
        public void selectFile(AdasManager manager, int error, String path) {
            int channel = manager.getPosition();
            RemoteCallbackList<IDvrServiceCallback> callbacks = DvrService.getCallbackList(DvrService.this, channel);
            if (callbacks != null) {
                int item = callbacks.beginBroadcast();
                for (int i = 0; i < item; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onUpgradeError(error, path);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                callbacks.finishBroadcast();
            }
        }

        // YUV counterpart of unmute: resetYuv runs first, then each YUV listener gets
        // onShareYUVClosed.
        @Override
        public void clear2(AdasManager manager) {
            int channel = manager.getPosition();
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                session.resetYuv();
                RemoteCallbackList<IShareYUVCallback> callbacks = session.yuvCallbacks;
                if (callbacks != null) {
                    int item = callbacks.beginBroadcast();
                    for (int i = 0; i < item; i++) {
                        try {
                            callbacks.getBroadcastItem(i).onShareYUVClosed();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                }
            }
        }

        // The YUV stream has opened. The values are saved in onShareYUVOpened's argument order
        // (width, height, stride, channels, bpp), so yuvWidth holds stride and yuvHeight holds
        // channels; addYuvCallback replays them in that order.
        @Override
        public void attachDescriptor(AdasManager manager, ParcelFileDescriptor descriptor, int width, int height, int stride, int channels, int bpp) {
            int channel = manager.getPosition();
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                session.yuvStarted = true;
                session.yuvX = width;
                session.yuvY = height;
                session.yuvWidth = stride;
                session.yuvHeight = channels;
                session.yuvFlags = bpp;
                RemoteCallbackList<IShareYUVCallback> callbacks = session.yuvCallbacks;
                if (callbacks != null) {
                    int item = callbacks.beginBroadcast();
                    for (int i = 0; i < item; i++) {
                        try {
                            // As with the source stream, the DvrImpl's own YUV memory file takes
                            // priority over the descriptor passed in, and the passed one is used
                            // when that file is null.
                            ParcelFileDescriptor target = descriptor;
                            if (session.dvr instanceof DvrImpl) {
                                ParcelFileDescriptor yuv = ((DvrImpl) session.dvr).getYuvMemoryFile();
                                if (yuv != null) {
                                    target = yuv;
                                }
                            }
                            callbacks.getBroadcastItem(i).onShareYUVOpened(target, width, height, stride, channels, bpp);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    callbacks.finishBroadcast();
                }
            }
        }

        // The YUV stream has updated: each YUV listener is notified, or stopCapture is called when
        // there are none.
        @Override
        public void reset(AdasManager manager) {
            int channel = manager.getPosition();
            ShareSession session = DvrService.getSession(DvrService.this, channel);
            if (session != null) {
                RemoteCallbackList<IShareYUVCallback> callbacks = session.yuvCallbacks;
                if (callbacks != null) {
                    int item = callbacks.beginBroadcast();
                    if (item > 0) {
                        for (int i = 0; i < item; i++) {
                            try {
                                callbacks.getBroadcastItem(i).onShareYUVUpdated();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        session.dvr.stopCapture();
                    }
                    callbacks.finishBroadcast();
                }
            }
        }
    };
    /**
     * Flips the static sleeping flag on the two car sleep broadcasts. Any other action leaves the
     * flag as it is but is still logged.
     */
    public BroadcastReceiver sleepReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.car.action.ENTER_SLEEP".equals(action)) {
                DvrService.sleeping = true;
            } else if ("android.car.action.EXIT_SLEEP".equals(action)) {
                DvrService.sleeping = false;
            }
            Log.i("MyDvr", action + " isSleeping: " + DvrService.sleeping);
        }
    };

    public static void releaseSession(DvrService dvrService, int channel) {
        dvrService.releaseSession(channel);
    }

    /**
     * Null when the key has no session, which turns every event for an unknown key into a no-op.
     */
    public static RemoteCallbackList<IDvrServiceCallback> getCallbackList(DvrService dvrService, int channel) {
        ShareSession session = dvrService.getSession(channel);
        if (session != null) {
            return session.dvrCallbacks;
        }
        return null;
    }

    /**
     * Sets things up in this order: the device file map, the device monitor (whose callbacks may
     * open sessions through deviceCallback), the time and location helper with its clock receiver,
     * and the sleep receiver. The null checks stop a second onCreate on the same instance from
     * starting a second monitor or clock receiver.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The device list comes from the dvr.json asset. When it is missing or empty,
        // DvrStorage keeps its defaults.
        String custom = FileUtils.readAssetText(this, "dvr.json", "UTF-8");
        if (!TextUtils.isEmpty(custom)) {
            DvrStorage.loadFileMap(custom);
        }
        if (this.deviceMonitor == null) {
            this.deviceMonitor = new ReceiverHelper(this, this.deviceCallback);
            this.deviceMonitor.start();
        }
        // Both proxy flags start off, so this service pushes time and GPS until a client says
        // otherwise.
        this.syncTimeByProxy = false;
        this.syncGpsByProxy = false;
        if (this.timeLocationSync == null) {
            this.timeLocationSync = new TimeLocationSync(this, this.syncListener);
            IntentFilter timeFilter = new IntentFilter("android.intent.action.TIME_TICK");
            timeFilter.addAction("android.intent.action.TIME_SET");
            timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
            registerReceiver(this.timeLocationSync.timeReceiver, timeFilter);
            // Marks the receiver as registered, so onDestroy unregisters it exactly once.
            this.timeLocationSync.receiversRegistered = true;
        }
        sleeping = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.car.action.ENTER_SLEEP");
        filter.addAction("android.car.action.EXIT_SLEEP");
        registerReceiver(this.sleepReceiver, filter);
    }

    /**
     * Tears down in the reverse of onCreate's order. It removes the sleep receiver, then all
     * pending handler messages so that no release or sync step runs after this point. Then it
     * stops the location updates and the clock receiver, then the device monitor, and last it
     * releases every session and the spare device.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(this.sleepReceiver);
        this.handler.removeCallbacksAndMessages(null);
        sleeping = false;
        if (this.timeLocationSync != null) {
            TimeLocationSync.stopLocationUpdates(this.timeLocationSync);
            TimeLocationSync sync = this.timeLocationSync;
            // The flag prevents unregistering the receiver twice, which Context.unregisterReceiver
            // rejects with an exception.
            if (sync.receiversRegistered) {
                sync.receiversRegistered = false;
                sync.tickCount = 0;
                sync.context.unregisterReceiver(sync.timeReceiver);
            }
            this.timeLocationSync = null;
        }
        ReceiverHelper receiverHelper = this.deviceMonitor;
        if (receiverHelper != null) {
            receiverHelper.stop();
            this.deviceMonitor = null;
        }
        releaseAll();
        super.onDestroy();
    }

    /**
     * Returns null for a key that has no session.
     */
    public final ShareSession getSession(int channel) {
        synchronized (sessionLock) {
            return sessions.get(channel);
        }
    }

    /**
     * Releases the device and kills the callback lists before removing the entry, all under
     * sessionLock, so no other thread can fetch the session halfway through. An unknown key is
     * ignored.
     */
    public final void releaseSession(int channel) {
        synchronized (sessionLock) {
            ShareSession session = sessions.get(channel);
            if (session != null) {
                ShareSession.release(session);
                sessions.remove(channel);
            }
        }
    }

    /**
     * Decides what must be pushed, based on the current sessions: time whenever at least one
     * session exists, and GPS when some session's status has both isSync and isGpsEnable. The scan
     * holds sessionLock; the handler and location calls happen after the lock is released.
     */
    public final void updateSyncSchedule() {
        boolean needTime = false;
        boolean needGps = false;
        synchronized (sessionLock) {
            int size = sessions.size();
            if (size > 0) {
                needTime = true;
                for (int i = 0; i < size; i++) {
                    DvrStatus status = sessions.valueAt(i).dvr.getStatus();
                    if (status.isSync() && status.isGpsEnable()) {
                        needGps = true;
                        // One session that wants GPS is enough, so the scan stops there.
                        break;
                    }
                }
            }
        }
        if (this.timeLocationSync != null) {
            // Time pushing runs while at least one session exists and no proxy is handling time.
            // Removing message 2 stops the self-rescheduling loop in syncTime; when time is pushed,
            // the pending message 2 is replaced, so only one chain of syncTime runs.
            this.handler.removeMessages(2);
            if (!this.syncTimeByProxy && needTime) {
                this.handler.sendEmptyMessage(2);
            }
            // Location updates stop when a proxy supplies GPS or when no session wants it; the
            // early return skips the provider setup below.
            if (this.syncGpsByProxy || !needGps) {
                TimeLocationSync.stopLocationUpdates(this.timeLocationSync);
                return;
            }
            TimeLocationSync sync = this.timeLocationSync;
            // Nothing changes while GPS updates are already running. Otherwise the GPS provider is
            // preferred, and the network provider is used only when GPS is off and network updates
            // are not already running. Both ask for a fix every 2000 ms with no distance
            // threshold. When both providers are off, nothing is requested, and the next planning
            // run tries again.
            if (!sync.gpsActive) {
                LocationManager locationManager = (LocationManager) sync.context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0.0f, sync.gpsListener);
                    sync.gpsActive = true;
                    sync.networkActive = false;
                } else if (!sync.networkActive && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0.0f, sync.gpsListener);
                    sync.gpsActive = false;
                    sync.networkActive = true;
                }
            }
        }
    }

    /**
     * Returns the service binder only for an IDvrService action when both package arguments name
     * this app's own package; any other request gets null.
     */
    @Override
    public IBinder createBinder(String action, String appPackage, String servicePackage, String proxyPackage) {
        if (IDvrService.class.getName().equals(action) && getPackageName().equals(appPackage) && getPackageName().equals(servicePackage)) {
            return this.serviceBinder;
        }
        return null;
    }

    /**
     * Releases each session's device and callbacks, empties the array and then releases the spare
     * device, all under one hold of sessionLock.
     */
    public final void releaseAll() {
        synchronized (sessionLock) {
            int size = sessions.size();
            for (int i = 0; i < size; i++) {
                ShareSession.release(sessions.valueAt(i));
            }
            sessions.clear();
            if (this.dvrDevice != null) {
                this.dvrDevice.release();
                this.dvrDevice = null;
            }
        }
    }

    /**
     * One step of the clock loop driven by message 2. A full push runs when more than 2000 ms have
     * passed since the last step, or more than an hour since the last push. Otherwise the step
     * only stamps lastSyncMillis and reschedules itself a second later, so in steady running a
     * full push happens about once an hour. Math.abs makes a backward clock jump count as a gap
     * too.
     */
    public final void syncTime() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - this.lastSyncMillis) > 2000 || Math.abs(now - this.lastFullSyncMillis) > 3600000) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(now));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // The pushed second is the one about to begin, hence the +1 here and the -1 in the log
            // line.
            int second = calendar.get(Calendar.SECOND) + 1;
            int millisecond = calendar.get(Calendar.MILLISECOND);
            // Push the upcoming second just before it starts; otherwise poll again shortly.
            if (millisecond < 850 || millisecond > 900) {
                // Polling returns without updating lastSyncMillis, so the next step still takes
                // the full-push branch. For example, at 12:00:05.100 the step repeats every 20 ms
                // until the millisecond field lies between 850 and 900, after roughly 38 polls,
                // and then pushes 12:00:06.
                this.handler.sendEmptyMessageDelayed(2, 20);
                return;
            }
            synchronized (sessionLock) {
                int size = sessions.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // Unlike pushTimeToAll, this sends to every session without checking
                        // isSync.
                        sessions.valueAt(i).dvr.setWindow(year, month, day, hour, minute, second);
                    }
                    Log.d("MyDvr", String.format("%04d-%02d-%02d %02d:%02d:%02d (%03d)", year, month, day, hour, minute, second - 1, millisecond));
                }
            }
            this.lastFullSyncMillis = now;
            this.lastSyncMillis = now;
            // Both stamps move together and the loop goes on. After a push at 12:00:05.870, the
            // next step about a second later finds a gap under 2000 ms, so it only reschedules
            // itself.
            this.handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            this.lastSyncMillis = now;
            this.handler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    /**
     * id 0 picks the first configured device. Any other value must equal a device name's
     * hashCode. Returns null when nothing matches.
     */
    public final String findName(int id) {
        // The iteration order of listStorageDirs decides which device id 0 picks.
        for (String name : DvrStorage.listStorageDirs(this)) {
            if (id == 0 || id == name.hashCode()) {
                return name;
            }
        }
        return null;
    }

    public final boolean isEmpty() {
        synchronized (sessionLock) {
            return sessions.size() == 0;
        }
    }

    /**
     * Returns the existing session for this name unchanged, or opens the device and registers a
     * new session under name.hashCode(). Returns null when no device can be created or openFile
     * fails. The whole check-and-create holds sessionLock, so two threads that open the same name
     * get one session.
     */
    public final ShareSession openSession(String name) {
        synchronized (sessionLock) {
            int hashCode = name.hashCode();
            ShareSession session = sessions.get(hashCode);
            if (session == null) {
                if (this.dvrDevice == null) {
                    // A spare left over from a failed open is reused instead of creating another
                    // device.
                    this.dvrDevice = DvrImpl.create(this.dvrCallback);
                }
                String path = DvrStorage.wrapFileEntry(name);
                if (this.dvrDevice != null && this.dvrDevice.openFile(path)) {
                    session = new ShareSession(this.dvrDevice);
                    sessions.append(hashCode, session);
                    // The device now belongs to the session. Clearing the field makes the next new
                    // session create its own device.
                    this.dvrDevice = null;
                }
            }
            return session;
        }
    }

    /**
     * Pushes the system clock reading that comes from TimeLocationSync, but only to sessions whose
     * status reports isSync.
     */
    public final void pushTimeToAll(int year, int month, int day, int hours, int mins, int secs) {
        synchronized (sessionLock) {
            int size = sessions.size();
            for (int i = 0; i < size; i++) {
                AdasManager dvr = sessions.valueAt(i).dvr;
                if (dvr.getStatus().isSync()) {
                    dvr.setWindow(year, month, day, hours, mins, secs);
                }
            }
        }
    }

    /**
     * Sends a fix to each session whose status has both isSync and isGpsEnable, switching to
     * latitude-first order for setLocation.
     */
    public final void pushGpsToAll(double longitude, double latitude, float speed) {
        synchronized (sessionLock) {
            int size = sessions.size();
            for (int i = 0; i < size; i++) {
                AdasManager dvr = sessions.valueAt(i).dvr;
                DvrStatus status = dvr.getStatus();
                if (status.isSync() && status.isGpsEnable()) {
                    dvr.setLocation(latitude, longitude, speed);
                }
            }
        }
    }

    /**
     * State for one open device: its AdasManager, three RemoteCallbackLists (general events, the
     * shared source and the YUV stream), and the "pid_id" keys of attached surfaces. For each
     * stream it also keeps a started flag, the last geometry and the ids of its listeners. The
     * geometry is kept so that a listener who joins after a stream has opened can be sent it at
     * once.
     */
    public static final class ShareSession {
        public RemoteCallbackList<IDvrServiceCallback> dvrCallbacks = new RemoteCallbackList<>();
        /**
         * Guarded by its own monitor rather than sessionLock; every access in the service
         * synchronizes on the set itself.
         */
        public HashSet<String> clientKeys;
        public AdasManager dvr;
        public boolean srcStarted;
        /**
         * Binder hash codes of the source listeners. They are used to skip duplicate adds and to
         * ignore removes of unknown callbacks.
         */
        public HashSet<Integer> srcClientIds;
        public int srcX;
        public int srcY;
        public int srcWidth;
        public int srcHeight;
        public int srcFlags;
        public RemoteCallbackList<IShareSrcCallback> srcCallbacks;
        public boolean yuvStarted;
        public HashSet<Integer> yuvClientIds;
        public int yuvX;
        public int yuvY;
        public int yuvWidth;
        public int yuvHeight;
        public int yuvFlags;
        public RemoteCallbackList<IShareYUVCallback> yuvCallbacks;

        public ShareSession(AdasManager dvr) {
            this.srcCallbacks = new RemoteCallbackList<>();
            this.srcClientIds = new HashSet<>();
            this.yuvCallbacks = new RemoteCallbackList<>();
            this.yuvClientIds = new HashSet<>();
            this.clientKeys = new HashSet<>();
            this.dvr = dvr;
        }

        /**
         * Leaves the session unusable: dvr becomes null, and kill unregisters every callback and
         * makes later register calls on these lists fail. It must therefore run only as the
         * session leaves the array.
         */
        public static void release(ShareSession session) {
            if (session.dvr != null) {
                session.dvr.release();
                session.dvr = null;
            }
            session.dvrCallbacks.kill();
            session.srcCallbacks.kill();
            session.yuvCallbacks.kill();
            session.resetSrc();
            session.resetYuv();
            synchronized (session.clientKeys) {
                session.clientKeys.clear();
            }
        }

        /**
         * Adds a listener once per binder hashCode. If the source has already started and the
         * DvrImpl holds a memory file, the new listener gets onShareSrcOpened at once with the
         * stored geometry. With a device that is not a DvrImpl, or a null memory file, there is no
         * replay, and the listener waits for the next setDescriptor event. A RemoteException from
         * the replay propagates after the listener is already registered.
         */
        public final void addSrcCallback(IShareSrcCallback callback) throws RemoteException {
            ParcelFileDescriptor src;
            int client = callback.asBinder().hashCode();
            if (!this.srcClientIds.contains(Integer.valueOf(client))) {
                this.srcClientIds.add(Integer.valueOf(client));
                this.srcCallbacks.register(callback);
                if (this.srcStarted && (this.dvr instanceof DvrImpl) && (src = ((DvrImpl) this.dvr).getSrcMemoryFile()) != null) {
                    callback.onShareSrcOpened(src, this.srcX, this.srcY, this.srcWidth, this.srcHeight, this.srcFlags);
                }
            }
        }

        /**
         * Does nothing for a binder that was never added. The closed notice goes out before the
         * unregister, and only when a stream had started.
         */
        public final void removeSrcCallback(IShareSrcCallback callback) throws RemoteException {
            int client = callback.asBinder().hashCode();
            if (this.srcClientIds.contains(Integer.valueOf(client))) {
                this.srcClientIds.remove(Integer.valueOf(client));
                if (this.srcStarted) {
                    callback.onShareSrcClosed();
                }
                this.srcCallbacks.unregister(callback);
            }
        }

        /**
         * Same as addSrcCallback, but for the YUV stream, using getYuvMemoryFile and the stored
         * YUV geometry.
         */
        public final void addYuvCallback(IShareYUVCallback callback) throws RemoteException {
            ParcelFileDescriptor yuv;
            int client = callback.asBinder().hashCode();
            if (!this.yuvClientIds.contains(Integer.valueOf(client))) {
                this.yuvClientIds.add(Integer.valueOf(client));
                this.yuvCallbacks.register(callback);
                if (this.yuvStarted && (this.dvr instanceof DvrImpl) && (yuv = ((DvrImpl) this.dvr).getYuvMemoryFile()) != null) {
                    callback.onShareYUVOpened(yuv, this.yuvX, this.yuvY, this.yuvWidth, this.yuvHeight, this.yuvFlags);
                }
            }
        }

        /**
         * Same as removeSrcCallback, but for the YUV stream.
         */
        public final void removeYuvCallback(IShareYUVCallback callback) throws RemoteException {
            int client = callback.asBinder().hashCode();
            if (this.yuvClientIds.contains(Integer.valueOf(client))) {
                this.yuvClientIds.remove(Integer.valueOf(client));
                if (this.yuvStarted) {
                    callback.onShareYUVClosed();
                }
                this.yuvCallbacks.unregister(callback);
            }
        }

        /**
         * Forgets the listener ids and the geometry but leaves srcCallbacks as it is; only kill in
         * release empties the callback list.
         */
        public final void resetSrc() {
            this.srcClientIds.clear();
            this.srcStarted = false;
            this.srcX = 0;
            this.srcY = 0;
            this.srcWidth = 0;
            this.srcHeight = 0;
            this.srcFlags = 0;
        }

        public final void resetYuv() {
            this.yuvClientIds.clear();
            this.yuvStarted = false;
            this.yuvX = 0;
            this.yuvY = 0;
            this.yuvWidth = 0;
            this.yuvHeight = 0;
            this.yuvFlags = 0;
        }
    }

    /**
     * Produces the time and location to push: gpsListener turns location fixes into setGps calls,
     * and timeReceiver turns clock broadcasts into setTime calls. updateSyncSchedule chooses which
     * location provider runs, through gpsActive and networkActive. receiversRegistered and
     * tickCount change together with the receiver's registration in onCreate and onDestroy.
     */
    public static final class TimeLocationSync {
        public Context context;
        public SyncCallback callback;
        public final LocationListener gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null && TimeLocationSync.this.callback != null) {
                    // Location.getSpeed is in metres per second; multiplying by 3.6 gives km/h, so
                    // 10 m/s is passed on as 36.
                    TimeLocationSync.this.callback.setGps(location.getLongitude(), location.getLatitude(), location.getSpeed() * 3.6f);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        /**
         * At most one of these two flags is true after updateSyncSchedule, and stopLocationUpdates
         * clears both.
         */
        public boolean gpsActive = false;
        public boolean networkActive = false;
        public boolean receiversRegistered = false;
        /**
         * Counts clock ticks since the last reset, so only every fifth one is forwarded. It is
         * reset on a time or zone change and when the receiver is unregistered.
         */
        public int tickCount = 0;
        public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
            // Reads the current calendar, makes the month 1-based, and sends the values through
            // the callback without the one-second lead that syncTime adds.
            public final void pushCurrentTime() {
                Calendar ca = Calendar.getInstance();
                int year = ca.get(Calendar.YEAR);
                int month = ca.get(Calendar.MONTH) + 1;
                int day = ca.get(Calendar.DAY_OF_MONTH);
                int hour = ca.get(Calendar.HOUR_OF_DAY);
                int minute = ca.get(Calendar.MINUTE);
                int second = ca.get(Calendar.SECOND);
                TimeLocationSync.this.callback.setTime(year, month, day, hour, minute, second);
            }

            // The action string's hashCode picks a candidate, and equals confirms it. c stays
            // 65535 for any other action, which then matches neither branch below.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    char c = 65535;
                    int hashCode = action.hashCode();
                    if (hashCode != -1513032534) {
                        if (hashCode != 502473491) {
                            if (hashCode == 505380757 && action.equals("android.intent.action.TIME_SET")) {
                                c = 1;
                            }
                        } else if (action.equals("android.intent.action.TIMEZONE_CHANGED")) {
                            c = 2;
                        }
                    } else if (action.equals("android.intent.action.TIME_TICK")) {
                        c = 0;
                    }
                    if (c != 0) {
                        if (c == 1 || c == 2) {
                            if (TimeLocationSync.this.callback != null) {
                                // A clock or zone change pushes at once and restarts the count, so
                                // the next tick pushes too. For example, after a reset the ticks
                                // with counts 0 and 5 push, and the ticks with counts 1 to 4 are
                                // skipped.
                                TimeLocationSync.this.tickCount = 0;
                                pushCurrentTime();
                            }
                        }
                    } else if (TimeLocationSync.this.callback != null && TimeLocationSync.this.tickCount++ % 5 == 0) {
                        // Clock ticks are forwarded only every fifth minute.
                        pushCurrentTime();
                    }
                }
            }
        };

        /**
         * Receives longitude before latitude. When the values come from gpsListener, speed is
         * already in km/h.
         */
        public interface SyncCallback {
            void setGps(double longitude, double latitude, float speed);

            void setTime(int year, int month, int day, int hour, int minute, int second);
        }

        public TimeLocationSync(Context context, SyncCallback cb) {
            this.context = context;
            this.callback = cb;
        }

        /**
         * Does nothing when neither provider is active. Otherwise it clears both flags and removes
         * the single listener, which covers whichever provider was requested.
         */
        public static void stopLocationUpdates(TimeLocationSync sync) {
            if (sync.gpsActive || sync.networkActive) {
                sync.gpsActive = false;
                sync.networkActive = false;
                ((LocationManager) sync.context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(sync.gpsListener);
            }
        }
    }
}
