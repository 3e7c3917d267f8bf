/*
 * Binds to the remote DVR service through Binder and wraps it as an AdasManager, so that each
 * public call becomes a remote call on IDvrService. Nearly every call goes through only when the
 * service is bound and a handle is held. A RemoteException is printed and the call returns a
 * default value. The static create methods start a DvrCallbackThread, which prepares a Looper,
 * builds the client and blocks the caller until the client exists. Service events come in through
 * that thread (which is also the IDvrServiceCallback stub) and through the ShareSrcCallback and
 * ShareYuvCallback stubs. Each event updates the shared handle, pendingHandle and ShareBuffer
 * sessions, then calls a per-event listener and, after it, the single eventListener.
 */
package app.dvr.client;

import app.dvr.api.listener.DvrActionListener;
import app.dvr.api.listener.DvrChannelListener;
import app.dvr.api.listener.DvrCloseListener;
import app.dvr.api.listener.DvrCompleteListener;
import app.dvr.api.listener.DvrCountListener;
import app.dvr.api.listener.DvrDeleteListener;
import app.dvr.api.listener.DvrDescriptorListener;
import app.dvr.api.listener.DvrEventListener;
import app.dvr.api.listener.DvrFileListener;
import app.dvr.api.listener.DvrFrameListener;
import app.dvr.api.listener.DvrGestureListener;
import app.dvr.api.listener.DvrHideListener;
import app.dvr.api.listener.DvrIntPairListener;
import app.dvr.api.listener.DvrMediaListListener;
import app.dvr.api.listener.DvrMessageListener;
import app.dvr.api.listener.DvrNameListener;
import app.dvr.api.listener.DvrOpenListener;
import app.dvr.api.listener.DvrPathListener;
import app.dvr.api.listener.DvrPauseListener;
import app.dvr.api.listener.DvrPlayListener;
import app.dvr.api.listener.DvrProgressListener;
import app.dvr.api.listener.DvrRangeListener;
import app.dvr.api.listener.DvrRefreshListener;
import app.dvr.api.listener.DvrResumeListener;
import app.dvr.api.listener.DvrReviewListener;
import app.dvr.api.listener.DvrSaveListener;
import app.dvr.api.listener.DvrSeekListener;
import app.dvr.api.listener.DvrSelectListener;
import app.dvr.api.listener.DvrSettingsListener;
import app.dvr.api.listener.DvrShowListener;
import app.dvr.api.listener.DvrSizeListener;
import app.dvr.api.listener.DvrSourceListener;
import app.dvr.api.listener.DvrStartListener;
import app.dvr.api.listener.DvrStatusListener;
import app.dvr.api.listener.DvrStopListener;
import app.dvr.api.listener.DvrTagListener;
import app.dvr.api.listener.DvrTapListener;
import app.dvr.api.listener.DvrTextListener;
import app.dvr.api.listener.DvrVoidListener;
import app.dvr.api.listener.DvrZoomListener;

import app.dvr.AdasManager;
import app.dvr.CmdType;
import app.dvr.ShareBuffer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zallalor.binddvr.IDvrService;
import com.zallalor.binddvr.IDvrServiceCallback;
import com.zallalor.binddvr.IShareSrcCallback;
import com.zallalor.binddvr.IShareYUVCallback;
import com.zallalor.coredvr.DvrConfig;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.coredvr.ReviewItem;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Carries state that both the caller's thread and the binder callbacks use: service, the two
 * handles and the two shared-memory sessions. The usual order is create, then openFile to get a
 * handle, then commands. suspend parks the handle and resume registers it again. quitLooper on the
 * callback thread ends the client's life, and the callback thread then detaches every callback.
 */
public class DvrClient extends RemoteClient implements AdasManager {

    /**
     * The proxy that attachBinder sets and clearService nulls. A null value makes every guarded
     * call return its default without contacting the service.
     */
    public IDvrService service;

    /**
     * Holds the DvrCallbackThread that built this client. openFile and resume pass it to
     * registerCallback and prepare passes it to unregisterCallback, so service events reach that
     * thread's methods. The thread sets it to null when its looper ends.
     */
    public IDvrServiceCallback.Stub serviceCallback;
    /**
     * Stubs built by DvrCallbackThread.run with their owner pointing at this client. unlockFile,
     * stopCapture, setRegion and setSize hand them to the service. Their methods call the same
     * static helpers as the matching methods on DvrCallbackThread.
     */
    public IShareSrcCallback.Stub shareSrcCallback;
    public IShareYUVCallback.Stub shareYuvCallback;

    /**
     * The catch-all listener, set from the create argument. Every dispatched event reaches it
     * after the event's own listener, if that listener is set. It is cleared when the callback
     * thread ends.
     */
    public DvrEventListener eventListener;

    /**
     * These five listeners are set through setListener, setCallback, setEventListener,
     * setErrorListener and setDataListener, and the callback thread clears them on shutdown.
     * openListener fires on a nonzero onStateChanged, and closeListener fires on suspend and on
     * onAckReceived while a handle is held.
     */
    public DvrStartListener openListener;
    public DvrRefreshListener closeListener;
    public DvrDescriptorListener shareYuvOpenedListener;
    public DvrCompleteListener shareSrcClosedListener;
    public DvrFrameListener shareYuvListener;

    /**
     * Per-event listeners. DvrCallbackThread calls each one before eventListener, and only while
     * handle is nonzero. No setter for them appears here, so callers assign the fields directly.
     */
    public DvrNameListener brokenListener;
    public DvrTextListener videoCaptureListener;
    public DvrPathListener mjpegCaptureListener;
    public DvrCountListener recordingListener;
    public DvrPauseListener exceptionListener;
    public DvrTapListener initializedListener;
    public DvrRangeListener sizeListener;
    public DvrTagListener firmwareVersionListener;
    public DvrMessageListener firmwareEditionListener;
    public DvrSettingsListener settingsListener;
    public DvrStatusListener statusListener;
    public DvrSourceListener downloadFilePreparedListener;
    public DvrSizeListener downloadFileProgressListener;
    public DvrFileListener downloadFileCompletionListener;
    public DvrDeleteListener downloadFileErrorListener;
    public DvrOpenListener downloadThumbnailPreparedListener;
    public DvrPlayListener downloadThumbnailCompletionListener;
    public DvrSaveListener downloadThumbnailErrorListener;
    public DvrShowListener formatTfPreparedListener;
    public DvrHideListener formatTfCompletionListener;
    public DvrChannelListener playbackPreparedListener;
    public DvrActionListener playbackStartedListener;
    public DvrIntPairListener playingListener;
    public DvrVoidListener playbackPausedListener;
    public DvrStopListener stoppedListener;
    public DvrSeekListener playbackErrorListener;
    public DvrZoomListener playbackExitListener;
    public DvrGestureListener gSensorListener;
    public DvrMediaListListener mediaListListener;
    public DvrReviewListener reviewListener;
    public DvrSelectListener upgradeErrorListener;
    public DvrCloseListener upgradeExecuteListener;
    public DvrProgressListener upgradeUploadListener;
    public DvrResumeListener upgradeReadyListener;

