package com.zallalor.binddvr;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import com.zallalor.coredvr.DvrConfig;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;

/**
 * @description dvr服务接口: the binder DvrService serves in process :dvr and DvrClient calls.
 * Same shape as IDvrServiceCallback, but every call is two-way: the Proxy waits for the reply
 * parcel, reads the exception the service side wrote into it, then the result.
 * The first int of most calls is the session handle that registerCallback returned.
 */

public interface IDvrService extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IDvrService {
        private static final String DESCRIPTOR = "com.zallalor.binddvr.IDvrService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from this process is returned as the local object (no parceling); any other
         * binder is wrapped in a new Proxy. Null in gives null out.
         */
        public static IDvrService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDvrService))) {
                return ((IDvrService) iin);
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
                case TRANSACTION_configure: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.configure(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_update: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.update(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.reset(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.stop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_processBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Bundle _result = this.processBundle(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerShareSrc: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    IShareSrcCallback _arg3;
                    _arg3 = IShareSrcCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerShareSrc(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShareSrcListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IShareSrcCallback _arg1;
                    _arg1 = IShareSrcCallback.Stub.asInterface(data.readStrongBinder());
                    this.setShareSrcListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerShareYuv: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    IShareYUVCallback _arg3;
                    _arg3 = IShareYUVCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerShareYuv(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setShareYuvListener: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IShareYUVCallback _arg1;
                    _arg1 = IShareYUVCallback.Stub.asInterface(data.readStrongBinder());
                    this.setShareYuvListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IDvrServiceCallback _arg1;
                    _arg1 = IDvrServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getChannelCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.getChannelCount(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.getState(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.getMode(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    DvrSettings _result = this.getSettings(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_detachAllSurfaces: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.detachAllSurfaces(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getSurfaceCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _result = this.getSurfaceCount(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    DvrConfig _result = this.getConfig(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    DvrStatus _result = this.getStatus(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getName: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getName(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.isOpen(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getPath: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getPath(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAlias: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getAlias(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getDescription: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _result = this.getDescription(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isActive: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _result = this.isActive(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_hasOption: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.hasOption(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    IDvrServiceCallback _arg1;
                    _arg1 = IDvrServiceCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_queryInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _result = this.queryInfo(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_attachSurface: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    Surface _arg2;
                    if ((0 != data.readInt())) {
                        _arg2 = Surface.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    boolean _result = this.attachSurface(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_checkState: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    boolean _result = this.checkState(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.setEnabled(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyParam: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    boolean _result = this.applyParam(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_writeData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    byte[] _arg3;
                    _arg3 = data.createByteArray();
                    this.writeData(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_writeFrame: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    byte[] _arg5;
                    _arg5 = data.createByteArray();
                    int _arg6;
                    _arg6 = data.readInt();
                    this.writeFrame(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_applyBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    Bundle _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.applyBundle(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side. Each call writes the interface token and its arguments, waits for the
         * service, then reads back the exception (rethrown here) and the result.
         */
        public static class Proxy implements IDvrService {
            public static IDvrService sDefaultImpl;
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void configure(int channel, int id, int value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeInt(id);
                    _data.writeInt(value);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_configure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().configure(channel, id, value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void update(int channel, int id, int value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeInt(id);
                    _data.writeInt(value);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_update, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().update(channel, id, value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reset(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_reset, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().reset(channel);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().stop(channel);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle processBundle(Bundle data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_processBundle, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().processBundle(data);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerShareSrc(int index, int width, int height, IShareSrcCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerShareSrc, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerShareSrc(index, width, height, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShareSrcListener(int index, IShareSrcCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setShareSrcListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setShareSrcListener(index, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerShareYuv(int index, int width, int height, IShareYUVCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerShareYuv, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerShareYuv(index, width, height, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setShareYuvListener(int index, IShareYUVCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setShareYuvListener, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setShareYuvListener(index, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(int index, IDvrServiceCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().unregisterCallback(index, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getChannelCount(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getChannelCount, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getChannelCount(channel);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getState(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getState(channel);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMode(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMode, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMode(channel);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DvrSettings getSettings(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DvrSettings _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSettings, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getSettings(channel);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DvrSettings.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean detachAllSurfaces(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_detachAllSurfaces, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().detachAllSurfaces(channel);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getSurfaceCount(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getSurfaceCount, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getSurfaceCount(channel);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DvrConfig getConfig(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DvrConfig _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getConfig, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getConfig(channel);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DvrConfig.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public DvrStatus getStatus(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                DvrStatus _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getStatus(channel);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = DvrStatus.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getName(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getName, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getName(channel);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isOpen(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isOpen, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isOpen(channel);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPath(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPath, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPath(channel);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getAlias(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getAlias, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAlias(channel);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDescription(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getDescription, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDescription(channel);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isActive(int channel) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isActive, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isActive(channel);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean hasOption(int channel, String option) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeString(option);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_hasOption, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().hasOption(channel, option);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int registerCallback(int channel, IDvrServiceCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeStrongBinder(((callback != null)) ? (callback.asBinder()) : (null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().registerCallback(channel, callback);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String queryInfo(int channel, String key) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().queryInfo(channel, key);
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean attachSurface(int channel, int id, Surface surface) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeInt(id);
                    if ((surface != null)) {
                        _data.writeInt(1);
                        surface.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_attachSurface, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().attachSurface(channel, id, surface);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean checkState(int channel, int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeInt(id);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_checkState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().checkState(channel, id);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setEnabled(int channel, boolean enable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeInt(((enable) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setEnabled, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setEnabled(channel, enable);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean applyParam(int channel, String key, int value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeString(key);
                    _data.writeInt(value);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_applyParam, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().applyParam(channel, key, value);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void writeData(int channel, int index, int size, byte[] data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeInt(index);
                    _data.writeInt(size);
                    _data.writeByteArray(data);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_writeData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().writeData(channel, index, size, data);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void writeFrame(int channel, int index, int width, int height, int count, byte[] frame, int size) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    _data.writeInt(index);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(count);
                    _data.writeByteArray(frame);
                    _data.writeInt(size);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_writeFrame, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().writeFrame(channel, index, width, height, count, frame, size);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void applyBundle(int channel, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(channel);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_applyBundle, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().applyBundle(channel, bundle);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_configure = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_update = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_processBundle = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_registerShareSrc = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setShareSrcListener = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_registerShareYuv = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setShareYuvListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getChannelCount = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getMode = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getSettings = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_detachAllSurfaces = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getSurfaceCount = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getConfig = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getName = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_isOpen = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getPath = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getAlias = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getDescription = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_hasOption = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_queryInfo = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_attachSurface = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_checkState = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_setEnabled = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_applyParam = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_writeData = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_writeFrame = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_applyBundle = (IBinder.FIRST_CALL_TRANSACTION + 33);

        /**
         * Returns the fallback set in Proxy.sDefaultImpl. It is null until someone assigns that
         * field.
         */
        public static IDvrService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }


    /** Not used by the service (empty). */
    public void configure(int channel, int id, int value) throws RemoteException;

    /** Not used by the service (empty). */
    public void update(int channel, int id, int value) throws RemoteException;

    /** Not used by the service (empty). */
    public void reset(int channel) throws RemoteException;

    /** Not used by the service (empty). */
    public void stop(int channel) throws RemoteException;

    /**
     * A command by name ("name"): AppHelper's (kill_process, get_pid, get_pname, audio focus),
     * get/set_sync_time_by_proxy, get/set_sync_gps_by_proxy ("value"). Needs no handle.
     */
    public Bundle processBundle(Bundle data) throws RemoteException;

    /** Adds the raw-stream share callback and opens the share: AdasManager.setRegion(width, height). */
    public void registerShareSrc(int index, int width, int height, IShareSrcCallback callback) throws RemoteException;

    /** Removes that share callback (the share stops, AdasManager.unlockFile, once none is left). */
    public void setShareSrcListener(int index, IShareSrcCallback callback) throws RemoteException;

    /** Adds the YUV share callback and opens the share: AdasManager.setSize(width, height). */
    public void registerShareYuv(int index, int width, int height, IShareYUVCallback callback) throws RemoteException;

    /** Removes that share callback (the share stops, AdasManager.stopCapture, once none is left). */
    public void setShareYuvListener(int index, IShareYUVCallback callback) throws RemoteException;

    /** Detaches the caller's surfaces, acks with onAckReceived(handle) and drops the callback. */
    public void unregisterCallback(int index, IDvrServiceCallback callback) throws RemoteException;

    /** AdasManager.getPosition(): the connected id. */
    public int getChannelCount(int channel) throws RemoteException;

    /** AdasManager.getTotalTime(). */
    public int getState(int channel) throws RemoteException;

    /** AdasManager.getMode(). */
    public int getMode(int channel) throws RemoteException;

    /** AdasManager.getSettings(). */
    public DvrSettings getSettings(int channel) throws RemoteException;

    /** Detaches every surface the calling process attached. */
    public boolean detachAllSurfaces(int channel) throws RemoteException;

    /** The number of surfaces the calling process attached. */
    public int getSurfaceCount(int channel) throws RemoteException;

    /** AdasManager.getConfig(). */
    public DvrConfig getConfig(int channel) throws RemoteException;

    /** AdasManager.getStatus(). */
    public DvrStatus getStatus(int channel) throws RemoteException;

    /** AdasManager.getFilePath(): the device's marker file. */
    public String getName(int channel) throws RemoteException;

    /** AdasManager.isRecording(). */
    public boolean isOpen(int channel) throws RemoteException;

    /** AdasManager.getFirmwareVersion(). */
    public String getPath(int channel) throws RemoteException;

    /** AdasManager.getSerial() (the GUID). */
    public String getAlias(int channel) throws RemoteException;

    /** AdasManager.getVersion() (the firmware edition). */
    public String getDescription(int channel) throws RemoteException;

    /** AdasManager.isEnabled(): connected. */
    public boolean isActive(int channel) throws RemoteException;

    /** AdasManager.deleteFile(String). */
    public boolean hasOption(int channel, String option) throws RemoteException;

    /**
     * Opens (AdasManager.openFile) the device whose marker path hashes to the first argument, or the
     * first one found for 0, and registers the callback. Returns the handle every other call takes
     * (the path's hashCode, the connected id), 0 when no device opened.
     */
    public int registerCallback(int channel, IDvrServiceCallback callback) throws RemoteException;

    /** AdasManager.getProperty(String). */
    public String queryInfo(int channel, String key) throws RemoteException;

    /** AdasManager.setSurface(int, Surface), keyed by the calling process and id. */
    public boolean attachSurface(int channel, int id, Surface surface) throws RemoteException;

    /** Detaches the caller's surface with that id: AdasManager.hasFlag(int). */
    public boolean checkState(int channel, int id) throws RemoteException;

    /** AdasManager.setMute(boolean) (the client's setPreviewEnabled). */
    public void setEnabled(int channel, boolean enable) throws RemoteException;

    /** AdasManager.openFileAt(String, int). */
    public boolean applyParam(int channel, String key, int value) throws RemoteException;

    /** AdasManager.sendCommand(code, arg, data): every command wrapper of the device goes through it. */
    public void writeData(int channel, int index, int size, byte[] data) throws RemoteException;

    /** AdasManager.sendRawData(...). */
    public void writeFrame(int channel, int index, int width, int height, int count, byte[] frame, int size) throws RemoteException;

    /**
     * "name": upgrade (binFilename) = AdasManager.removeFile, sync_time (year, mon, day, hour, min,
     * sec) = setWindow, sync_gps (longitude, latitude, speed) = setLocation(latitude, longitude,
     * speed), review_history (position, times, path) = queryStats. The client's sendBundle.
     */
    public void applyBundle(int channel, Bundle bundle) throws RemoteException;

    /**
     * Implementation that does nothing and answers 0/false/null; suitable as sDefaultImpl.
     */
    class Default implements IDvrService {

        @Override
        public void configure(int channel, int id, int value) {
        }

        @Override
        public void update(int channel, int id, int value) {
        }

        @Override
        public void reset(int channel) {
        }

        @Override
        public void stop(int channel) {
        }

        @Override
        public Bundle processBundle(Bundle data) {
            return null;
        }

        @Override
        public void registerShareSrc(int index, int width, int height, IShareSrcCallback callback) {
        }

        @Override
        public void setShareSrcListener(int index, IShareSrcCallback callback) {
        }

        @Override
        public void registerShareYuv(int index, int width, int height, IShareYUVCallback callback) {
        }

        @Override
        public void setShareYuvListener(int index, IShareYUVCallback callback) {
        }

        @Override
        public void unregisterCallback(int index, IDvrServiceCallback callback) {
        }

        @Override
        public int getChannelCount(int channel) {
            return 0;
        }

        @Override
        public int getState(int channel) {
            return 0;
        }

        @Override
        public int getMode(int channel) {
            return 0;
        }

        @Override
        public DvrSettings getSettings(int channel) {
            return null;
        }

        @Override
        public boolean detachAllSurfaces(int channel) {
            return false;
        }

        @Override
        public int getSurfaceCount(int channel) {
            return 0;
        }

        @Override
        public DvrConfig getConfig(int channel) {
            return null;
        }

        @Override
        public DvrStatus getStatus(int channel) {
            return null;
        }

        @Override
        public String getName(int channel) {
            return null;
        }

        @Override
        public boolean isOpen(int channel) {
            return false;
        }

        @Override
        public String getPath(int channel) {
            return null;
        }

        @Override
        public String getAlias(int channel) {
            return null;
        }

        @Override
        public String getDescription(int channel) {
            return null;
        }

        @Override
        public boolean isActive(int channel) {
            return false;
        }

        @Override
        public boolean hasOption(int channel, String option) {
            return false;
        }

        @Override
        public int registerCallback(int channel, IDvrServiceCallback callback) {
            return 0;
        }

        @Override
        public String queryInfo(int channel, String key) {
            return null;
        }

        @Override
        public boolean attachSurface(int channel, int id, Surface surface) {
            return false;
        }

        @Override
        public boolean checkState(int channel, int id) {
            return false;
        }

        @Override
        public void setEnabled(int channel, boolean enable) {
        }

        @Override
        public boolean applyParam(int channel, String key, int value) {
            return false;
        }

        @Override
        public void writeData(int channel, int index, int size, byte[] data) {
        }

        @Override
        public void writeFrame(int channel, int index, int width, int height, int count, byte[] frame, int size) {
        }

        @Override
        public void applyBundle(int channel, Bundle bundle) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
