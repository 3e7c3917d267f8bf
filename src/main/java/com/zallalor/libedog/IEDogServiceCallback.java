package com.zallalor.libedog;

import android.location.Location;
import android.os.IBinder;

/**
 * Callbacks from the e-dog service (process :edog) to a bound client: SDK texts, camera hits,
 * raw fixes and the service state. Calls are one-way.
 */
public interface IEDogServiceCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IEDogServiceCallback {
        private static final String DESCRIPTOR = "com.zallalor.libedog.IEDogServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEDogServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IEDogServiceCallback))) {
                return ((IEDogServiceCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onMessage(_arg0);
                    return true;
                }
                case TRANSACTION_onEyeDetected: {
                    data.enforceInterface(DESCRIPTOR);
                    Eeye _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Eeye.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onEyeDetected(_arg0);
                    return true;
                }
                case TRANSACTION_onLocationChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    Location _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Location.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onLocationChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onStatusChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onAlarm: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onAlarm(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IEDogServiceCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMessage(String text) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onEyeDetected(Eeye eeye) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((eeye != null)) {
                        _data.writeInt(1);
                        eeye.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onEyeDetected, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLocationChanged(Location location) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((location != null)) {
                        _data.writeInt(1);
                        location.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onLocationChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStatusChanged(int pid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAlarm(int deviceId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(deviceId);
                    mRemote.transact(Stub.TRANSACTION_onAlarm, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onEyeDetected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onLocationChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onAlarm = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    }

    /** A text from the SDK (camera, traffic, weather or status announcement). */
    public void onMessage(String text) throws android.os.RemoteException;

    /** A camera near the current position. */
    public void onEyeDetected(Eeye eeye) throws android.os.RemoteException;

    /** A raw platform fix. */
    public void onLocationChanged(Location location) throws android.os.RemoteException;

    /** Sent once on bindCallback with the service pid. */
    public void onStatusChanged(int pid) throws android.os.RemoteException;

    /** Sent once when the callback is taken off (registerCallback). */
    public void onAlarm(int deviceId) throws android.os.RemoteException;
}
