/*
 * Declares 44 callbacks in one interface, each taking the sending AdasManager as its first
 * argument. Because it is not functional, every implementer must supply all 44 methods and cannot
 * use a lambda. Several methods repeat the parameter lists of the single-method listeners in this
 * package, so one implementation can forward to those.
 */
package app.dvr.api.listener;

import android.os.ParcelFileDescriptor;

import app.dvr.AdasManager;
import app.dvr.CmdType;

import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.coredvr.ReviewItem;

import java.util.List;

public interface DvrEventListener {
    void start2(AdasManager sender);
    /**
     * The parameters are the same float scale and origin pair that DvrGestureListener.onGesture
     * takes.
     */
    void zoom(AdasManager sender, float scaleBy,  float  originX,  float  originY);
    void setChannel(AdasManager sender, int playWindowCount);
    void setRegion(AdasManager sender, int horizontalResolution, int verticalResolution);
    /**
     * The signature matches DvrReviewListener.onReview apart from the method name and the first
     * int's name.
     */
    void onReview(AdasManager sender, int selectedTab, long diffTime, ReviewItem reviewData);
    void selectFile(AdasManager sender, int tabIndex, String speed);
    /**
     * Takes the same shape as DvrMediaListListener.onMediaList, an int followed by the MediaItem
     * list.
     */
    void showMediaList(AdasManager sender, int height, List<MediaItem> dvrSettings);
    void setWindow(AdasManager sender, CmdType ignoreUi);
    /**
     * The frame arrives as a bare byte array tagged with a CmdType, without the size, rotation,
     * format and timestamp fields that DvrFrameListener.onFrame carries.
     */
    void sendFrame(AdasManager sender, CmdType value, byte[] param);
    /**
     * setDescriptor and attachDescriptor below share this exact parameter list with
     * DvrDescriptorListener.onDescriptor.
     */
    void setDescriptor(AdasManager sender, ParcelFileDescriptor persistent, int canShowExportButton, int canShowEventTypeButton, int canShowImportButton, int visibility, int recordView);
    /**
     * The argument type matches DvrSettingsListener.onSettings.
     */
    void applySettings(AdasManager sender, DvrSettings stopOnDriveEnd);
    /**
     * The argument type matches DvrStatusListener.onStatus.
     */
    void updateStatus(AdasManager sender, DvrStatus event);
    void setPath(AdasManager sender, String length);
    void stop(AdasManager sender);

    void setMode(AdasManager sender, int channelCount);
    void setOffset(AdasManager sender, int offsetX, int offsetY);

    void attachDescriptor(AdasManager sender, ParcelFileDescriptor persistent, int canShowExportButton, int canShowEventTypeButton, int canShowImportButton, int visibility, int recordView);
    void removeFile(AdasManager sender, String speedOrType);
    void pause(AdasManager sender);

    void setSpeed(AdasManager sender, int value);
    void setResolution(AdasManager sender, int width, int height);
    void rename(AdasManager sender, String type);
    void reset(AdasManager sender);
    void setPosition(AdasManager sender, int x, int y);
    void deleteFile(AdasManager sender, String fileUri);
    void release(AdasManager sender);

    void setBounds(AdasManager sender, int width, int height);
    void addFile(AdasManager sender, String fileUri);
    void resume(AdasManager sender);
    void tag(AdasManager sender, String name);
    void flush(AdasManager sender);
    void load(AdasManager sender, String hour);
    void finish2(AdasManager sender);
    void save(AdasManager sender, String quality);
    void prepare(AdasManager sender);
    void open(AdasManager sender, String length);
    void close(AdasManager sender);
    void mark(AdasManager sender, String value);
    void clear2(AdasManager sender);
    void notifyName(AdasManager sender, String name);
    void mute(AdasManager sender);
    void unmute(AdasManager sender);
    void enable(AdasManager sender);
    void disable(AdasManager sender);
}
