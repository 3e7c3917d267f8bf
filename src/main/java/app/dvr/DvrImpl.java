/*
 * Builds the concrete DVR device on its own Looper thread and maps the AdasManager commands onto
 * sendCommand codes. create starts a DvrLooperThread, which prepares a Looper, constructs DvrImpl
 * inside it and then loops, and create blocks in waitForDvr until the instance exists or the
 * thread has died. The base class calls onDestroyed, which quits that Looper and so ends the
 * thread. After that the thread clears its dvr field. The media-item methods pair a device command
 * with a matching change to the item's own lock state.
 */
package app.dvr;

import app.dvr.api.listener.DvrEventListener;

import android.os.Looper;

import com.zallalor.coredvr.AbstractDvr;
import com.zallalor.coredvr.MediaItem;

public class DvrImpl extends AbstractDvr {

    /**
     * Creates the DvrImpl on a dedicated thread that owns a Looper, and keeps that Looper running
     * until onDestroyed quits it.
     */
    public static final class DvrLooperThread extends Thread {
        /**
         * Holds the listener only until construction hands it to DvrImpl.
         */
        public DvrEventListener source;
        /**
         * Written under lock by the looper thread. It is non-null from successful construction
         * until the loop ends.
         */
        public AdasManager dvr;
        /**
         * Guards dvr and carries the notifications that waitForDvr waits on.
         */
        public final Object lock = new Object();

        public DvrLooperThread(DvrEventListener dvrEventListener) {
            this.source = dvrEventListener;
        }

        @Override
        public void run() {
            // Prepared before construction, so the instance is created on a thread that owns a
            // Looper. The later loop keeps that thread alive for it.
            Looper.prepare();
            synchronized (this.lock) {
                try {
                    this.dvr = new DvrImpl(source);
                } finally {
                    // The listener reference is dropped once it has been handed to the instance.
                    // Waiters are woken even when construction throws (no device library).
                    this.source = null;
                    this.lock.notifyAll();
                }
            }
            // Blocks here until onDestroyed quits this Looper.
            Looper.loop();
            // Clearing dvr and notifying makes any later waitForDvr return null instead of a
            // destroyed instance.
            synchronized (this.lock) {
                this.dvr = null;
                this.lock.notifyAll();
            }
        }

        /**
         * Returns null if interrupted before the instance exists, if construction failed, or once
         * the loop has ended.
         */
        public final AdasManager waitForDvr() {
            // Fast path: once the instance exists, no lock is taken.
            if (this.dvr == null) {
                synchronized (this.lock) {
                    // The timed wait re-checks isAlive at least every 100 ms, so a thread that
                    // ended without setting dvr still releases the caller.
                    while (this.dvr == null && isAlive()) {
                        try {
                            this.lock.wait(100);
                        } catch (InterruptedException ignored) {
                            // An interrupt stops waiting, and dvr is returned as it stands,
                            // possibly null.
                            break;
                        }
                    }
                }
            }
            return this.dvr;
        }
    }

    public DvrImpl(DvrEventListener dvrEventListener) {
        super(dvrEventListener);
    }

    /**
     * Blocks the calling thread until the looper thread has finished constructing the instance. A
     * null return means the caller has no device to use.
     */
    public static AdasManager create(DvrEventListener dvrEventListener) {
        DvrLooperThread dvrLooperThread = new DvrLooperThread(dvrEventListener);
        dvrLooperThread.start();
        return dvrLooperThread.waitForDvr();
    }

    /**
     * Each simple command below forwards one fixed code and its argument to sendCommand, with no
     * data bytes. The codes are passed through exactly as written.
     */
    @Override
    public void pausePlayback() {
        sendCommand(-2147483598, 0, (byte[]) null);
    }

    @Override
    public void stopPlayback() {
        sendCommand(-2147483647, 0, (byte[]) null);
    }

    @Override
    public void rewind() {
        sendCommand(-2147483631, 0, (byte[]) null);
    }

    @Override
    public void onDestroyed() {
        // Runs on the looper thread (message 0 after release), so this ends DvrLooperThread.
        Looper.myLooper().quit();
    }

    /**
     * Every key reads as null here, whatever the device holds.
     */
    @Override
    public String getProperty(String key) { return null; }

    @Override
    public void setBrightness(int brightness) {
        sendCommand(-2147483609, brightness, (byte[]) null);
    }