    /**
     * Mapped shared-memory buffers. An opened callback creates one only when the field is null. A
     * closed callback, suspend or onAckReceived closes it and sets it back to null.
     */
    public ShareBuffer shareSrcSession;
    public ShareBuffer shareYuvSession;

    /**
     * A nonzero handle means the service has accepted a registration. Almost every outgoing call
     * and every dispatched event checks it. It is set by openFile, resume and onStateChanged, and
     * cleared by suspend and onAckReceived.
     */
    public int handle;
    /**
     * Keeps the handle that suspend took away so that resume can register it again. resume,
     * onStateChanged and onAckReceived all reset it to zero, so a resume after any of those does
     * nothing.
     */
    public int pendingHandle;

    /**
     * The constructor is private, so the only instance comes from DvrCallbackThread.run on the
     * thread that owns the Looper. serviceName is IDvrService's class name.
     */
    private DvrClient(Context context, String id, String serviceName) {
        super(context, id, serviceName);
    }

    /**
     * Starts the callback thread and blocks in awaitService until run has built the client under
     * the lock, so the caller gets an object whose callbacks are already wired.
     */
    public static AdasManager create(Context context, String id) {
        DvrCallbackThread thread = new DvrCallbackThread(context, id, null);
        new Thread(thread).start();
        return thread.awaitService();
    }

    /**
     * Same as the two-argument form, but run installs listener as eventListener before it wakes
     * the caller, so no event can reach a client that has no listener yet.
     */
    public static AdasManager create(Context context, String id, DvrEventListener listener) {
        DvrCallbackThread thread = new DvrCallbackThread(context, id, listener);
        new Thread(thread).start();
        return thread.awaitService();
    }

    /**
     * Turns the raw binder into the IDvrService proxy and keeps it. The same object is returned as
     * the IInterface.
     */
    @Override
    public IInterface attachBinder(IBinder binder) {
        this.service = IDvrService.Stub.asInterface(binder);
        return this.service;
    }

    /**
     * Only the proxy is dropped here. handle keeps its value, but every guarded call still returns
     * its default because service is now null.
     */
    @Override
    public void clearService() {
        service = null;
    }

