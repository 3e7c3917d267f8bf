/*
 * Defines a callback contract in which one process sends events to another over Binder: state and
 * result codes, frame-sharing file descriptors with their geometry, file paths, settings and
 * status objects, media lists, progress counters, sensor floats and raw command bytes. A sender
 * wraps the receiver's IBinder in a Proxy, which writes an interface token and the arguments into
 * a Parcel and sends them one-way under a numeric transaction code. The receiver extends Stub,
 * whose onTransact matches that code, checks the token, reads the arguments back in the same order
 * and calls the abstract method. Both sides must share DESCRIPTOR, the TRANSACTION_ constants and
 * the per-method write/read order. Default gives every method an empty body, and
 * Proxy.sDefaultImpl names a local object that a Proxy calls when transact returns false.
 */
package com.zallalor.binddvr;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.coredvr.ReviewItem;

import java.util.List;

/**
 * @description dvr回调通知
 */

public interface IDvrServiceCallback extends android.os.IInterface {
    /**
     * Receiving side of the contract: a concrete subclass supplies the callback bodies and is
     * handed to the sender as its IBinder. Remote calls arrive in onTransact, which decodes them
     * and invokes those bodies on whatever thread the Binder layer delivers the transaction on.
     */
    public static abstract class Stub extends android.os.Binder implements IDvrServiceCallback {
        /**
         * Token that every Proxy writes first and every dispatched case checks. It must be
         * identical in both processes, and it is also returned for INTERFACE_TRANSACTION so a peer
         * can learn which contract this binder serves.
         */
        private static final String DESCRIPTOR = "com.zallalor.binddvr.IDvrServiceCallback";
        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface on the same
            // binder return it. This is what lets asInterface hand back the object itself to
            // callers in the same process, so their calls skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw IBinder into this interface in one of three ways. A null binder gives
         * null. A binder whose object lives in this process gives that object, so each call
         * becomes a plain Java call. Any other binder is wrapped in a new Proxy that marshals
         * every call into a transaction.
         */
        public static IDvrServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a binder from another process there is no local registration, so this lookup
            // returns null and control falls through to the Proxy branch.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDvrServiceCallback))) {
                return ((IDvrServiceCallback) iin);
            }
            // Each call builds a fresh Proxy, so two calls with the same binder produce two Proxy
            // objects that both point at one remote.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is itself the Binder object, so the sender reaches this very instance
            // through it.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query. This is the only case that writes
                    // into reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onInitialized: {
                    // enforceInterface consumes the token the Proxy wrote first and throws
                    // SecurityException when it differs from DESCRIPTOR. A parcel built for
                    // another interface is therefore rejected before any argument is read, and
                    // each later case repeats this check for the same reason.
                    data.enforceInterface(DESCRIPTOR);
                    this.onInitialized();
                    return true;
                }
                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The single int payload is read at the position right after the token,
                    // matching the one writeInt in Proxy.onStateChanged.
                    _arg0 = data.readInt();
                    this.onStateChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onSized: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Width is read before height because the Proxy writes them in that order.
                    // Swapping the order on either side would silently transpose the two values
                    // rather than fail.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onSized(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onAckReceived: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // One int follows the token. An argument mismatch here would not be detected,
                    // because nothing in the parcel records the types.
                    _arg0 = data.readInt();
                    this.onAckReceived(_arg0);
                    return true;
                }
                case TRANSACTION_onShareSrcOpened: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelFileDescriptor _arg0;
                    // A leading int of 0 means the sender passed null, and nothing for the
                    // descriptor follows. Any other value means a flattened ParcelFileDescriptor
                    // comes next. Example: a null fd with offset 0, width 1280 and height 720
                    // arrives as 0, 0, 1280, 720, ..., and the case yields _arg0 = null with the
                    // remaining ints read normally.
                    if ((0 != data.readInt())) {
                        // Unpacking the flattened descriptor gives this process its own
                        // ParcelFileDescriptor object, which the implementation receives as its
                        // first argument.
                        _arg0 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    // The five ints are read as offset, width, height, pixformat and size, exactly
                    // as the Proxy wrote them. Each one moves the read position on by four bytes.
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    int _arg5;
                    _arg5 = data.readInt();
                    this.onShareSrcOpened(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                case TRANSACTION_onShareSrcClosed: {
                    data.enforceInterface(DESCRIPTOR);
                    // A call with no payload: only the token is present, so after enforceInterface
                    // there is nothing left to read.
                    this.onShareSrcClosed();
                    return true;
                }
                case TRANSACTION_onShareSrcUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onShareSrcUpdated();
                    return true;
                }
                case TRANSACTION_onShareYUVOpened: {
                    data.enforceInterface(DESCRIPTOR);
                    ParcelFileDescriptor _arg0;
                    // The layout is identical to the onShareSrcOpened case: a null marker, an
                    // optional descriptor, then five ints. Only the transaction code and the
                    // target method differ.
                    if ((0 != data.readInt())) {
                        _arg0 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _arg1;
                    _arg1 = data.readInt();
                    int _arg2;
                    _arg2 = data.readInt();
                    int _arg3;
                    _arg3 = data.readInt();
                    int _arg4;
                    _arg4 = data.readInt();
                    int _arg5;
                    _arg5 = data.readInt();
                    this.onShareYUVOpened(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                case TRANSACTION_onShareYUVClosed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onShareYUVClosed();
                    return true;
                }
                case TRANSACTION_onShareYUVUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onShareYUVUpdated();
                    return true;
                }
                case TRANSACTION_onCaptureMjpegCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // readString gives back null when the sender wrote null, so the implementation
                    // may receive a null path.
                    _arg0 = data.readString();
                    this.onCaptureMjpegCompletion(_arg0);
                    return true;
                }
                case TRANSACTION_onCaptureVideoCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onCaptureVideoCompletion(_arg0);
                    return true;
                }
                case TRANSACTION_onException: {
                    data.enforceInterface(DESCRIPTOR);
                    // The parcel carries only the token for this event, so the implementation
                    // receives no detail about the exception.
                    this.onException();
                    return true;
                }
                case TRANSACTION_onFirmwareVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // One string, possibly null, follows the token. The same shape is used by
                    // onFirmwareEdition, the download callbacks and onBroken.
                    _arg0 = data.readString();
                    this.onFirmwareVersion(_arg0);
                    return true;
                }
                case TRANSACTION_onFirmwareEdition: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onFirmwareEdition(_arg0);
                    return true;
                }
                case TRANSACTION_onSettingsChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    DvrSettings _arg0;
                    // The same null-marker scheme as the descriptor cases: 0 gives a null
                    // DvrSettings, and any other value is followed by the object's own parceled
                    // fields, read back through its CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = DvrSettings.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSettingsChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    DvrStatus _arg0;
                    // DvrStatus uses the null marker as well. The CREATOR must consume exactly the
                    // bytes DvrStatus.writeToParcel produced, or nothing later could be read
                    // correctly.
                    if ((0 != data.readInt())) {
                        _arg0 = DvrStatus.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onStatusChanged(_arg0);
                    return true;
                }
                case TRANSACTION_onDvrRecording: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Two ints are read as type then time, matching the Proxy's order.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onDvrRecording(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onFormatTFPrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    // The two format events and several others carry no arguments, so their cases
                    // only check the token and dispatch.
                    this.onFormatTFPrepared();
                    return true;
                }
                case TRANSACTION_onFormatTFCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFormatTFCompletion();
                    return true;
                }
                case TRANSACTION_onLoadPlaybackPrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // A single int result. The same shape serves onLoadPlaybackError and
                    // onLoadPlaybackExit, which differ only by code.
                    _arg0 = data.readInt();
                    this.onLoadPlaybackPrepared(_arg0);
                    return true;
                }
                case TRANSACTION_onLoadPlaybackError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onLoadPlaybackError(_arg0);
                    return true;
                }
                case TRANSACTION_onMediaListLoaded: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.util.List<MediaItem> _arg1;
                    // createTypedArrayList reads a count and then that many elements through
                    // MediaItem.CREATOR, each preceded by its own null marker. A count of -1,
                    // which writeTypedList writes for a null list, returns null instead of an
                    // empty list. Example: a list holding one item and one null arrives as 2, 1,
                    // <item>, 0.
                    _arg1 = data.createTypedArrayList(MediaItem.CREATOR);
                    this.onMediaListLoaded(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onLoadPlaybackExit: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onLoadPlaybackExit(_arg0);
                    return true;
                }
                case TRANSACTION_onPlaybackPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads the current position and then the total duration as two ints, in the
                    // Proxy's order.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onPlaybackPlaying(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onPlaybackStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlaybackStarted();
                    return true;
                }
                case TRANSACTION_onPlaybackPaused: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlaybackPaused();
                    return true;
                }
                case TRANSACTION_onPlaybackStopped: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPlaybackStopped();
                    return true;
                }
                case TRANSACTION_onDownloadFilePrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadFilePrepared(_arg0);
                    return true;
                }
                case TRANSACTION_onDownloadFileError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadFileError(_arg0);
                    return true;
                }
                case TRANSACTION_onDownloadFileCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadFileCompletion(_arg0);
                    return true;
                }
                case TRANSACTION_onDownloadFileProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads received before total. Neither value is checked against the other, so
                    // received may exceed total or total may be zero.
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onDownloadFileProgress(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onDownloadThumbnailPrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadThumbnailPrepared(_arg0);
                    return true;
                }
                case TRANSACTION_onDownloadThumbnailError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadThumbnailError(_arg0);
                    return true;
                }
                case TRANSACTION_onDownloadThumbnailCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadThumbnailCompletion(_arg0);
                    return true;
                }
                case TRANSACTION_onReviewItemChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    // The position is a 64-bit value read with readLong, so it takes eight bytes.
                    // Reading it as an int would misalign the ReviewItem marker that follows.
                    _arg1 = data.readLong();
                    ReviewItem _arg2;
                    // The ReviewItem is optional under the usual marker: 0 gives null and leaves
                    // the error code and position as the only data.
                    if ((0 != data.readInt())) {
                        _arg2 = ReviewItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.onReviewItemChanged(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onUpgradeError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The int error code comes before the string, which may be null.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onUpgradeError(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onUpgradeReady: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUpgradeReady();
                    return true;
                }
                case TRANSACTION_onUpgradeUpload: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onUpgradeUpload(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_onUpgradeExecute: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUpgradeExecute();
                    return true;
                }
                case TRANSACTION_onGSensorStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0;
                    // Three floats are read in x, y, z order, each four bytes wide, matching the
                    // three writeFloat calls in the Proxy.
                    _arg0 = data.readFloat();
                    float _arg1;
                    _arg1 = data.readFloat();
                    float _arg2;
                    _arg2 = data.readFloat();
                    this.onGSensorStatus(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onCmdAny: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    byte[] _arg2;
                    // createByteArray reads a length and then that many bytes. A null array
                    // written by the sender comes back as null, and an empty array comes back with
                    // length zero.
                    _arg2 = data.createByteArray();
                    this.onCmdAny(_arg0, _arg1, _arg2);
                    return true;
                }
                case TRANSACTION_onBroken: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onBroken(_arg0);
                    return true;
                }
                default: {
                    // Codes not listed above are passed to Binder.onTransact, and whatever it
                    // returns becomes this method's result.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sending side: wraps a remote IBinder and turns each interface call into a one-way
         * transaction. No method waits for or reads a reply, so a call returns once the parcel is
         * handed to the Binder layer, and anything the receiver's implementation throws is not
         * reported back to this Proxy.
         */
        public static class Proxy implements IDvrServiceCallback {
            /**
             * Target of every transact. The field is public and not final, so assigning it
             * redirects all later calls made through this Proxy.
             */
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy. Passing it to asInterface
                // again therefore produces a new Proxy for the same remote.
                return mRemote;
            }

            @Override
            public void onInitialized() throws android.os.RemoteException {
                // Parcel.obtain takes a parcel from a shared pool. The finally block returns it
                // with recycle whether transact succeeds, throws or the fallback runs, so the
                // parcel is never used after the call.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY together with a null reply parcel makes this a fire-and-forget
                    // send. The same pair is used by every method in this Proxy.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInitialized, _data, null, IBinder.FLAG_ONEWAY);
                    // Only a false transact result combined with a non-null fallback sends the
                    // call to getDefaultImpl() with the same arguments. When the fallback is null,
                    // a false result is ignored and the method returns as if the send had
                    // succeeded.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInitialized();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStateChanged(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One int is written after the token and is read back under
                    // TRANSACTION_onStateChanged, whose code is FIRST_CALL_TRANSACTION plus 0.
                    _data.writeInt(state);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStateChanged(state);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSized(int width, int height) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Width is written before height, and the receiving case depends on that
                    // order.
                    _data.writeInt(width);
                    _data.writeInt(height);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSized, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSized(width, height);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAckReceived(int result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The result int is the only payload. It travels under offset 1, which is
                    // distinct from onStateChanged at 0 and onSized at 2.
                    _data.writeInt(result);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAckReceived, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAckReceived(result);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onShareSrcOpened(ParcelFileDescriptor fd, int offset, int width, int height, int pixformat, int size) {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((fd != null)) {
                        // Writes the 1 marker before the descriptor so the receiving case knows to
                        // unpack one. In the else branch, a 0 marker alone stands for null.
                        _data.writeInt(1);
                        // Passing 0 as the flags leaves out PARCELABLE_WRITE_RETURN_VALUE, so
                        // writing does not close fd. The caller still owns and must manage its
                        // descriptor after the call.
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Offset, width, height, pixformat and size follow the descriptor block in
                    // this fixed order. Adding a field means changing both this sequence and the
                    // Stub case together.
                    _data.writeInt(offset);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(pixformat);
                    _data.writeInt(size);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onShareSrcOpened, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        // The fallback receives the same fd object the caller passed, not a
                        // duplicate.
                        getDefaultImpl().onShareSrcOpened(fd, offset, width, height, pixformat, size);
                        return;
                    }
                } catch (RemoteException e) {
                    // the interface method declares no RemoteException
                    throw new RuntimeException(e);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onShareSrcClosed() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent. The closing notice has no payload, so the receiver
                    // learns nothing beyond the event itself.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onShareSrcClosed, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onShareSrcClosed();
                        return;
                    }
                } catch (RemoteException e) {
                    // the interface method declares no RemoteException
                    throw new RuntimeException(e);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onShareSrcUpdated() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // As with onShareSrcClosed, a RemoteException from this transact is wrapped
                    // and rethrown unchecked, because the method signature cannot declare it.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onShareSrcUpdated, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onShareSrcUpdated();
                        return;
                    }
                } catch (RemoteException e) {
                    // the interface method declares no RemoteException
                    throw new RuntimeException(e);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onShareYUVOpened(ParcelFileDescriptor fd, int offset, int width, int height, int pixformat, int size) {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same marker-then-descriptor layout as onShareSrcOpened. Flags of 0 leave the
                    // caller's fd open after writing.
                    if ((fd != null)) {
                        _data.writeInt(1);
                        fd.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(offset);
                    _data.writeInt(width);
                    _data.writeInt(height);
                    _data.writeInt(pixformat);
                    _data.writeInt(size);
                    // Sent under offset 6, distinct from the offset 3 of onShareSrcOpened even
                    // though both payloads look the same.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onShareYUVOpened, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onShareYUVOpened(fd, offset, width, height, pixformat, size);
                        return;
                    }
                } catch (RemoteException e) {
                    // the interface method declares no RemoteException
                    throw new RuntimeException(e);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onShareYUVClosed() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Another payload-free share notice whose transport failure surfaces as a
                    // RuntimeException.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onShareYUVClosed, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onShareYUVClosed();
                        return;
                    }
                } catch (RemoteException e) {
                    // the interface method declares no RemoteException
                    throw new RuntimeException(e);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onShareYUVUpdated() {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The last of the six share methods that cannot throw RemoteException to the
                    // caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onShareYUVUpdated, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onShareYUVUpdated();
                        return;
                    }
                } catch (RemoteException e) {
                    // the interface method declares no RemoteException
                    throw new RuntimeException(e);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCaptureMjpegCompletion(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the receiving case's readString then yields
                    // null, so a null path crosses unchanged.
                    _data.writeString(dstPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCaptureMjpegCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCaptureMjpegCompletion(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCaptureVideoCompletion(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dstPath);
                    // Same single-string layout as the MJPEG case, under offset 10 instead of 9.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCaptureVideoCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCaptureVideoCompletion(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onException() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Carries no detail, only the token. The receiver learns only that the event
                    // happened.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onException, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onException();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFirmwareVersion(String version) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The version string is sent as is, with no validation. A null arrives as
                    // null.
                    _data.writeString(version);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFirmwareVersion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFirmwareVersion(version);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFirmwareEdition(String edition) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Offset 14. The edition string follows the token with nothing after it.
                    _data.writeString(edition);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFirmwareEdition, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFirmwareEdition(edition);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSettingsChanged(DvrSettings settings) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1 or 0 marker that the receiving case tests before calling
                    // DvrSettings.CREATOR. Leaving it out would make the receiver treat the first
                    // settings field as the marker.
                    if ((settings != null)) {
                        _data.writeInt(1);
                        settings.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSettingsChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onSettingsChanged(settings);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Here _status is the local boolean from transact and status is the parameter; they
             * are separate variables, and the fallback receives the parameter.
             */
            @Override
            public void onStatusChanged(DvrStatus status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same null-marker scheme as onSettingsChanged, so a null status is delivered
                    // as null.
                    if ((status != null)) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStatusChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onStatusChanged(status);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDvrRecording(int type, int time) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Type is written before time. Both are plain ints with no range check on this
                    // side.
                    _data.writeInt(type);
                    _data.writeInt(time);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDvrRecording, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDvrRecording(type, time);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFormatTFPrepared() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A payload-free notice under offset 18. onFormatTFCompletion follows at 19.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFormatTFPrepared, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFormatTFPrepared();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFormatTFCompletion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFormatTFCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFormatTFCompletion();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLoadPlaybackPrepared(int result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single int result under offset 20. The error and exit variants use 21 and
                    // 23 with the same layout.
                    _data.writeInt(result);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLoadPlaybackPrepared, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onLoadPlaybackPrepared(result);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLoadPlaybackError(int result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLoadPlaybackError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onLoadPlaybackError(result);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMediaListLoaded(int type, List<MediaItem> list) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int sent here is named type, while the interface and Default name the
                    // same parameter result. Only its position in the parcel links the two.
                    _data.writeInt(type);
                    // writeTypedList writes the element count, or -1 for a null list, and then
                    // each element behind a null marker. The receiving case rebuilds a new
                    // ArrayList from this, not the caller's list.
                    _data.writeTypedList(list);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onMediaListLoaded, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMediaListLoaded(type, list);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLoadPlaybackExit(int result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Offset 23. It shares its single-int layout with the other two load-playback
                    // callbacks.
                    _data.writeInt(result);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onLoadPlaybackExit, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onLoadPlaybackExit(result);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPlaybackPlaying(int currentPosition, int totalDuration) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The current position goes first and the total duration second. Both are
                    // ints, so values cannot exceed Integer.MAX_VALUE.
                    _data.writeInt(currentPosition);
                    _data.writeInt(totalDuration);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlaybackPlaying, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPlaybackPlaying(currentPosition, totalDuration);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPlaybackStarted() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One of three payload-free playback notices, at offsets 25 to 27.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlaybackStarted, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPlaybackStarted();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPlaybackPaused() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlaybackPaused, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPlaybackPaused();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPlaybackStopped() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPlaybackStopped, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPlaybackStopped();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadFilePrepared(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The destination path is the only data. A null path is delivered as null.
                    _data.writeString(dstPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadFilePrepared, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadFilePrepared(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadFileError(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same shape as the prepared and completion methods. Only the code,
                    // offset 29, tells them apart.
                    _data.writeString(dstPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadFileError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadFileError(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadFileCompletion(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dstPath);
                    // Offset 30. A string-only payload like the two before it.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadFileCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadFileCompletion(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadFileProgress(int received, int total) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Received is written before total. Both are 32-bit ints, so counts above
                    // Integer.MAX_VALUE cannot be expressed.
                    _data.writeInt(received);
                    _data.writeInt(total);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadFileProgress, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadFileProgress(received, total);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadThumbnailPrepared(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The thumbnail trio at offsets 32 to 34 mirrors the file-download trio's
                    // single-string layout.
                    _data.writeString(dstPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadThumbnailPrepared, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadThumbnailPrepared(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadThumbnailError(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dstPath);
                    // A string-only payload under offset 33.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadThumbnailError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadThumbnailError(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadThumbnailCompletion(String dstPath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A string-only payload under offset 34, the last of the thumbnail trio.
                    _data.writeString(dstPath);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadThumbnailCompletion, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadThumbnailCompletion(dstPath);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onReviewItemChanged(int error, long position, ReviewItem item) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Error first, then the long position, then the optional item. This three-part
                    // order is exactly what the receiving case reads.
                    _data.writeInt(error);
                    // writeLong takes eight bytes. The receiver must use readLong at this point
                    // for the following marker to line up.
                    _data.writeLong(position);
                    if ((item != null)) {
                        // A 1 marker precedes the item's fields and a lone 0 stands for null, as
                        // in the other object arguments.
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onReviewItemChanged, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onReviewItemChanged(error, position, item);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpgradeError(int error, String firmware) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int error code comes before the firmware string, which may be null.
                    _data.writeInt(error);
                    _data.writeString(firmware);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpgradeError, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpgradeError(error, firmware);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpgradeReady() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Offset 37. The ready, upload and execute steps each have their own code, and
                    // nothing here enforces an order among them.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpgradeReady, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpgradeReady();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpgradeUpload(int received, int total) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Received then total, as in onDownloadFileProgress, but under offset 38.
                    _data.writeInt(received);
                    _data.writeInt(total);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpgradeUpload, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpgradeUpload(received, total);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpgradeExecute() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A payload-free notice under offset 39.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpgradeExecute, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpgradeExecute();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGSensorStatus(float x, float y, float z) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Three floats are written in x, y, z order. The receiving case reads them in
                    // that same order.
                    _data.writeFloat(x);
                    _data.writeFloat(y);
                    _data.writeFloat(z);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onGSensorStatus, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onGSensorStatus(x, y, z);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCmdAny(int errcode, int cmd, byte[] buf) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errcode);
                    _data.writeInt(cmd);
                    // writeByteArray writes the length followed by the bytes, or -1 for null. A
                    // zero-length array stays distinct from null on the receiving side.
                    _data.writeByteArray(buf);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCmdAny, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onCmdAny(errcode, cmd, buf);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onBroken(String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The only payload is the package name string, sent under the highest offset,
                    // 42.
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBroken, _data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBroken(packageName);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Process-wide fallback read by getDefaultImpl and shared by every Proxy instance.
             * While it is null, a false transact result leads to no further action.
             */
            public static IDvrServiceCallback sDefaultImpl;
        }

        /**
         * Offsets from FIRST_CALL_TRANSACTION, which is 1, give the 43 methods distinct codes 1
         * through 43. onInitialized takes offset 12, so its code is 13 although it is declared
         * first; the Stub switch matches by value, so declaration order does not matter.
         */
        static final int TRANSACTION_onInitialized = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSized = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onAckReceived = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onShareSrcOpened = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onShareSrcClosed = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onShareSrcUpdated = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onShareYUVOpened = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onShareYUVClosed = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onShareYUVUpdated = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onCaptureMjpegCompletion = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onCaptureVideoCompletion = (IBinder.FIRST_CALL_TRANSACTION + 10);
        /**
         * onException takes offset 11 and onFirmwareVersion takes 13. Offset 12 between them
         * belongs to onInitialized, so no gap or clash results.
         */
        static final int TRANSACTION_onException = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onFirmwareVersion = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_onFirmwareEdition = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onSettingsChanged = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_onDvrRecording = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_onFormatTFPrepared = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_onFormatTFCompletion = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_onLoadPlaybackPrepared = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_onLoadPlaybackError = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_onMediaListLoaded = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_onLoadPlaybackExit = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_onPlaybackPlaying = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_onPlaybackStarted = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_onPlaybackPaused = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_onPlaybackStopped = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_onDownloadFilePrepared = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_onDownloadFileError = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_onDownloadFileCompletion = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_onDownloadFileProgress = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_onDownloadThumbnailPrepared = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_onDownloadThumbnailError = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_onDownloadThumbnailCompletion = (IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_onReviewItemChanged = (IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_onUpgradeError = (IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_onUpgradeReady = (IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_onUpgradeUpload = (IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_onUpgradeExecute = (IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_onGSensorStatus = (IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_onCmdAny = (IBinder.FIRST_CALL_TRANSACTION + 41);
        /**
         * Offset 42 gives code 43, the highest in this table. A new method needs an unused offset
         * added to both the Proxy and the Stub switch.
         */
        static final int TRANSACTION_onBroken = (IBinder.FIRST_CALL_TRANSACTION + 42);

        public static IDvrServiceCallback getDefaultImpl() {
            // Returns the shared static field, so every Proxy in the process sees the same
            // fallback.
            return Proxy.sDefaultImpl;
        }
    }


    /**
     * The abstract callbacks a receiver implements. Each one corresponds to one transaction code
     * and one case in Stub.onTransact.
     */
    public void onInitialized() throws android.os.RemoteException;

    public void onStateChanged(int state) throws android.os.RemoteException;

    public void onSized(int width, int height) throws android.os.RemoteException;

    public void onAckReceived(int result) throws android.os.RemoteException;

    /**
     * This method and the five share siblings below it are the only ones without a throws clause.
     * Implementations may not throw RemoteException from them, and the Proxy wraps transport
     * failures unchecked.
     */
    public void onShareSrcOpened(ParcelFileDescriptor fd, int offset, int width, int height, int pixformat, int size);

    public void onShareSrcClosed();

    public void onShareSrcUpdated();

    public void onShareYUVOpened(ParcelFileDescriptor fd, int offset, int width, int height, int pixformat, int size);

    public void onShareYUVClosed();

    public void onShareYUVUpdated();

    public void onCaptureMjpegCompletion(String dstPath) throws android.os.RemoteException;

    public void onCaptureVideoCompletion(String dstPath) throws android.os.RemoteException;

    public void onException() throws android.os.RemoteException;

    public void onFirmwareVersion(String version) throws android.os.RemoteException;

    public void onFirmwareEdition(String edition) throws android.os.RemoteException;

    /**
     * The settings argument may be null when the sender passed null, because of the marker scheme.
     */
    public void onSettingsChanged(DvrSettings settings) throws android.os.RemoteException;

    public void onStatusChanged(DvrStatus status) throws android.os.RemoteException;

    public void onDvrRecording(int type, int time) throws android.os.RemoteException;

    public void onFormatTFPrepared() throws android.os.RemoteException;

    public void onFormatTFCompletion() throws android.os.RemoteException;

    public void onLoadPlaybackPrepared(int result) throws android.os.RemoteException;

    public void onLoadPlaybackError(int result) throws android.os.RemoteException;

    /**
     * The list may arrive as null, may hold null entries, and is a new instance on the receiving
     * side.
     */
    public void onMediaListLoaded(int result, List<MediaItem> list) throws android.os.RemoteException;

    public void onLoadPlaybackExit(int result) throws android.os.RemoteException;

    public void onPlaybackPlaying(int currentPosition, int totalDuration) throws android.os.RemoteException;

    public void onPlaybackStarted() throws android.os.RemoteException;

    public void onPlaybackPaused() throws android.os.RemoteException;

    public void onPlaybackStopped() throws android.os.RemoteException;

    public void onDownloadFilePrepared(String dstPath) throws android.os.RemoteException;

    public void onDownloadFileError(String dstPath) throws android.os.RemoteException;

    public void onDownloadFileCompletion(String dstPath) throws android.os.RemoteException;

    public void onDownloadFileProgress(int received, int total) throws android.os.RemoteException;

    public void onDownloadThumbnailPrepared(String dstPath) throws android.os.RemoteException;

    public void onDownloadThumbnailError(String dstPath) throws android.os.RemoteException;

    public void onDownloadThumbnailCompletion(String dstPath) throws android.os.RemoteException;

    /**
     * The item is optional; error and position are always present.
     */
    public void onReviewItemChanged(int error, long position, ReviewItem item) throws android.os.RemoteException;

    public void onUpgradeError(int error, String firmware) throws android.os.RemoteException;

    public void onUpgradeReady() throws android.os.RemoteException;

    public void onUpgradeUpload(int received, int total) throws android.os.RemoteException;

    public void onUpgradeExecute() throws android.os.RemoteException;

    public void onGSensorStatus(float x, float y, float z) throws android.os.RemoteException;

    /**
     * The buffer may be null or empty, and the two cases are distinguishable on the receiving
     * side.
     */
    public void onCmdAny(int errcode, int cmd, byte[] buf) throws android.os.RemoteException;

    public void onBroken(String packageName) throws android.os.RemoteException;

    /**
     * Implements every callback with an empty body, so each call is ignored and nothing is thrown.
     * It can fill Proxy.sDefaultImpl or serve as a base that overrides only the events a listener
     * needs.
     */
    class Default implements IDvrServiceCallback {

        /**
         * The empty bodies here omit throws clauses. That is allowed, because an override may
         * declare fewer checked exceptions than the interface.
         */
        public void onInitialized() {
        }

        public void onStateChanged(int state) {
        }

        @Override
        public void onSized(int width, int height) {

        }

        @Override
        public void onAckReceived(int result) {

        }

        /**
         * Ignores the descriptor it receives, so this object never closes or reads it.
         */
        public void onShareSrcOpened(ParcelFileDescriptor fd, int offset, int width, int height, int pixformat, int size) {
        }

        public void onShareSrcClosed() {
        }

        public void onShareSrcUpdated() {
        }

        public void onShareYUVOpened(ParcelFileDescriptor fd, int offset, int width, int height, int pixformat, int size) {
        }

        public void onShareYUVClosed() {
        }

        public void onShareYUVUpdated() {
        }

        @Override
        public void onCaptureMjpegCompletion(String dstPath) {

        }

        @Override
        public void onCaptureVideoCompletion(String dstPath) {

        }

        @Override
        public void onException() {

        }

        @Override
        public void onFirmwareVersion(String version) {

        }

        @Override
        public void onFirmwareEdition(String edition) {

        }

        @Override
        public void onSettingsChanged(DvrSettings settings) {

        }

        @Override
        public void onStatusChanged(DvrStatus status) {

        }

        @Override
        public void onDvrRecording(int type, int time) {

        }

        @Override
        public void onFormatTFPrepared() {

        }

        @Override
        public void onFormatTFCompletion() {

        }

        @Override
        public void onLoadPlaybackPrepared(int result) {

        }

        @Override
        public void onLoadPlaybackError(int result) {

        }

        /**
         * Accepts a null or empty list without effect, because the body is empty.
         */
        @Override
        public void onMediaListLoaded(int result, List<MediaItem> list) {

        }

        @Override
        public void onLoadPlaybackExit(int result) {

        }

        @Override
        public void onPlaybackPlaying(int currentPosition, int totalDuration) {

        }

        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onPlaybackPaused() {

        }

        @Override
        public void onPlaybackStopped() {

        }

        @Override
        public void onDownloadFilePrepared(String dstPath) {

        }

        @Override
        public void onDownloadFileError(String dstPath) {

        }

        @Override
        public void onDownloadFileCompletion(String dstPath) {

        }

        @Override
        public void onDownloadFileProgress(int received, int total) {

        }

        @Override
        public void onDownloadThumbnailPrepared(String dstPath) {

        }

        @Override
        public void onDownloadThumbnailError(String dstPath) {

        }

        @Override
        public void onDownloadThumbnailCompletion(String dstPath) {

        }

        @Override
        public void onReviewItemChanged(int error, long position, ReviewItem item) {

        }

        @Override
        public void onUpgradeError(int error, String firmware) {

        }

        @Override
        public void onUpgradeReady() {

        }

        @Override
        public void onUpgradeUpload(int received, int total) {

        }

        @Override
        public void onUpgradeExecute() {

        }

        @Override
        public void onGSensorStatus(float x, float y, float z) {

        }

        /**
         * Ignores the error code, command and buffer, including a null buffer.
         */
        @Override
        public void onCmdAny(int errcode, int cmd, byte[] buf) {

        }

        @Override
        public void onBroken(String packageName) {

        }

        @Override
        public IBinder asBinder() {
            // Default is not a Binder and has no binder to offer, so null is returned. Passing
            // that result to Stub.asInterface would give null back.
            return null;
        }
    }
}
