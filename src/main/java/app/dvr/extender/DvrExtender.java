/*
 * Acts as a listener for two event sources at once, DVR events from AdasManager and core callbacks
 * from AdasController, and takes every one of them as a no-op. Its service-style hooks do no more:
 * onCreate and onDestroy only write a debug log line, and onBind returns null. No fields are kept,
 * so calls may arrive in any order and any number of times without effect.
 */
package app.dvr.extender;

import app.adas.AdasController;
import app.adas.listener.AdasCoreListener;
import app.dvr.AdasManager;
import app.dvr.CmdType;
import app.dvr.api.listener.DvrEventListener;

import android.content.Context;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.zallalor.coreadas.ProcessResult;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.coredvr.ReviewItem;

import java.util.List;

/**
 * Every override below has an empty body, so neither listener interface gets any reaction from
 * this class, and adding logic to one callback cannot affect the others through shared state.
 */
public class DvrExtender implements DvrEventListener, AdasCoreListener {

    /**
     * The context argument is neither stored nor used, so nothing here can reach Android resources
     * unless a field is added to hold it.
     */
    public DvrExtender(Context context) {

    }

    /**
     * onIdle is not one of the overrides and has no side effect for its callers.
     */
    public void onIdle() {

    }

    @Override
    public void onStart(AdasController adasController) {

    }

    @Override
    public void onMute(AdasController adasController, boolean muted) {

    }

    @Override
    public void onAlert(AdasController adasController, int alertType) {

    }

    /**
     * The ready and running flags are not recorded anywhere, so this class cannot report the
     * controller's state later.
     */
    @Override
    public void onStateChange(AdasController adasController, boolean ready, boolean running) {

    }

    /**
     * The ProcessResult is dropped without being read, so results reaching this listener go
     * nowhere.
     */
    @Override
    public void onResult(AdasController adasController, ProcessResult processResult) {

    }

    @Override
    public void onStop(AdasController adasController) {

    }

    @Override
    public void start2(AdasManager adasManager) {

    }

    @Override
    public void open(AdasManager adasManager, String pathname) {

    }

    @Override
    public void zoom(AdasManager adasManager, float x, float y, float z) {

    }

    @Override
    public void finish2(AdasManager adasManager) {

    }

    @Override
    public void release(AdasManager adasManager) {

    }

    @Override
    public void prepare(AdasManager adasManager) {

    }

    @Override
    public void flush(AdasManager adasManager) {

    }

    /**
     * These service-style hooks only log under the tag "app" and allocate or release nothing, so
     * their order relative to the listener callbacks does not matter.
     */
    public void onCreate() {
        Log.d("app", "Extender#onCreate");
    }

    public void onDestroy() {
        Log.d("app", "Extender#onDestroy");
    }

    /**
     * Returning null means a caller binding through this hook gets no binder interface.
     */
    public IBinder onBind() {
        return null;
    }

    @Override
    public void tag(AdasManager adasManager, String pathname) {

    }

    @Override
    public void close(AdasManager adasManager) {

    }

    @Override
    public void disable(AdasManager adasManager) {

    }

    @Override
    public void enable(AdasManager adasManager) {

    }

    @Override
    public void mute(AdasManager adasManager) {

    }

    @Override
    public void unmute(AdasManager adasManager) {

    }

    @Override
    public void pause(AdasManager adasManager) {

    }

    @Override
    public void resume(AdasManager adasManager) {

    }

    @Override
    public void reset(AdasManager adasManager) {

    }

    @Override
    public void stop(AdasManager adasManager) {

    }

    @Override
    public void mark(AdasManager adasManager, String pathname) {

    }

    /**
     * The descriptor and five integers are ignored; this method neither reads nor closes the
     * ParcelFileDescriptor, and setDescriptor below does the same.
     */
    @Override
    public void attachDescriptor(AdasManager adasManager, ParcelFileDescriptor parcelFileDescriptor, int i, int i2, int i3, int i4, int i5) {

    }

    /**
     * The command type and frame bytes are discarded unread.
     */
    @Override
    public void sendFrame(AdasManager adasManager, CmdType cmdType, byte[] bytes) {

    }

    @Override
    public void setDescriptor(AdasManager adasManager, ParcelFileDescriptor parcelFileDescriptor, int i, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void setWindow(AdasManager adasManager, CmdType cmdType) {

    }

    @Override
    public void clear2(AdasManager adasManager) {

    }

    @Override
    public void selectFile(AdasManager adasManager, int i, String pathname) {

    }

    @Override
    public void onReview(AdasManager adasManager, int i, long j, ReviewItem reviewItem) {

    }

    @Override
    public void showMediaList(AdasManager adasManager, int i, List<MediaItem> list) {

    }

    @Override
    public void setRegion(AdasManager adasManager, int i, int i2) {

    }

    @Override
    public void setResolution(AdasManager adasManager, int i, int i2) {

    }

    @Override
    public void setMode(AdasManager adasManager, int i) {

    }

    @Override
    public void setPosition(AdasManager adasManager, int i, int i2) {

    }

    @Override
    public void setSpeed(AdasManager adasManager, int i) {

    }

    @Override
    public void setChannel(AdasManager adasManager, int i) {

    }

    @Override
    public void rename(AdasManager adasManager, String pathname) {

    }

    @Override
    public void addFile(AdasManager adasManager, String pathname) {

    }

    @Override
    public void deleteFile(AdasManager adasManager, String pathname) {

    }

    @Override
    public void removeFile(AdasManager adasManager, String pathname) {

    }

    @Override
    public void load(AdasManager adasManager, String pathname) {

    }

    @Override
    public void save(AdasManager adasManager, String pathname) {

    }

    @Override
    public void notifyName(AdasManager adasManager, String pathname) {

    }

    @Override
    public void setOffset(AdasManager adasManager, int i, int i2) {

    }

    @Override
    public void setBounds(AdasManager adasManager, int i, int i2) {

    }

    /**
     * Status and settings objects passed to updateStatus and applySettings are not stored, so
     * later calls see nothing of them.
     */
    @Override
    public void updateStatus(AdasManager adasManager, DvrStatus dvrStatus) {

    }

    @Override
    public void applySettings(AdasManager adasManager, DvrSettings dvrSettings) {

    }

    @Override
    public void setPath(AdasManager adasManager, String pathname) {

    }

}
