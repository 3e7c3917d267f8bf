/*
 * Binder interface of two calls keyed by device id: an int query and a string-valued execute.
 */
package git.my.camera.core;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAppService extends IInterface {
    int query(int deviceId, int key) throws RemoteException;
    String execute(int deviceId, String src, String value, int flags) throws RemoteException;
}