    @Override
    public void setSpeed(int speed) {
        sendCommand(-2147483614, speed, (byte[]) null);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        // Booleans travel as 1 for true and 0 for false, in the same way as setLoop.
        sendCommand(-2147483610, enabled ? 1 : 0, (byte[]) null);
    }

    @Override
    public void setLoop(boolean loop) {
        sendCommand(-2147483611, loop ? 1 : 0, (byte[]) null);
    }

    @Override
    public void setRotation(int rotation) {
        sendCommand(48, rotation, (byte[]) null);
    }

    /**
     * Only delegates, so finalization behaves as in AbstractDvr.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void setMode(int mode) {
        sendCommand(-2147483599, mode, (byte[]) null);
    }

    @Override
    public void startRecord() {
        sendCommand(1, 0, (byte[]) null);
    }

    @Override
    public void setOsdMode(int osdMode) {
        sendCommand(-2147483636, osdMode, (byte[]) null);
    }

    @Override
    public void takeSnapshot() {
        sendCommand(3, 0, (byte[]) null);
    }

    @Override
    public void setSensitivity(int sensitivity) {
        sendCommand(146, sensitivity, (byte[]) null);
    }

    @Override
    public void lockFile() { sendCommand(33, 1, (byte[]) null);
    }

    @Override
    public void setBitrate(int bitrate) {
        sendCommand(-2147483607, bitrate, (byte[]) null);
    }

    @Override
    public void playFile() {
        sendCommand(13, 0, (byte[]) null);
    }

    @Override
    public void stopPlayFile() {
        sendCommand(13, 1, (byte[]) null);
    }

    @Override
    public void clearCache() {
        sendCommand(-2147483393, 0, (byte[]) null);
    }

    @Override
    @Deprecated
    public void reset() {
        sendCommand(-2147483641, 0, (byte[]) null);
    }

    @Override
    public void startCapture() {
        sendCommand(2, 0, (byte[]) null);
    }

    @Override
    public void formatStorage() {
        sendCommand(8, 0, (byte[]) null);
    }

    @Override
    public void clearLock() { sendCommand(33, 0, (byte[]) null);
    }

    @Override
    public void syncTime() {
        sendCommand(-2147483644, 0, (byte[]) null);
    }

    @Override
    public void appendItem(MediaItem mediaItem) {
        // The argument is index | type, so index 3 with type 0x10 becomes 0x13. If the two values
        // share bits, they cannot be told apart from the argument. The item is then removed
        // through the base class.
        sendCommand(20, mediaItem.getIndex() | mediaItem.getType(), (byte[]) null);
        removeMediaItem(mediaItem);
    }

    @Override
    public void updateItem(MediaItem mediaItem) {
        sendCommand(6, mediaItem.getIndex() | mediaItem.getType(), (byte[]) null);
    }

    @Override
    public void insertItem(MediaItem mediaItem) {
        // The device command and unlock run only when the item's lock flag is clear. lockMediaItem
        // runs in every case.
        if (!mediaItem.hasLockFlag()) {
            sendCommand(22, mediaItem.getIndex() | mediaItem.getType(), (byte[]) null);
            mediaItem.unlock();
        }
        lockMediaItem(mediaItem);
    }

    @Override
    public void setQuality(int quality) {
        sendCommand(26, quality, (byte[]) null);
    }

    @Override
    public void setRecordMode(int mode) {
        sendCommand(-2147483643, mode, (byte[]) null);
    }

    @Override
    public void setLogLevel(int level) {
        sendCommand(-2147483608, level, (byte[]) null);
    }

    @Override
    public void setResolution(int resolution) {
        sendCommand(34, resolution, (byte[]) null);
    }

    @Override
    public void setFrameRate(int frameRate) {
        sendCommand(15, frameRate, (byte[]) null);
    }

    @Override
    public void setVolumeLevel(int volumeLevel) {
        sendCommand(-2147483600, volumeLevel, (byte[]) null);
    }

    @Override
    public void addItem(MediaItem mediaItem) {
        // The mirror of insertItem: command 21 and lock() run only for an item without its lock
        // flag, then unlockMediaItem runs in every case.
        if (!mediaItem.hasLockFlag()) {
            sendCommand(21, mediaItem.getIndex() | mediaItem.getType(), (byte[]) null);
            mediaItem.lock();
        }
        unlockMediaItem(mediaItem);
    }

    @Override
    public void addItemWithName(MediaItem mediaItem, String name) {
        // The name's bytes use the platform default charset, and a null name throws before
        // anything is sent.
        sendCommand(35, mediaItem.getIndex() | mediaItem.getType(), name.getBytes());
    }
}