    /**
     * Asks the service for one key through queryInfo. It returns null when unbound, when no handle
     * is held or when the remote call fails, so a null does not tell these cases apart.
     */
    @Override
    public String getProperty(String key) {
        if (service != null && handle != 0) {
            try {
                return service.queryInfo(handle, key);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same test that guards the remote calls, so true means commands will at least be
     * sent.
     */
    @Override
    public boolean isEnabled() {
        return service != null && handle != 0;
    }

    /**
     * The result comes from the service's getMode. The fallback 0 looks the same as a real mode 0.
     */
    @Override
    public int getMode() {
        if (service != null && handle != 0) {
            try {
                return service.getMode(this.handle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Removes this client's callback from the service's registration for the handle. The local
     * handle is left untouched here.
     */
    @Override
    public void prepare() {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.unregisterCallback(this.handle, this.serviceCallback);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Both methods send command 33, with argument 1 in lockFile and 0 in clearLock, through
     * sendCommand. They are dropped silently without a handle.
     */
    @Override
    public void lockFile() {
        sendCommand(33, 1, null);
    }

    @Override
    public void clearLock() {
        sendCommand(33, 0, null);
    }

    /**
     * Quits the calling thread's Looper. It must run on the DvrCallbackThread: there it ends
     * Looper.loop in run, which then detaches all callbacks. Looper.myLooper() returns null on a
     * thread that never prepared a looper.
     */
    @Override
    public void quitLooper() {
        Looper.myLooper().quit();
    }

    @Override
    public boolean setTexture(SurfaceTexture view) {
        // The hash code of the view is used as its token. attachTexture uses the same
        // token, so both calls refer to the same view. A new Surface is wrapped on each call.
        return setSurface(view.hashCode(), new Surface(view));
    }

    /**
     * Reuses the holder's own Surface. The holder's hash code is the token, the same one
     * attachHolder checks, so the two calls refer to the same view.
     */
    @Override
    public boolean setHolder(SurfaceHolder view) {
        return setSurface(view.hashCode(), view.getSurface());
    }

    /**
     * The service result is returned as is. false means the service refused, the client was not
     * ready, or the remote call failed.
     */
    @Override
    public boolean setSurface(int token, Surface surface) {
        if (this.service != null && this.handle != 0) {
            try {
                return service.attachSurface(this.handle, token, surface);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean attachTexture(SurfaceTexture view) {
        // The view is identified by the same hash-code token that setTexture uses.
        return hasFlag(view.hashCode());
    }

    /**
     * Asks the service, through checkState, about the holder's hash-code token, the same token
     * setHolder registers.
     */
    @Override
    public boolean attachHolder(SurfaceHolder view) {
        return hasFlag(view.hashCode());
    }

    /**
     * Forwards the token to checkState. It returns false when unbound, when no handle is held, or
     * on a remote error.
     */
    @Override
    public boolean hasFlag(int token) {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.checkState(this.handle, token);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Gives the service the ShareYuvCallback stub through setShareYuvListener. Once the service
     * uses it, YUV open, update and close events arrive through the same helpers as those on the
     * callback thread.
     */
    @Override
    public void stopCapture() {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.setShareYuvListener(this.handle, this.shareYuvCallback);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Gives the service the ShareSrcCallback stub through setShareSrcListener. Source-buffer
     * events then reach onShareSrcOpened2, notifyShareSrcUpdated and onShareSrcClosed2.
     */
    @Override
    public void unlockFile() {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.setShareSrcListener(this.handle, this.shareSrcCallback);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Registers for the YUV stream with the caller's token and mask through registerShareYuv, and
     * passes the YUV stub. When the service opens the buffer, onShareYuvOpened maps it.
     */
    @Override
    public void setSize(int token, int mask) {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.registerShareYuv(this.handle, token, mask, this.shareYuvCallback);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Like setSize, but registers for the source stream through registerShareSrc, with the source
     * stub.
     */
    @Override
    public void setRegion(int token, int mask) {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.registerShareSrc(this.handle, token, mask, this.shareSrcCallback);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Passes the flag unchanged to the service's setEnabled. true is not inverted here.
     */
    @Override
    public void setMute(boolean enabled) {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.setEnabled(this.handle, enabled);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's config object for the handle, or null when not ready or on error.
     */
    @Override
    public DvrConfig getConfig() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getConfig(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The text returned comes from the service's getDescription call.
     */
    @Override
    public String getVersion() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getDescription(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The text returned comes from the service's getAlias call.
     */
    @Override
    public String getSerial() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getAlias(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * This method and the ones after it are thin wrappers over sendCommand with a fixed command
     * code and argument. Like sendCommand, each one does nothing when unbound or without a handle,
     * and reports no failure.
     */
    @Override
    public void startRecord() {
        sendCommand(1, 0, null);
    }

    @Override
    public void startCapture() {
        sendCommand(2, 0, null);
    }

    @Override
    public void takeSnapshot() {
        sendCommand(3, 0, null);
    }

    @Override
    public void playFile() {
        sendCommand(13, 0, null);
    }

    /**
     * Shares command 13 with playFile; only the argument differs, 0 there and 1 here.
     */
    @Override
    public void stopPlayFile() {
        sendCommand(13, 1, null);
    }

    @Override
    public void formatStorage() {
        sendCommand(8, 0, null);
    }

    /**
     * Sends the caller's value unchecked as the argument of command 26. Any range rule is up to
     * the service.
     */
    @Override
    public void setQuality(int speed) {
        sendCommand(26, speed, null);
    }

    /**
     * The caller's channel value becomes the argument of command 48 without any check.
     */
    @Override
    public void setRotation(int channel) {
        sendCommand(48, channel, null);
    }

    @Override
    public void setFrameRate(int index) {
        sendCommand(15, index, null);
    }

    @Override
    public void setSensitivity(int position) {
        sendCommand(146, position, null);
    }

    @Override
    public void setResolution(int volume) {
        sendCommand(34, volume, null);
    }

    /**
     * The codes from here on are negative int literals. They are passed through to writeData
     * exactly as written, with no sign conversion.
     */
    @Override
    public void rewind() {
        sendCommand(-2147483631, 0, null);
    }

    @Override
    public void stopPlayback() {
        sendCommand(-2147483647, 0, null);
    }

    @Override
    public void pausePlayback() {
        sendCommand(-2147483598, 0, null);
    }

    @Override
    public void syncTime() {
        sendCommand(-2147483644, 0, null);
    }

    /**
     * Deprecated, but it still sends its command, so existing callers keep working.
     */
    @Override
    @Deprecated
    public void reset() {
        sendCommand(-2147483641, 0, null);
    }

    @Override
    public void clearCache() {
        sendCommand(-2147483393, 0, null);
    }

    /**
     * This method and the next few pass the caller's int unchanged as the command argument, with
     * no clamping.
     */
    @Override
    public void setVolumeLevel(int value) {
        sendCommand(-2147483600, value, null);
    }

    @Override
    public void setBrightness(int value) {
        sendCommand(-2147483609, value, null);
    }

    @Override
    public void setSpeed(int value) {
        sendCommand(-2147483614, value, null);
    }

    @Override
    public void setMode(int value) {
        sendCommand(-2147483599, value, null);
    }

    @Override
    public void setRecordMode(int value) {
        sendCommand(-2147483643, value, null);
    }

    @Override
    public void setOsdMode(int value) {
        sendCommand(-2147483636, value, null);
    }

    @Override
    public void setLogLevel(int value) {
        sendCommand(-2147483608, value, null);
    }

    @Override
    public void setBitrate(int value) {
        sendCommand(-2147483607, value, null);
    }

    /**
     * The boolean travels as the integer argument, 1 for true and 0 for false. setAudioEnabled
     * below uses the same mapping.
     */
    @Override
    public void setLoop(boolean enabled) {
        sendCommand(-2147483611, enabled ? 1 : 0, null);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        sendCommand(-2147483610, enabled ? 1 : 0, null);
    }

    /**
     * Command 21 locks the item. An item with the lock flag sends nothing. The item is locked
     * locally right after sending, without waiting for any reply, and it is locked even when the
     * send was dropped for lack of a handle.
     */
    @Override
    public void addItem(MediaItem item) {
        // The lock flag is read before anything is sent, so calling this again on an item that
        // already has the flag sends nothing.
        if (!item.hasLockFlag()) {
            sendCommand(21, item.getType() | item.getIndex(), null);
            item.lock();
        }
    }

    @Override
    public void insertItem(MediaItem item) {
        // Command 22 unlocks the item; it is skipped for items with the lock flag. The local
        // unlock is done whether or not the command reached the service.
        if (!item.hasLockFlag()) {
            sendCommand(22, item.getType() | item.getIndex(), null);
            item.unlock();
        }
    }

    /**
     * The argument is the bitwise OR of type and index. With type 256 and index 3 it is 259. If
     * the two share bits, OR merges them, so type 1 with index 3 also gives 3. Unlike addItem, no
     * lock-flag check is done.
     */
    @Override
    public void updateItem(MediaItem item) {
        sendCommand(6, item.getType() | item.getIndex(), null);
    }

    /**
     * Builds its argument the same way as updateItem (type OR index), with command 20.
     */
    @Override
    public void appendItem(MediaItem item) {
        sendCommand(20, item.getType() | item.getIndex(), null);
    }

    /**
     * name must not be null: getBytes runs before sendCommand's guard, so even an unbound client
     * throws on null. The bytes use the platform's default charset.
     */
    @Override
    public void addItemWithName(MediaItem item, String name) {
        sendCommand(35, item.getType() | item.getIndex(), name.getBytes());
    }

    /**
     * The result comes from the service's isOpen for the handle. It is false when unbound, without
     * a handle, or on error.
     */
    @Override
    public boolean isRecording() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.isOpen(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The string comes from the service's getPath call. It is null when not ready or on error.
     */
    @Override
    public String getFirmwareVersion() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getPath(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The string comes from the service's getName call. It is null when not ready or on error.
     */
    @Override
    public String getFilePath() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getName(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The int comes from the service's getState call. The fallback 0 looks the same as a real 0.
     */
    @Override
    public int getTotalTime() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getState(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * No remote call is made. It returns the handle itself while bound, which is 0 when nothing is
     * open.
     */
    @Override
    public int getPosition() {
        return (this.service != null) ? this.handle : 0;
    }

    /**
     * Returns the service's status snapshot, or null when not ready or on error.
     */
    @Override
    public DvrStatus getStatus() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getStatus(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the service's settings object, or null when not ready or on error.
     */
    @Override
    public DvrSettings getSettings() {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.getSettings(this.handle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Forwards the name and value pair to applyParam and returns its boolean.
     */
    @Override
    public boolean openFileAt(String name, int value) {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.applyParam(this.handle, name, value);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Forwards path to the service's hasOption and returns its answer.
     */
    @Override
    public boolean deleteFile(String path) {
        if (this.service != null && this.handle != 0) {
            try {
                return this.service.hasOption(this.handle, path);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Only the binding is checked, not handle, because processBundle takes no handle. This call
     * works before openFile or after suspend.
     */
    @Override
    public Bundle transact(Bundle data) {
        if (this.service != null) {
            try {
                return this.service.processBundle(data);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends a bundle whose "name" entry picks the "upgrade" operation, with the file name under
     * "binFilename". applyBundle's result is not used, so failure is only printed.
     */
    @Override
    public void removeFile(String binFilename) {
        if (this.service != null && this.handle != 0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("name", "upgrade");
                bundle.putString("binFilename", binFilename);
                this.service.applyBundle(this.handle, bundle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Packs the six fields under the short keys the "sync_time" bundle uses ("mon", "min", "sec").
     * Values are not range-checked, so a month of 13 is passed on as is.
     */
    @Override
    public void setWindow(int year, int month, int day, int hour, int minute, int second) {
        if (this.service != null && this.handle != 0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("name", "sync_time");
                bundle.putInt("year", year);
                bundle.putInt("mon", month);
                bundle.putInt("day", day);
                bundle.putInt("hour", hour);
                bundle.putInt("min", minute);
                bundle.putInt("sec", second);
                this.service.applyBundle(this.handle, bundle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a "sync_gps" bundle. The parameter order is latitude then longitude, but the values
     * are stored by key, so the order of the put calls has no effect.
     */
    @Override
    public void setLocation(double latitude, double longitude, float speed) {
        if (this.service != null && this.handle != 0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("name", "sync_gps");
                bundle.putDouble("longitude", longitude);
                bundle.putDouble("latitude", latitude);
                bundle.putFloat("speed", speed);
                this.service.applyBundle(this.handle, bundle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a "review_history" bundle. The times array and path are put in as given, so a null
     * array or path goes into the bundle as null.
     */
    @Override
    public void queryStats(int position, long[] times, String path) {
        if (this.service != null && this.handle != 0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("name", "review_history");
                bundle.putInt("position", position);
                bundle.putLongArray("times", times);
                bundle.putString("path", path);
                this.service.applyBundle(this.handle, bundle);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Acts only after suspend has left a pendingHandle and while bound. It registers again using
     * the old handle as the id. For example, suspend with handle 7 leaves pendingHandle 7 and
     * handle 0. resume then calls registerCallback(7, ...) and stores what comes back. The finally
     * block clears pendingHandle even on a RemoteException, so only one attempt is made and handle
     * stays 0 after a failure.
     */
    @Override
    public void resume() {
        if (pendingHandle != 0 && service != null) {
            try {
                handle = service.registerCallback(pendingHandle, serviceCallback);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            } finally {
                pendingHandle = 0;
            }
        }
    }

    /**
     * A local-only detach that makes no remote call. The listeners run first, while handle is
     * still nonzero, so they can still query the service. Then the handle moves to pendingHandle
     * and both shared buffers are closed. A second call does nothing because handle is already 0.
     */
    @Override
    public void suspend() {
        if (handle != 0) {
            if (closeListener != null) {
                closeListener.onRefresh(this);
            }

            if (eventListener != null) {
                eventListener.start2(this);
            }

            pendingHandle = handle;
            handle = 0;

            if (shareSrcSession != null) {
                shareSrcSession.close();
                shareSrcSession = null;
            }

            if (shareYuvSession != null) {
                shareYuvSession.close();
                shareYuvSession = null;
            }
        }
    }

    /**
     * Delegates the whole teardown to RemoteClient.release.
     */
    @Override
    public void release() {
        super.release();
    }

    /**
     * Delegates to RemoteClient.finalize without doing anything of its own.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Every fixed-code command passes through here. Without a binding or a handle the command is
     * dropped without notice, and a RemoteException is only printed.
     */
    @Override
    public void sendCommand(int cmd, int arg, byte[] buf) {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.writeData(this.handle, cmd, arg, buf);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The frame variant of sendCommand: three int arguments plus the buffer and a length go to
     * writeFrame under the same guard.
     */
    @Override
    public void sendRawData(int cmd, int arg1, int arg2, int arg3, byte[] buf, int len) {
        if (this.service != null && this.handle != 0) {
            try {
                this.service.writeFrame(this.handle, cmd, arg1, arg2, arg3, buf, len);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no YUV session exists, so a repeated close event is harmless. The buffer
     * is always closed and dropped, but the listeners hear about it only while a handle is held.
     * Both shareSrcClosedListener and eventListener.clear2 fire here.
     */
    public static void closeShareYuv(DvrClient client) {
        ShareBuffer shareBuffer = client.shareYuvSession;
        if (shareBuffer != null) {
            shareBuffer.close();
            client.shareYuvSession = null;

            if (client.handle != 0) {
                if (client.shareSrcClosedListener != null) {
                    client.shareSrcClosedListener.onComplete(client);
                }

                if (client.eventListener != null) {
                    client.eventListener.clear2(client);
                }
            }
        }
    }

    /**
     * No per-event listener is called and no data is read from the source buffer. Only
     * eventListener.enable fires, and only while a handle and a source session both exist.
     */
    public static void notifyShareSrcUpdated(DvrClient client) {
        if (client.handle != 0 && client.shareSrcSession != null) {
            DvrEventListener eventCb = client.eventListener;
            if (eventCb != null) {
                eventCb.enable(client);
            }
        }
    }

    /**
     * Ignores an open while a source session already exists, so duplicate open events do not map
     * the memory twice. The buffer is mapped and stored even when handle is 0; only the
     * setDescriptor notification waits for a handle.
     */
    public static void onShareSrcOpened2(DvrClient client, ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
        if (client.shareSrcSession == null) {
            ShareBuffer shareBuffer = new ShareBuffer();
            shareBuffer.open(file, memSize);

            client.shareSrcSession = shareBuffer;

            if (client.handle != 0) {
                DvrEventListener eventCb = client.eventListener;
                if (eventCb != null) {
                    eventCb.setDescriptor(client, file, memSize, width, height, format, degree);
                }
            }
        }
    }

    /**
     * Frames are read only while a handle is held and a YUV session exists. shareYuvListener gets
     * a frame only when readFrame reports one. eventListener.reset fires on every update, even
     * when no frame was read or no frame listener is set.
     */
    public static void notifyShareYuvUpdated(DvrClient client) {
        if (client.handle != 0) {
            ShareBuffer shareBuffer = client.shareYuvSession;
            if (shareBuffer != null) {
                if (client.shareYuvListener != null) {
                    // only forward the frame when a new one could be read from the shared buffer
                    if (shareBuffer.readFrame()) {
                        client.shareYuvListener.onFrame(client, shareBuffer.data, shareBuffer.bytesRead, shareBuffer.frameWidth, shareBuffer.frameHeight, shareBuffer.frameType, shareBuffer.frameFlags, shareBuffer.timestamp);
                    }
                }

                DvrEventListener eventCb = client.eventListener;
                if (eventCb != null) {
                    eventCb.reset(client);
                }
            }
        }
    }

    /**
     * Mirror of closeShareYuv for the source buffer. It closes and clears the session, and calls
     * eventListener.unmute only while a handle is held.
     */
    public static void onShareSrcClosed2(DvrClient client) {
        ShareBuffer shareBuffer = client.shareSrcSession;
        if (shareBuffer != null) {
            shareBuffer.close();
            client.shareSrcSession = null;

            if (client.handle != 0) {
                DvrEventListener eventCb = client.eventListener;
                if (eventCb != null) {
                    eventCb.unmute(client);
                }
            }
        }
    }

    /**
     * Maps the YUV buffer only when no session exists. Then, if a handle is held, it calls
     * shareYuvOpenedListener.onDescriptor and eventListener.attachDescriptor with the same
     * arguments.
     */
    public static void onShareYuvOpened(DvrClient client, ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
        if (client.shareYuvSession == null) {
            ShareBuffer shareBuffer = new ShareBuffer();
            shareBuffer.open(file, memSize);

            client.shareYuvSession = shareBuffer;

            if (client.handle != 0) {
                if (client.shareYuvOpenedListener != null) {
                    client.shareYuvOpenedListener.onDescriptor(client, file, memSize, width, height, format, degree);
                }

                DvrEventListener eventCb = client.eventListener;
                if (eventCb != null) {
                    eventCb.attachDescriptor(client, file, memSize, width, height, format, degree);
                }
            }
        }
    }

    /**
     * The setter names differ from the fields they assign. This one sets shareYuvListener, which
     * notifyShareYuvUpdated uses for each frame.
     */
    @Override
    public void setDataListener(DvrFrameListener eventCb) {
        this.shareYuvListener = eventCb;
    }

    /**
     * Sets shareYuvOpenedListener, which onShareYuvOpened calls when the YUV buffer is mapped.
     */
    @Override
    public void setEventListener(DvrDescriptorListener eventCb) {
        this.shareYuvOpenedListener = eventCb;
    }

    /**
     * Sets shareSrcClosedListener, which closeShareYuv calls when the YUV session closes.
     */
    @Override
    public void setErrorListener(DvrCompleteListener eventCb) {
        this.shareSrcClosedListener = eventCb;
    }

    /**
     * Sets openListener, which fires on onStateChanged with a nonzero handle.
     */
    @Override
    public void setListener(DvrStartListener eventCb) {
        this.openListener = eventCb;
    }

    /**
     * Sets closeListener, which fires on suspend and onAckReceived.
     */
    @Override
    public void setCallback(DvrRefreshListener eventCb) {
        this.closeListener = eventCb;
    }

    /**
     * Called only for strings that already match the signed-digit pattern. The hash-code fallback
     * covers numbers too large for an int, such as "99999999999".
     */
    private static int parseUid(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException ex) {
            return id.hashCode();
        }
    }

    @Override
    public boolean openFile(String id) {
        // numeric ids that fit in an int are used as-is, any other id is reduced to its hash code
        int uid = (id != null) ? ((Pattern.matches("-?\\d+", id)) ? parseUid(id) : id.hashCode()) : 0;
        // When bound, the handle returned by registerCallback decides success. 0 means the service
        // refused.
        if (this.service != null) {
            try {
                this.handle = this.service.registerCallback(uid, this.serviceCallback);
                return this.handle != 0;
            } catch (RemoteException ex) {
                ex.printStackTrace();
                // On a RemoteException the assignment to handle never ran, so this reports
                // whatever handle the client already held.
                return this.service != null && this.handle != 0;
            }

        } else {
            // the service is not bound yet: retry the open shortly
            String msg = String.valueOf(uid);
            // Removing the queued message first leaves at most one retry pending, however often
            // openFile is called while unbound. This path returns false.
            removeMessages(4);
            sendMessageDelayed(obtainMessage(4, msg), 250L);

        }

        return this.service != null && this.handle != 0;
    }

    /**
     * Forwards YUV shared-memory events to the same static helpers that DvrCallbackThread uses.
     * owner is set to null when the callback thread ends, so events that arrive after that do
     * nothing.
     */
    public static final class ShareYuvCallback extends IShareYUVCallback.Stub {

        public DvrClient owner;

        public ShareYuvCallback(DvrClient owner) {
            this.owner = owner;
        }

        @Override
        public void onShareYUVOpened(ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
            DvrClient owner = this.owner;
            if (owner != null) {
                onShareYuvOpened(owner, file, memSize, width, height, format, degree);
            }
        }

        @Override
        public void onShareYUVUpdated() {
            DvrClient owner = this.owner;
            if (owner != null) {
                notifyShareYuvUpdated(owner);
            }
        }

        @Override
        public void onShareYUVClosed() {
            DvrClient owner = this.owner;
            if (owner != null) {
                closeShareYuv(owner);
            }
        }
    }

    /**
     * The source-buffer counterpart of ShareYuvCallback. Its owner is cleared the same way on
     * teardown.
     */
    public static final class ShareSrcCallback extends IShareSrcCallback.Stub {

        public DvrClient owner;

        public ShareSrcCallback(DvrClient owner) {
            this.owner = owner;
        }

        @Override
        public void onShareSrcOpened(ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
            DvrClient owner = this.owner;
            if (owner != null) {
                onShareSrcOpened2(owner, file, memSize, width, height, format, degree);
            }
        }

        @Override
        public void onShareSrcUpdated() {
            DvrClient owner = this.owner;
            if (owner != null) {
                notifyShareSrcUpdated(owner);
            }
        }

        @Override
        public void onShareSrcClosed() {
            DvrClient owner = this.owner;
            if (owner != null) {
                onShareSrcClosed2(owner);
            }
        }
    }

    /**
     * One object serves as both the Runnable that owns the client's Looper and the
     * IDvrServiceCallback registered with the service. dvr is non-null from the moment run builds
     * the client until the looper quits. Every event handler checks it first, so events outside
     * that window are ignored.
     */
    public static final class DvrCallbackThread extends IDvrServiceCallback.Stub implements Runnable {

        /**
         * Guards the creation and teardown of dvr. run calls notifyAll under it so that
         * awaitService can return.
         */
        public final Object lock = new Object();

        /**
         * These constructor values are kept only until run copies them into the client, then set
         * to null.
         */
        public Context context;
        public String devicePath;
        public DvrEventListener listener;
        public DvrClient dvr;

        private DvrCallbackThread(Context context, String id, DvrEventListener listener) {
            this.context = context;
            this.devicePath = id;
            this.listener = listener;
        }

        /**
         * Waits on lock only while dvr is still null, and checks again inside the lock so a notify
         * that came earlier is not missed. An InterruptedException ends the wait.
         */
        public final AdasManager awaitService() {
            if (this.dvr == null) {
                synchronized (this.lock) {
                    if (this.dvr == null) {
                        try {
                            this.lock.wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                }
            }
            return this.dvr;
        }

        /**
         * Order matters: the Looper is prepared, then the client is built and wired under the
         * lock, then the looper runs. Teardown happens only after the loop returns.
         */
        @Override
        public void run() {
            Looper.prepare();
            synchronized (this.lock) {
                // The client is built only after Looper.prepare(), so it is created on a thread
                // that already has a looper. The delayed retry posted by openFile runs on this
                // thread, and quitLooper() stops it.
                this.dvr = new DvrClient(this.context, this.devicePath, IDvrService.class.getName());
                this.dvr.eventListener = this.listener;
                this.dvr.serviceCallback = this;
                this.dvr.shareSrcCallback = new ShareSrcCallback(this.dvr);
                this.dvr.shareYuvCallback = new ShareYuvCallback(this.dvr);
                this.listener = null;
                this.devicePath = null;
                this.context = null;
                this.lock.notifyAll();
            }
            // Blocks here for the client's whole life, until quitLooper is called on this thread.
            Looper.loop();
            // Teardown under the same lock: the service callback is dropped, the owner of each
            // share stub is set to null so late events stop, and the setter-managed listeners are
            // cleared. notifyAll then wakes any thread still waiting on the lock.
            synchronized (this.lock) {
                this.dvr.serviceCallback = null;
                if (this.dvr.shareSrcCallback != null) {
                    ((ShareSrcCallback) this.dvr.shareSrcCallback).owner = null;
                    this.dvr.shareSrcCallback = null;
                }
                if (this.dvr.shareYuvCallback != null) {
                    ((ShareYuvCallback) this.dvr.shareYuvCallback).owner = null;
                    this.dvr.shareYuvCallback = null;
                }
                this.dvr.eventListener = null;
                this.dvr.openListener = null;
                this.dvr.closeListener = null;
                this.dvr.shareYuvListener = null;
                this.dvr.shareSrcClosedListener = null;
                this.dvr.shareYuvOpenedListener = null;
                this.dvr = null;
                this.lock.notifyAll();
            }
        }

        /**
         * handleOpened always runs first. The handle is then taken from the event and
         * pendingHandle is dropped, so a parked handle is no longer used. An event with 0 clears
         * handle and fires no listeners.
         */
        @Override
        public void onStateChanged(int h) {
            DvrClient owner = this.dvr;
            if (owner != null) {
                owner.handleOpened();

                owner.handle = h;
                owner.pendingHandle = 0;

                if (owner.handle != 0) {
                    if (owner.openListener != null) {
                        owner.openListener.onStart(owner);
                    }

                    if (owner.eventListener != null) {
                        owner.eventListener.release(owner);
                    }
                }
            }
        }

        /**
         * handleClosed always runs. The rest runs only while a handle is held, so a repeated close
         * fires no listeners twice. Unlike suspend, it also zeroes pendingHandle, so a later
         * resume does nothing.
         */
        @Override
        public void onAckReceived(int h) {
            DvrClient owner = this.dvr;
            if (owner != null) {
                owner.handleClosed();

                if (owner.handle != 0) {
                    owner.handle = 0;
                    owner.pendingHandle = 0;

                    if (owner.closeListener != null) {
                        owner.closeListener.onRefresh(owner);
                    }

                    if (owner.eventListener != null) {
                        owner.eventListener.start2(owner);
                    }

                    if (owner.shareSrcSession != null) {
                        owner.shareSrcSession.close();
                        owner.shareSrcSession = null;
                    }

                    if (owner.shareYuvSession != null) {
                        owner.shareYuvSession.close();
                        owner.shareYuvSession = null;
                    }
                }
            }
        }

        /**
         * The handlers from here on share one pattern. Each one drops the event unless the client
         * exists and holds a handle, then calls the per-event listener, then eventListener. Here
         * the path goes to brokenListener.onName and eventListener.setPath.
         */
        @Override
        public void onBroken(String path) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.brokenListener != null) {
                    owner.brokenListener.onName(owner, path);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setPath(owner, path);
                }
            }
        }

        /**
         * Goes to videoCaptureListener.onText, then eventListener.tag, with the same path.
         */
        @Override
        public void onCaptureVideoCompletion(String path) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.videoCaptureListener != null) {
                    owner.videoCaptureListener.onText(owner, path);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.tag(owner, path);
                }
            }
        }

        /**
         * Goes to mjpegCaptureListener.onPath, then eventListener.load.
         */
        @Override
        public void onCaptureMjpegCompletion(String path) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.mjpegCaptureListener != null) {
                    owner.mjpegCaptureListener.onPath(owner, path);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.load(owner, path);
                }
            }
        }

        /**
         * Both values pass through unchanged to recordingListener.onCount and
         * eventListener.setOffset.
         */
        @Override
        public void onDvrRecording(int frames, int times) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.recordingListener != null) {
                    owner.recordingListener.onCount(owner, frames, times);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setOffset(owner, frames, times);
                }
            }
        }

        /**
         * Has no payload. It goes to exceptionListener.onPause, then eventListener.pause.
         */
        @Override
        public void onException() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.exceptionListener != null) {
                    owner.exceptionListener.onPause(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.pause(owner);
                }
            }
        }

        /**
         * Goes to initializedListener.onTap, then eventListener.stop.
         */
        @Override
        public void onInitialized() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.initializedListener != null) {
                    owner.initializedListener.onTap(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.stop(owner);
                }
            }
        }

        /**
         * Width and height go to sizeListener.onRange, then eventListener.setRegion.
         */
        @Override
        public void onSized(int width, int height) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.sizeListener != null) {
                    owner.sizeListener.onRange(owner, width, height);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setRegion(owner, width, height);
                }
            }
        }

        /**
         * Goes to firmwareVersionListener.onTag, then eventListener.removeFile, both with the
         * version text.
         */
        @Override
        public void onFirmwareVersion(String version) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.firmwareVersionListener != null) {
                    owner.firmwareVersionListener.onTag(owner, version);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.removeFile(owner, version);
                }
            }
        }

        /**
         * Goes to firmwareEditionListener.onMessage, then eventListener.rename.
         */
        @Override
        public void onFirmwareEdition(String alias) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.firmwareEditionListener != null) {
                    owner.firmwareEditionListener.onMessage(owner, alias);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.rename(owner, alias);
                }
            }
        }

        /**
         * The download handlers each pair one per-event listener with one eventListener method.
         * Here it is downloadFilePreparedListener.onSource, then eventListener.save.
         */
        @Override
        public void onDownloadFilePrepared(String id) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.downloadFilePreparedListener != null) {
                    owner.downloadFilePreparedListener.onSource(owner, id);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.save(owner, id);
                }
            }
        }

        /**
         * The received and total counts pass through unscaled to onSize and
         * eventListener.setResolution. Any percentage is left to the listener.
         */
        @Override
        public void onDownloadFileProgress(int received, int total) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.downloadFileProgressListener != null) {
                    owner.downloadFileProgressListener.onSize(owner, received, total);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setResolution(owner, received, total);
                }
            }
        }

        /**
         * Goes to downloadFileCompletionListener.onFile, then eventListener.notifyName.
         */
        @Override
        public void onDownloadFileCompletion(String id) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.downloadFileCompletionListener != null) {
                    owner.downloadFileCompletionListener.onFile(owner, id);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.notifyName(owner, id);
                }
            }
        }

        /**
         * Goes to downloadFileErrorListener.onDelete, then eventListener.addFile.
         */
        @Override
        public void onDownloadFileError(String id) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.downloadFileErrorListener != null) {
                    owner.downloadFileErrorListener.onDelete(owner, id);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.addFile(owner, id);
                }
            }
        }

        /**
         * Goes to downloadThumbnailPreparedListener.onOpen, then eventListener.mark.
         */
        @Override
        public void onDownloadThumbnailPrepared(String id) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.downloadThumbnailPreparedListener != null) {
                    owner.downloadThumbnailPreparedListener.onOpen(owner, id);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.mark(owner, id);
                }
            }
        }

        /**
         * Goes to downloadThumbnailCompletionListener.onPlay, then eventListener.deleteFile.
         */
        @Override
        public void onDownloadThumbnailCompletion(String id) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.downloadThumbnailCompletionListener != null) {
                    owner.downloadThumbnailCompletionListener.onPlay(owner, id);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.deleteFile(owner, id);
                }
            }
        }

        /**
         * Goes to downloadThumbnailErrorListener.onSave, then eventListener.open.
         */
        @Override
        public void onDownloadThumbnailError(String id) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.downloadThumbnailErrorListener != null) {
                    owner.downloadThumbnailErrorListener.onSave(owner, id);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.open(owner, id);
                }
            }
        }

        /**
         * Goes to formatTfPreparedListener.onShow, then eventListener.close.
         */
        @Override
        public void onFormatTFPrepared() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.formatTfPreparedListener != null) {
                    owner.formatTfPreparedListener.onShow(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.close(owner);
                }
            }
        }

        /**
         * Goes to formatTfCompletionListener.onHide, then eventListener.flush.
         */
        @Override
        public void onFormatTFCompletion() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.formatTfCompletionListener != null) {
                    owner.formatTfCompletionListener.onHide(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.flush(owner);
                }
            }
        }

        /**
         * Position and duration go unchanged to playingListener.onIntPair and
         * eventListener.setPosition.
         */
        @Override
        public void onPlaybackPlaying(int position, int duration) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.playingListener != null) {
                    owner.playingListener.onIntPair(owner, position, duration);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setPosition(owner, position, duration);
                }
            }
        }

        /**
         * Goes to playbackPausedListener.onVoid, then eventListener.disable.
         */
        @Override
        public void onPlaybackPaused() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.playbackPausedListener != null) {
                    owner.playbackPausedListener.onVoid(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.disable(owner);
                }
            }
        }

        /**
         * Goes to stoppedListener.onStop, then eventListener.resume.
         */
        @Override
        public void onPlaybackStopped() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.stoppedListener != null) {
                    owner.stoppedListener.onStop(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.resume(owner);
                }
            }
        }

        /**
         * Goes to playbackStartedListener.onAction, then eventListener.prepare.
         */
        @Override
        public void onPlaybackStarted() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.playbackStartedListener != null) {
                    owner.playbackStartedListener.onAction(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.prepare(owner);
                }
            }
        }

        /**
         * The mode goes to playbackPreparedListener.onChannel, then eventListener.setMode.
         */
        @Override
        public void onLoadPlaybackPrepared(int mode) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.playbackPreparedListener != null) {
                    owner.playbackPreparedListener.onChannel(owner, mode);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setMode(owner, mode);
                }
            }
        }

        /**
         * The mode goes to playbackExitListener.onZoom, then eventListener.setSpeed.
         */
        @Override
        public void onLoadPlaybackExit(int mode) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.playbackExitListener != null) {
                    owner.playbackExitListener.onZoom(owner, mode);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setSpeed(owner, mode);
                }
            }
        }

        /**
         * The slot goes to playbackErrorListener.onSeek, then eventListener.setChannel.
         */
        @Override
        public void onLoadPlaybackError(int slot) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.playbackErrorListener != null) {
                    owner.playbackErrorListener.onSeek(owner, slot);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setChannel(owner, slot);
                }
            }
        }

        /**
         * The settings object from the service goes to both listeners as received.
         */
        @Override
        public void onSettingsChanged(DvrSettings settings) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.settingsListener != null) {
                    owner.settingsListener.onSettings(owner, settings);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.applySettings(owner, settings);
                }
            }
        }

        /**
         * The status object goes to statusListener.onStatus, then eventListener.updateStatus.
         */
        @Override
        public void onStatusChanged(DvrStatus status) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.statusListener != null) {
                    owner.statusListener.onStatus(owner, status);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.updateStatus(owner, status);
                }
            }
        }

        /**
         * The channel and list go to mediaListListener.onMediaList, then
         * eventListener.showMediaList. Both receive the same list reference.
         */
        @Override
        public void onMediaListLoaded(int channel, List<MediaItem> list) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.mediaListListener != null) {
                    owner.mediaListListener.onMediaList(owner, channel, list);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.showMediaList(owner, channel, list);
                }
            }
        }

        /**
         * Channel, time and item reach reviewListener and eventListener through methods that are
         * both named onReview.
         */
        @Override
        public void onReviewItemChanged(int channel, long time, ReviewItem item) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.reviewListener != null) {
                    owner.reviewListener.onReview(owner, channel, time, item);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.onReview(owner, channel, time, item);
                }
            }
        }

        /**
         * Status and token go to upgradeErrorListener.onSelect, then eventListener.selectFile.
         */
        @Override
        public void onUpgradeError(int status, String token) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.upgradeErrorListener != null) {
                    owner.upgradeErrorListener.onSelect(owner, status, token);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.selectFile(owner, status, token);
                }
            }
        }

        /**
         * Goes to upgradeExecuteListener.onClose, then eventListener.mute.
         */
        @Override
        public void onUpgradeExecute() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.upgradeExecuteListener != null) {
                    owner.upgradeExecuteListener.onClose(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.mute(owner);
                }
            }
        }

        /**
         * Goes to upgradeReadyListener.onResume, then eventListener.finish2.
         */
        @Override
        public void onUpgradeReady() {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.upgradeReadyListener != null) {
                    owner.upgradeReadyListener.onResume(owner);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.finish2(owner);
                }
            }
        }

        /**
         * State and progress go to upgradeUploadListener.onProgress, then eventListener.setBounds.
         */
        @Override
        public void onUpgradeUpload(int state, int progress) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.upgradeUploadListener != null) {
                    owner.upgradeUploadListener.onProgress(owner, state, progress);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.setBounds(owner, state, progress);
                }
            }
        }

        /**
         * The three axis values go to gSensorListener.onGesture, then eventListener.zoom.
         */
        @Override
        public void onGSensorStatus(float x, float y, float z) {
            DvrClient owner = this.dvr;
            if (owner != null && owner.handle != 0) {
                if (owner.gSensorListener != null) {
                    owner.gSensorListener.onGesture(owner, x, y, z);
                }

                if (owner.eventListener != null) {
                    owner.eventListener.zoom(owner, x, y, z);
                }
            }
        }

        /**
         * The shared-memory events on this callback call the same static helpers as the standalone
         * stubs. An open that arrives through both paths maps only once, because each helper
         * checks for an existing session.
         */
        @Override
        public void onShareSrcOpened(ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
            DvrClient owner = this.dvr;
            if (owner != null) {
                onShareSrcOpened2(owner, file, memSize, width, height, format, degree);
            }
        }

        @Override
        public void onShareSrcUpdated() {
            DvrClient owner = this.dvr;
            if (owner != null) {
                notifyShareSrcUpdated(owner);
            }
        }

        @Override
        public void onShareSrcClosed() {
            DvrClient owner = this.dvr;
            if (owner != null) {
                onShareSrcClosed2(owner);
            }
        }

        @Override
        public void onShareYUVOpened(ParcelFileDescriptor file, int memSize, int width, int height, int format, int degree) {
            DvrClient owner = this.dvr;
            if (owner != null) {
                onShareYuvOpened(owner, file, memSize, width, height, format, degree);
            }
        }

        @Override
        public void onShareYUVUpdated() {
            DvrClient owner = this.dvr;
            if (owner != null) {
                notifyShareYuvUpdated(owner);
            }
        }

        @Override
        public void onShareYUVClosed() {
            DvrClient owner = this.dvr;
            if (owner != null) {
                closeShareYuv(owner);
            }
        }

        /**
         * Only the command type at ordinal 0 is dispatched. Any other type, or a cmd that
         * CmdType.getI2C does not map, is ignored.
         */
        @Override
        public void onCmdAny(int cmd, int flag, byte[] data) {
            // Like the other handlers, command events are dropped while the client is missing or
            // holds no handle.
            DvrClient owner = this.dvr;
            if (owner == null || owner.handle == 0) {
                return;
            }

            // getI2C returns null for a cmd it does not map, and the null check below then ignores
            // the event.
            CmdType cmdType = CmdType.getI2C(cmd);
            if (cmdType != null) {
                switch (cmdType.ordinal()) {
                    case 0:
                        // For that type, flag WRITE forwards just the type and READ forwards the
                        // payload as well. Any other flag is dropped.
                        if (flag == CmdType.WRITE) {
                            if (owner.eventListener != null) {
                                owner.eventListener.setWindow(owner, cmdType);
                                return;
                            }
                            return;
                        } else if (flag != CmdType.READ) {
                            return;
                        } else {
                            if (owner.eventListener != null) {
                                owner.eventListener.sendFrame(owner, cmdType, data);
                                return;
                            }
                            return;
                        }

                }
            }
        }

    }

}
