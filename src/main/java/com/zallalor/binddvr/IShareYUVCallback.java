/*
 * Declares a Binder callback for a shared YUV source. onShareYUVOpened delivers a file descriptor
 * with type, width, height, rotate and stride, while the closed and updated methods carry no data.
 * Stub receives calls and maps transaction codes 1, 2 and 3 back to these methods. asInterface
 * gives callers either the in-process object or a ShareYUVCallbackProxy, which writes the same
 * values into a Parcel and sends them one-way. Default implements every method as a no-op.
 */
package com.zallalor.binddvr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IShareYUVCallback extends IInterface {

    void onShareYUVOpened(ParcelFileDescriptor pfd, int type, int width, int height, int rotate, int stride) throws RemoteException;

    void onShareYUVClosed() throws RemoteException;

    void onShareYUVUpdated() throws RemoteException;


         abstract class Stub extends Binder implements IShareYUVCallback {

            /**
             * Token that each proxy call writes first and that each onTransact branch checks with
             * enforceInterface; a mismatch rejects the call.
             */
            private static final String DESCRIPTOR = "com.zallalor.binddvr.IShareYUVCallback";

            public Stub() {
                // Registering under DESCRIPTOR is what lets asInterface return this object
                // directly when the caller is in the same process.
                attachInterface(this, DESCRIPTOR);
            }

            public static IShareYUVCallback asInterface(IBinder iBinder) {
                if (iBinder == null) {
                    return null;
                }
                IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // A null binder gives null; a binder whose local interface is an IShareYUVCallback
                // is returned directly, and anything else is wrapped in a proxy.
                return (queryLocalInterface == null || !(queryLocalInterface instanceof IShareYUVCallback)) ? new ShareYUVCallbackProxy(iBinder) : (IShareYUVCallback) queryLocalInterface;
            }

            public IBinder asBinder() {
                return this;
            }

            public static IShareYUVCallback getDefaultImpl() {
                return ShareYUVCallbackProxy.sDefaultImpl;
            }

            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            // This extra code is answered with DESCRIPTOR in the reply; any other
                            // unknown code falls through to Binder.
                            if (code != 1598968902) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        data.enforceInterface(DESCRIPTOR);
                        onShareYUVUpdated();
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    onShareYUVClosed();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read left to right: the presence flag, then the descriptor only if
                // the flag is nonzero, then the five ints, matching the proxy's write order.
                onShareYUVOpened(data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                return true;
            }


             public static class ShareYUVCallbackProxy implements IShareYUVCallback {
                /**
                 * Static, so one fallback serves all proxies; it is used only when transact
                 * returns false.
                 */
                public static IShareYUVCallback sDefaultImpl;
                public IBinder mRemote;

                public ShareYUVCallbackProxy(IBinder iBinder) {
                    mRemote = iBinder;
                }

                public IBinder asBinder() {
                    return mRemote;
                }

                public void onShareYUVOpened(ParcelFileDescriptor pfd, int type, int width, int height, int rotate, int stride) throws RemoteException {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(DESCRIPTOR);
                        // The 1 or 0 marker lets the receiver skip the descriptor when pfd is null
                        // without shifting the ints after it.
                        if (pfd != null) {
                            obtain.writeInt(1);
                            pfd.writeToParcel(obtain, 0);
                        } else {
                            obtain.writeInt(0);
                        }
                        obtain.writeInt(type);
                        obtain.writeInt(width);
                        obtain.writeInt(height);
                        obtain.writeInt(rotate);
                        obtain.writeInt(stride);
                        // Flag 1 makes the call one-way, so there is no reply Parcel and the
                        // method does not wait for the remote side. A false result with a default
                        // implementation present reruns the call locally.
                        if (!mRemote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onShareYUVOpened(pfd, type, width, height, rotate, stride);
                            return;
                        }
                    } finally {
                        // finally recycles the Parcel on every exit, the early return included.
                        obtain.recycle();
                    }
                }

                public void onShareYUVClosed() throws RemoteException {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(DESCRIPTOR);
                        // Codes 2 and 3 send only the interface token; the receiver then calls
                        // onShareYUVClosed or onShareYUVUpdated.
                        if (!mRemote.transact(2, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onShareYUVClosed();
                        }
                    } finally {
                        obtain.recycle();
                    }
                }

                public void onShareYUVUpdated() throws RemoteException {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(DESCRIPTOR);
                        if (!mRemote.transact(3, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onShareYUVUpdated();
                        }
                    } finally {
                        obtain.recycle();
                    }
                }
            }
        }

         class Default implements IShareYUVCallback {
            public IBinder asBinder() {
                return null;
            }

            public void onShareYUVClosed() {
            }

            public void onShareYUVOpened(ParcelFileDescriptor pfd, int type, int width, int height, int rotate, int stride) {
            }

            public void onShareYUVUpdated() {
            }
        }
}
