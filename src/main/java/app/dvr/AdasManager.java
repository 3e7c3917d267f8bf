/*
 * Declares the whole DVR device API: playback control, recording, file locking, media items,
 * listeners, display surfaces, storage and device settings. DvrImpl extends AbstractDvr and is
 * returned as an AdasManager, so AbstractDvr supplies every method DvrImpl does not override, such
 * as the getters, the surface binders and the listener setters. DvrImpl turns most commands and
 * setters into a single sendCommand call made of a numeric code and one int argument. A caller
 * therefore reaches the device through one funnel whichever method it uses.
 */
package app.dvr;

import app.dvr.api.listener.DvrCompleteListener;
import app.dvr.api.listener.DvrDescriptorListener;
import app.dvr.api.listener.DvrFrameListener;
import app.dvr.api.listener.DvrRefreshListener;
import app.dvr.api.listener.DvrStartListener;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zallalor.coredvr.DvrConfig;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;

public interface AdasManager {

    int getPosition();

    void pausePlayback();

    DvrStatus getStatus();

    int getTotalTime();

    void stopPlayback();

    void rewind();

    String getFilePath();

    void setLocation(double latitude, double longitude, float altitude);

    void setVolumeLevel(int volume);

    void setRegion(int left, int top);

    void setWindow(int left, int top, int width, int height, int zoom, int zoomWidth);

    void sendRawData(int arg1, int arg2, int arg3, int arg4, byte[] buffer, int length);

    /**
     * Each DvrImpl override ends here with a code, an int argument and optional bytes.
     * addItemWithName is the only one in DvrImpl that passes bytes.
     */
    void sendCommand(int command, int arg1, byte[] data);

    void queryStats(int type, long[] values, String label);

    /**
     * In DvrImpl, addItem, appendItem, updateItem, insertItem and addItemWithName all pack the
     * item's index and type into a single argument with a bitwise OR.
     */
    void addItem(MediaItem item);

    void addItemWithName(MediaItem item, String name);

    void setListener(DvrStartListener listener);

    void setCallback(DvrRefreshListener callback);

    void setErrorListener(DvrCompleteListener listener);

    void setEventListener(DvrDescriptorListener listener);

    void setDataListener(DvrFrameListener listener);

    boolean setSurface(int id, Surface surface);

    boolean setTexture(SurfaceTexture texture);

    boolean setHolder(SurfaceHolder holder);

    boolean openFile(String fileName);

    boolean openFileAt(String filePath, int startTime);

    void setBrightness(int brightness);

    void setSize(int width, int height);

    void appendItem(MediaItem item);

    boolean attachTexture(SurfaceTexture texture);

    boolean attachHolder(SurfaceHolder holder);

    boolean deleteFile(String filePath);

    /**
     * DvrImpl returns null for every property name.
     */
    String getProperty(String propertyName);

    void setSpeed(int speed);

    void updateItem(MediaItem item);

    void setMute(boolean muted);

    void insertItem(MediaItem item);

    void removeFile(String filePath);

    void setAudioEnabled(boolean enabled);

    boolean isRecording();

    boolean hasFlag(int flag);

    void prepare();

    void setLoop(boolean loop);

    void setQuality(int quality);

    void release();

    void setRotation(int rotation);

    int getMode();

    void setMode(int mode);

    void startRecord();

    void setRecordMode(int mode);

    String getVersion();

    void setOsdMode(int osdMode);

    void takeSnapshot();

    void setLogLevel(int level);

    boolean isEnabled();

    void setSensitivity(int sensitivity);

    /**
     * lockFile and clearLock send the same code in DvrImpl and differ only in the argument, 1
     * versus 0.
     */
    void lockFile();

    void setResolution(int resolution);

    void unlockFile();

    void setBitrate(int bitrate);

    /**
     * playFile and stopPlayFile share one code in DvrImpl; the argument 0 starts playback and 1
     * stops it.
     */
    void playFile();

    void setFrameRate(int frameRate);

    void stopPlayFile();

    void clearCache();

    @Deprecated
    void reset();

    void startCapture();

    void stopCapture();

    DvrSettings getSettings();

    void clearLock();

    String getFirmwareVersion();

    String getSerial();

    DvrConfig getConfig();

    void formatStorage();

    void syncTime();
}
