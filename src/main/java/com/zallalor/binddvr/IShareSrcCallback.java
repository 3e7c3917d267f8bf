/*
 * Defines a Binder callback for a shared source. The opened call carries a file descriptor with
 * type, width, height, rotate and stride, while the closed and updated calls carry no data. Stub
 * is the receiving side: onTransact unpacks each call and dispatches it to the abstract methods.
 * asInterface gives callers either the local object or a ShareSrcCallbackProxy, which packs the
 * same arguments into a Parcel and sends them one-way. Proxy and Stub must agree on codes 1, 2 and
 * 3 and on field order, and Default is a do-nothing implementation.
 */
package com.zallalor.binddvr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IShareSrcCallback extends IInterface {

    void onShareSrcOpened(ParcelFileDescriptor pfd, int type, int width, int height, int rotate, int stride) throws RemoteException;

    void onShareSrcClosed() throws RemoteException;

    void onShareSrcUpdated() throws RemoteException;


         abstract class Stub extends Binder implements IShareSrcCallback {
            /**
             * Interface token that every proxy call writes first and that onTransact checks with
             * enforceInterface; both sides must use the same string or the incoming call is
             * rejected.
             */
            private static final String DESCRIPTOR = "com.zallalor.binddvr.IShareSrcCallback";

             public static class ShareSrcCallbackProxy implements IShareSrcCallback {
                /**
                 * Fallback used only when transact returns false, read through
                 * Stub.getDefaultImpl; being static, one value serves every proxy.
                 */
                public static IShareSrcCallback sDefaultImpl;
                public IBinder mRemote;

                public ShareSrcCallbackProxy(IBinder iBinder) {
                    mRemote = iBinder;
                }

                public IBinder asBinder() {
                    return mRemote;
                }

                public void onShareSrcOpened(ParcelFileDescriptor pfd, int type, int width, int height, int rotate, int stride) throws RemoteException {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                        // A leading 1 or 0 tells the receiver whether a descriptor follows, so a
                        // null pfd sends only the 0 and the five ints after it still line up.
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
                        // Code 1 selects onShareSrcOpened in onTransact, and flag 1 makes the call
                        // one-way, which is why no reply Parcel is passed. If transact reports
                        // false and a default implementation is set, the call is repeated locally
                        // with the original arguments.
                        if (!mRemote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onShareSrcOpened(pfd, type, width, height, rotate, stride);
                            return;
                        }
                    } finally {
                        // Recycling in finally returns the Parcel on every path, including the
                        // early return and a thrown RemoteException.
                        obtain.recycle();
                    }
                }

                public void onShareSrcClosed() throws RemoteException {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                        // Code 2 maps to onShareSrcClosed on the receiving side; only the
                        // interface token is sent.
                        if (!mRemote.transact(2, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onShareSrcClosed();
                        }
                    } finally {
                        obtain.recycle();
                    }
                }

                public void onShareSrcUpdated() throws RemoteException {
                    Parcel obtain = Parcel.obtain();
                    try {
                        obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                        if (!mRemote.transact(3, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onShareSrcUpdated();
                        }
                    } finally {
                        obtain.recycle();
                    }
                }
            }

            public Stub() {
                attachInterface(this, DESCRIPTOR);
            }

            public static IShareSrcCallback asInterface(IBinder iBinder) {
                if (iBinder == null) {
                    return null;
                }
                IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // A null binder gives null; a binder from this process yields the Stub itself, so
                // calls skip parceling; any other binder is wrapped in a proxy.
                return (queryLocalInterface == null || !(queryLocalInterface instanceof IShareSrcCallback)) ? new ShareSrcCallbackProxy(iBinder) : (IShareSrcCallback) queryLocalInterface;
            }

            public IBinder asBinder() {
                return this;
            }

            public static IShareSrcCallback getDefaultImpl() {
                return ShareSrcCallbackProxy.sDefaultImpl;
            }

            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            // Besides codes 1 to 3, this code is answered by writing DESCRIPTOR
                            // into the reply; all other codes go to Binder's default handling.
                            if (code != 1598968902) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        data.enforceInterface(DESCRIPTOR);
                        onShareSrcUpdated();
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    onShareSrcClosed();
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the presence flag, the optional
                // descriptor and then type, width, height, rotate and stride are read in exactly
                // the order the proxy wrote them.
                onShareSrcOpened(data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                return true;
            }
        }

         class Default implements IShareSrcCallback {
            public IBinder asBinder() {
                return null;
            }

            public void onShareSrcClosed() {
            }

            public void onShareSrcOpened(ParcelFileDescriptor pfd, int type, int width, int height, int rotate, int stride) {
            }

            public void onShareSrcUpdated() {
            }
        }
}
