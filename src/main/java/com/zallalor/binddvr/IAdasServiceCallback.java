package com.zallalor.binddvr;

import android.os.RemoteException;

import com.zallalor.coreadas.ProcessResult;


/**
 * @description adas回调通知: what the ADAS service tells its clients. Same shape as
 * IDvrServiceCallback: every call is one-way (no reply parcel).
 */

public interface IAdasServiceCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IAdasServiceCallback {
        private static final String DESCRIPTOR = "com.zallalor.binddvr.IAdasServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process is returned as the local object (no parceling); any other
         * binder is wrapped in a new Proxy. Null in gives null out.
         */
        public static IAdasServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAdasServiceCallback))) {
                return ((IAdasServiceCallback) iin);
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
                case TRANSACTION_onConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onConnected(_arg0);
                    return true;
                }
                case TRANSACTION_onDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onDisconnected(_arg0);
                    return true;
                }
                case TRANSACTION_onWarningStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.onWarningStateChanged(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onOpenStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    this.onOpenStateChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onWarning: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onWarning(_arg0);
                    return true;
                }
                case TRANSACTION_onProcessResult: {
                    data.enforceInterface(DESCRIPTOR);
                    ProcessResult _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = ProcessResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onProcessResult(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IAdasServiceCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onConnected(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onConnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnected(id);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnected(int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDisconnected, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDisconnected(id);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWarningStateChanged(boolean ready, boolean running) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((ready) ? (1) : (0)));
                    _data.writeInt(((running) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onWarningStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onWarningStateChanged(ready, running);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onOpenStateChanged(boolean open) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((open) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onOpenStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onOpenStateChanged(open);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onWarning(int what) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onWarning, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onWarning(what);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onProcessResult(ProcessResult result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onProcessResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onProcessResult(result);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback target used when a transaction is not handled by the receiver.
             */
            public static IAdasServiceCallback sDefaultImpl;
        }

        static final int TRANSACTION_onConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onWarningStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onOpenStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onWarning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onProcessResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);

        public static IAdasServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void onConnected(int id) throws RemoteException;

    public void onDisconnected(int id) throws RemoteException;

    public void onWarningStateChanged(boolean ready, boolean running) throws RemoteException;

    public void onOpenStateChanged(boolean open) throws RemoteException;

    public void onWarning(int what) throws RemoteException;

    public void onProcessResult(ProcessResult result) throws RemoteException;

    /**
     * Implementation that does nothing and answers 0/false/null; suitable as sDefaultImpl.
     */
    class Default implements IAdasServiceCallback {

        @Override
        public void onConnected(int id) {
        }

        @Override
        public void onDisconnected(int id) {
        }

        @Override
        public void onWarningStateChanged(boolean ready, boolean running) {
        }

        @Override
        public void onOpenStateChanged(boolean open) {
        }

        @Override
        public void onWarning(int what) {
        }

        @Override
        public void onProcessResult(ProcessResult result) {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
