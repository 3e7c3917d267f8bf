/*
 * Binder interface for a camera service: nearly every call names its target by a device id and an
 * entity id, then reads or writes a Parcelable value such as CaptureFormat, MyLocation, MySetting
 * or MyFile. Each method may cross a process boundary, hence RemoteException. List and ArrayList
 * are raw here, so element types are not declared by this interface.
 */
package git.my.camera.core;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public interface ICameraService extends IInterface {
    CaptureFormat getFormat(int deviceId, int entityId) throws RemoteException;
    CameraStatus getStatus(int deviceId, int entityId) throws RemoteException;
    CameraConfig getConfig(int deviceId, int entityId) throws RemoteException;
    /**
     * Config, BSD and ADAS settings come as get and set pairs over the same device and entity ids.
     */
    void setConfig(int deviceId, int entityId, CameraConfig config) throws RemoteException;
    CameraBsdConfig getBsdConfig(int deviceId, int entityId) throws RemoteException;
    void setBsdConfig(int deviceId, int entityId, CameraBsdConfig bsdCfg) throws RemoteException;
    CameraAdasConfig getAdasConfig(int deviceId, int entityId) throws RemoteException;
    void setAdasConfig(int deviceId, int entityId, CameraAdasConfig adasCfg) throws RemoteException;

    void setSurface(int deviceId, int entityId, int rotation, int format, Surface surface) throws RemoteException;
    /**
     * setListener pairs with unregisterListener, which takes the same ids and listener; observers
     * are set here and also added by addObserver, which uses an id and a string key instead.
     */
    void setObserver(int deviceId, int entityId, CameraObserver observer) throws RemoteException;
    void setListener(int deviceId, int entityId, CameraListener listener) throws RemoteException;
    void unregisterListener(int deviceId, int entityId, CameraListener listener) throws RemoteException;
    void setLocation(int deviceId, int entityId, int speed, MyLocation loc) throws RemoteException;

    String getString(int deviceId, int key, int param) throws RemoteException;
    int getValue(int deviceId, int key, int param) throws RemoteException;
    int getIntValue(int deviceId, int entityId) throws RemoteException;
    void setMode(int deviceId, int entityId, int id, int mode) throws RemoteException;
    /**
     * setSetting sends one MySetting; setSettings sends a raw ArrayList with no element type
     * declared.
     */
    void setSetting(int deviceId, int entityId, int id, MySetting setting) throws RemoteException;
    void setSettings(int deviceId, int entityId, int id, ArrayList settings) throws RemoteException;

    boolean isEnabled(int deviceId, int entityId, int group) throws RemoteException;
    List listDevices(int deviceId, int entityId) throws RemoteException;
    List getSettingList(int deviceId, int entityId, int settingId) throws RemoteException;
    String getStringValue(int deviceId, int entityId, String param) throws RemoteException;
    List getFiles(int deviceId, int entityId, int flags) throws RemoteException;
    void setFile(int deviceId, int entityId, int id, MyFile myFile) throws RemoteException;
    void updateFile(int deviceId, int entityId, int action, int mediaType, int position, String filename) throws RemoteException;
    void addObserver(int id, String key, CameraObserver observer) throws RemoteException;
    /**
     * queryFiles and queryFilesAsync share the same arguments and callback type; this interface
     * does not itself say how their timing differs.
     */
    void queryFiles(int deviceId, int entityId, int types, FileQueryCallback cb) throws RemoteException;
    void queryFilesAsync(int deviceId, int entityId, int types, FileQueryCallback observer) throws RemoteException;

}
