package app.base.impl.fallback;

import app.dvr.AdasManager;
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

/**
 * The device interface while no DVR client is there: nothing is connected, so every command is
 * dropped and every query answers 0, false or null. ProxyService.getDelegate() returns it until
 * its DvrClient exists.
 */
public class FallbackDelegate implements AdasManager {

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void pausePlayback() {
    }

    @Override
    public DvrStatus getStatus() {
        return null;
    }

    @Override
    public int getTotalTime() {
        return 0;
    }

    @Override
    public void stopPlayback() {
    }

    @Override
    public void rewind() {
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public void setLocation(double latitude, double longitude, float altitude) {
    }

    @Override
    public void setVolumeLevel(int volume) {
    }

    @Override
    public void setRegion(int left, int top) {
    }

    @Override
    public void setWindow(int left, int top, int width, int height, int zoom, int zoomWidth) {
    }

    @Override
    public void sendRawData(int arg1, int arg2, int arg3, int arg4, byte[] buffer, int length) {
    }

    @Override
    public void sendCommand(int command, int arg1, byte[] data) {
    }

    @Override
    public void queryStats(int type, long[] values, String label) {
    }

    @Override
    public void addItem(MediaItem item) {
    }

    @Override
    public void addItemWithName(MediaItem item, String name) {
    }

    @Override
    public void setListener(DvrStartListener listener) {
    }

    @Override
    public void setCallback(DvrRefreshListener callback) {
    }

    @Override
    public void setErrorListener(DvrCompleteListener listener) {
    }

    @Override
    public void setEventListener(DvrDescriptorListener listener) {
    }

    @Override
    public void setDataListener(DvrFrameListener listener) {
    }

    @Override
    public boolean setSurface(int id, Surface surface) {
        return false;
    }

    @Override
    public boolean setTexture(SurfaceTexture texture) {
        return false;
    }

    @Override
    public boolean setHolder(SurfaceHolder holder) {
        return false;
    }

    @Override
    public boolean openFile(String fileName) {
        return false;
    }

    @Override
    public boolean openFileAt(String filePath, int startTime) {
        return false;
    }

    @Override
    public void setBrightness(int brightness) {
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void appendItem(MediaItem item) {
    }

    @Override
    public boolean attachTexture(SurfaceTexture texture) {
        return false;
    }

    @Override
    public boolean attachHolder(SurfaceHolder holder) {
        return false;
    }

    @Override
    public boolean deleteFile(String filePath) {
        return false;
    }

    @Override
    public String getProperty(String propertyName) {
        return null;
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void updateItem(MediaItem item) {
    }

    @Override
    public void setMute(boolean muted) {
    }

    @Override
    public void insertItem(MediaItem item) {
    }

    @Override
    public void removeFile(String filePath) {
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean hasFlag(int flag) {
        return false;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setLoop(boolean loop) {
    }

    @Override
    public void setQuality(int quality) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setRotation(int rotation) {
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void startRecord() {
    }

    @Override
    public void setRecordMode(int mode) {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void setOsdMode(int osdMode) {
    }

    @Override
    public void takeSnapshot() {
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setSensitivity(int sensitivity) {
    }

    @Override
    public void lockFile() {
    }

    @Override
    public void setResolution(int resolution) {
    }

    @Override
    public void unlockFile() {
    }

    @Override
    public void setBitrate(int bitrate) {
    }

    @Override
    public void playFile() {
    }

    @Override
    public void setFrameRate(int frameRate) {
    }

    @Override
    public void stopPlayFile() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    @Deprecated
    public void reset() {
    }

    @Override
    public void startCapture() {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public DvrSettings getSettings() {
        return null;
    }

    @Override
    public void clearLock() {
    }

    @Override
    public String getFirmwareVersion() {
        return null;
    }

    @Override
    public String getSerial() {
        return null;
    }

    @Override
    public DvrConfig getConfig() {
        return null;
    }

    @Override
    public void formatStorage() {
    }

    @Override
    public void syncTime() {
    }
}
