/*
 * Wraps a native dashcam engine behind the AdasManager interface. The constructor restores cached
 * settings and config from SharedPreferences and passes part of them as JSON to nativeCreate,
 * whose handle every public method checks before it calls into native code. The native side
 * reports back through dvrCallback. Most callbacks become Messages with numeric what-codes, which
 * handleMessage unpacks on this Handler's looper into state updates, persistence and listener
 * calls. H.264, PCM and encode callbacks instead run at once on the calling thread, through the
 * nested decoder, player and recorder classes. The surface map, decoder and media lists are
 * changed under the instance lock. release destroys the native object and posts the message that
 * leads to onDestroyed.
 */
package com.zallalor.coredvr;

import app.dvr.AdasManager;
import app.dvr.CmdType;
import app.dvr.ShareBuffer;
import app.dvr.api.listener.DvrCompleteListener;
import app.dvr.api.listener.DvrDescriptorListener;
import app.dvr.api.listener.DvrEventListener;
import app.dvr.api.listener.DvrFrameListener;
import app.dvr.api.listener.DvrRefreshListener;
import app.dvr.api.listener.DvrStartListener;
import app.device.global.core.ProcessUtils;
import app.device.util.FileUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.MemoryFile;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车记录仪基类。
 */
public abstract class AbstractDvr extends Handler implements AdasManager {
	/**
	 * Log tag, used here only by StreamRecorder when its muxer starts.
	 */
	private static final String TAG = "MyDvr";

	static {
		// Runs when the class is first used, so the native library is loaded before the
		// constructor calls nativeCreate or any other native method.
		FileUtils.loadNativeLibrary("idvr");
	}

	//元素列表
	public SparseArray<Surface> surfaces = new SparseArray<>();

	/**
	 * Hash of settings.toString() at the last settings JSON that was persisted and reported. Case
	 * 2 resets it to 0, so the next settings JSON counts as a change unless its own hash is 0.
	 */
	public int settingsHash;
	public DvrSettings settings = new DvrSettings();

	/**
	 * Hash of config.toString() at the last persisted config. Like settingsHash, it is reset to 0
	 * on disconnect.
	 */
	public int configHash;
	public DvrConfig config;

	/**
	 * Hash of status.toString() at the last status report to the listener, reset to 0 on
	 * disconnect.
	 */
	public int statusHash;
	public DvrStatus status;

	/**
	 * Non-null only between a handled source-open message (case 4) and a close (case 5). While it
	 * is set, further open messages are ignored and update messages are forwarded.
	 */
	public ShareBuffer srcShare;
	public ShareBuffer yuvShare;
	/**
	 * Playback records keyed by the position value taken from each loaded page. Successive pages
	 * for the same key are appended, and a key is dropped on exit, disconnect or release.
	 */
	public SparseArray<List<MediaItem>> mediaItems = new SparseArray<>();
	/**
	 * Zero means there is no native object, either because nativeCreate returned 0 or because
	 * release has run. Every wrapper then returns false, 0 or null without calling native code.
	 */
	public long nativeHandle;
	public DvrEventListener listener;
	public DvrStartListener connectionListener;
	public DvrRefreshListener playbackListener;
	public DvrDescriptorListener yuvOpenListener;
	public DvrCompleteListener yuvCloseListener;
	public DvrFrameListener yuvFrameListener;

	/**
	 * Created on the first PCM chunk and rebuilt inside writePcm when the sample rate changes.
	 * releaseResources drops it.
	 */
	public PcmPlayer pcmPlayer;
	/**
	 * Exists only between onEncodeStart and onEncodeStop or releaseResources. onEncodeStream drops
	 * frames while it is null.
	 */
	public StreamRecorder encoder;
	/**
	 * Built lazily by decodeH264Stream on the registered surface with the largest id. It is
	 * discarded whenever a surface is added, its own surface is removed or resources are released.
	 */
	public H264Decoder decoder;

	/**
	 * DVR回调。可被底层主动调用
	 */
	public DvrCallback dvrCallback = new DvrCallback() {
		// Whatever thread the native layer calls from, sendEmptyMessage and sendMessage move the
		// handling to this Handler's looper thread. The numeric what-codes must match the cases in
		// handleMessage.
		@Override
		public void onInitialized() {
			sendEmptyMessage(32768);
		}

		@Override
		public void onConnected() {
			sendEmptyMessage(1);
		}

		@Override
		public void onDisconnected() {
			// Code 2 is posted first, but codecs, audio, surfaces and media lists are cleared
			// right away on the callback thread, so they are already gone when case 2 runs.
			sendEmptyMessage(2);
			releaseResourcesOf(AbstractDvr.this);
			clearMediaItems();
		}

		@Override
		public void onException() {
			sendEmptyMessage(33008);
		}

		@Override
		public void onSized(int width, int height) {
			// Width and height travel in arg1 and arg2 without boxing, and case 3 reads them back
			// in that order.
			Message msg = obtainMessage(3, width, height);
			sendMessage(msg);
		}

		@Override
		public void onShareSrcOpened(ParcelFileDescriptor descriptor, int memSize, int width, int height, int format, int degree) {
			// The six values are boxed into an Object[] in a fixed order. Case 4 unpacks them by
			// index and casts, so the order and the int types must match.
			Message msg = obtainMessage(4, new Object[]{descriptor, memSize, width, height, format, degree});
			sendMessage(msg);
		}

		@Override
		public void onShareSrcClosed() {
			sendEmptyMessage(5);
		}

		@Override
		public void onShareSrcUpdated() {
			sendEmptyMessage(6);
		}

		@Override
		public void onShareYUVOpened(ParcelFileDescriptor descriptor, int memSize, int width, int height, int format, int degree) {
			// Same packing as the source-open callback, unpacked by case 7.
			Message msg = obtainMessage(7, new Object[]{descriptor, memSize, width, height, format, degree});
			sendMessage(msg);
		}

		@Override
		public void onShareYUVClosed() {
			sendEmptyMessage(8);
		}

		@Override
		public void onShareYUVUpdated() {
			sendEmptyMessage(9);
		}

		@Override
		public void onH264Stream(byte[] data, int length, int width, int height, int fps) {
			// Frames are not posted. They are decoded on the caller's thread while holding the
			// instance lock, so decoding competes with surface registration for that lock.
			dispatchH264Stream(AbstractDvr.this, data, length, width, height, fps);
		}

		@Override
		public void onPcmStream(byte[] data, int length, int sampleRate) {
			// The first chunk fixes the initial sample rate. Later rate changes are detected and
			// handled inside writePcm.
			if (pcmPlayer == null) {
				pcmPlayer = new PcmPlayer(sampleRate);
			}
			pcmPlayer.writePcm(data, length, sampleRate);
		}

		@Override
		public void onEncodeStream(byte[] data, int length, long timestamp) {
			// Frames that arrive before onEncodeStart or after onEncodeStop are dropped here.
			if (encoder != null) {
				encoder.encodeFrame(data, length, timestamp);
			}
		}

		@Override
		public int onEncodeStart(String path, int num, int fps, int width, int height) {
			// A second start while a recorder exists keeps the old one and ignores the new path
			// and size. The returned colorFormat is the one initEncoder picked, and stays 0 when
			// the recorder's constructor did not set it.
			if (encoder == null) {
				encoder = new StreamRecorder(path, num, fps, width, height);
			}
			return encoder.colorFormat;
		}

		@Override
		public void onEncodeStop() {
			// The field is cleared after stopping, so the next onEncodeStart builds a new recorder
			// and a new output file.
			if (encoder != null) {
				encoder.stop();
			}
			encoder = null;
		}

		@Override
		public void onDvrRecording(int seconds, int bytes) {
			// Seconds go in arg1 and bytes in arg2. Case 32773 forwards them to
			// listener.setOffset.
			Message msg = obtainMessage(32773, seconds, bytes);
			sendMessage(msg);
		}

		@Override
		public void onDvrStatusJson(String json) {
			Message msg = obtainMessage(32772, json);
			sendMessage(msg);
		}

		@Override
		public void onDvrSettingsJson(String json) {
			Message msg = obtainMessage(32771, json);
			sendMessage(msg);
		}

		@Override
		public void onReviewHistoryJson(int index, long tag, String json) {
			// The tag is boxed as a Long, and case 32791 casts array[1] with (long). The
			// callback's long parameter type must therefore be kept.
			Message msg = obtainMessage(32791, new Object[]{index, tag, json});
			sendMessage(msg);
		}

		@Override
		public void onGSensorStatus(float xCoordinate, float yCoordinate, float zCoordinate) {
			// The three floats are boxed in x, y, z order and unboxed by case 32796 with (float)
			// casts.
			Message msg = obtainMessage(32796, new Object[]{xCoordinate, yCoordinate, zCoordinate});
			sendMessage(msg);
		}

		@Override
		public void onDownloadFilePrepared(String path) {
			Message msg = obtainMessage(32784, path);
			sendMessage(msg);
		}

		@Override
		public void onDownloadFileError(String path) {
			Message msg = obtainMessage(32785, path);
			sendMessage(msg);
		}

		@Override
		public void onDownloadFileCompletion(String path) {
			Message msg = obtainMessage(32786, path);
			sendMessage(msg);
		}

		@Override
		public void onDownloadFileProgress(int position, int total) {
			// Position goes in arg1 and total in arg2. Case 32787 forwards them as received and
			// total.
			Message msg = obtainMessage(32787, position, total);
			sendMessage(msg);
		}

		@Override
		public void onDownloadThumbnailPrepared(String path) {
			Message msg = obtainMessage(32788, path);
			sendMessage(msg);
		}

		@Override
		public void onDownloadThumbnailError(String path) {
			Message msg = obtainMessage(32789, path);
			sendMessage(msg);
		}

		@Override
		public void onDownloadThumbnailCompletion(String path) {
			Message msg = obtainMessage(32790, path);
			sendMessage(msg);
		}

		@Override
		public void onFirmwareVersion(String value) {
			Message msg = obtainMessage(32769, value);
			sendMessage(msg);
		}

		@Override
		public void onFirmwareEdition(String value) {
			Message msg = obtainMessage(32770, value);
			sendMessage(msg);
		}

		@Override
		public void onFormatTFPrepared() {
			sendEmptyMessage(32774);
		}

		@Override
		public void onFormatTFCompletion() {
			sendEmptyMessage(32775);
		}

		@Override
		public void onLoadPlaybackPrepared(int position) {
			// Only arg1 carries the position. arg2 is 0 and obj null here, while the completion
			// callback below puts its JSON page in obj.
			Message msg = obtainMessage(32776, position, 0, null);
			sendMessage(msg);
		}

		@Override
		public void onLoadPlaybackError(int position) {
			Message msg = obtainMessage(32777, position, 0, null);
			sendMessage(msg);
		}

		@Override
		public void onLoadPlaybackCompletionJson(int position, String json) {
			Message msg = obtainMessage(32778, position, 0, json);
			sendMessage(msg);
		}

		@Override
		public void onLoadPlaybackExit(int position) {
			Message msg = obtainMessage(32779, position, 0, null);
			sendMessage(msg);
		}

		@Override
		public void onPlaybackStarted() {
			sendEmptyMessage(32781);
		}

		@Override
		public void onPlaybackPlaying(int current, int duration) {
			// Current goes in arg1 and duration in arg2. Case 32780 forwards both to
			// listener.setPosition.
			Message msg = obtainMessage(32780, current, duration);
			sendMessage(msg);
		}

		@Override
		public void onPlaybackPaused() {
			sendEmptyMessage(32782);
		}

		@Override
		public void onPlaybackStopped() {
			sendEmptyMessage(32783);
		}

		@Override
		public void onCaptureMjpegCompletion(String path) {
			Message msg = obtainMessage(10, path);
			sendMessage(msg);
		}

		@Override
		public void onCaptureVideoCompletion(String path) {
			Message msg = obtainMessage(11, path);
			sendMessage(msg);
		}

		@Override
		public void onUpgradeReady() {
			sendEmptyMessage(32793);
		}

		@Override
		public void onUpgradeUpload(int position, int total) {
			Message msg = obtainMessage(32794, position, total);
			sendMessage(msg);
		}

		@Override
		public void onUpgradeError(int error, String path) {
			// The error code goes in arg1 and the path in obj. Case 32792 forwards both to
			// listener.selectFile.
			Message msg = obtainMessage(32792, error, 0, path);
			sendMessage(msg);
		}

		@Override
		public void onUpgradeExecute() {
			sendEmptyMessage(32795);
		}

		@Override
		public void onCmdAny(int num, int type, byte[] info) {
			// Packs num, type and info for case 33023, which looks num up with CmdType.getI2C and
			// uses type as the read or write flag.
			Message msg = obtainMessage(33023, new Object[]{num, type, info});
			sendMessage(msg);
		}

		@Override
		public void onBroken(String path) {
			Message msg = obtainMessage(12, path);
			sendMessage(msg);
		}
	};

	/**
	 * Restores settings and config cached by earlier runs, using -1 or false where a key was never
	 * written, and mirrors the config into a fresh status. It then hands a JSON subset of these to
	 * nativeCreate. The handle is created last, so native callbacks can only arrive after every
	 * field here is initialized.
	 */
	public AbstractDvr(DvrEventListener listener) {
		//read settings from cache-file
		Context context = ProcessUtils.getContext();
		// With no application context the cache is skipped, and settings keep the defaults set by
		// DvrSettings.
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("dvr_settings", Context.MODE_PRIVATE);
			settings.setRecordTime(preferences.getInt("recordTime", -1));
			settings.setBrightness(preferences.getInt("brightness", -1));
			settings.setReverse(preferences.getBoolean("isReverse", false));
			settings.setGSensorSensitivity(preferences.getInt("GSensorSensitivity", -1));
			settings.setBright(preferences.getInt("bright", -1));
			settings.setContrast(preferences.getInt("contrast", -1));
			settings.setSaturation(preferences.getInt("saturation", -1));
			settings.setChroma(preferences.getInt("chroma", -1));
			settings.setNightVision(preferences.getBoolean("isNightVision", false));
		}
		this.listener = listener;
		// The config object is always created, even when no context is available, because the
		// status seeding and the JSON below read it.
		config = new DvrConfig();

		//read config from cache-file
		context = ProcessUtils.getContext();
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("dvr_config", Context.MODE_PRIVATE);
			config.setPosition(preferences.getInt("position", 0));
			config.setAudioEnable(preferences.getBoolean("isAudioEnable", true));
			config.setGpsEnable(preferences.getBoolean("isGpsEnable", false));
			config.setPositionDefault(preferences.getInt("positionDefault", -1));
		}
		// The status is seeded from the cached config, so getStatus returns position, audio and
		// GPS values before the first status JSON arrives.
		status = new DvrStatus();
		status.setPosition(config.getPosition());
		status.setAudioEnable(config.isAudioEnable());
		status.setGpsEnable(config.isGpsEnable());
		String stringExtend = null;
		try {
			// Only recordTime, brightness and isReverse from the settings go into the JSON,
			// together with the four config fields. The image tuning and night-vision values are
			// not sent.
			JSONObject jsonExtend = new JSONObject();
			jsonExtend.put("recordTime", settings.getRecordTime());
			jsonExtend.put("brightness", settings.getBrightness());
			jsonExtend.put("isReverse", settings.isReverse());
			jsonExtend.put("position", config.getPosition());
			jsonExtend.put("isAudioEnable", config.isAudioEnable());
			jsonExtend.put("isGpsEnable", config.isGpsEnable());
			jsonExtend.put("positionDefault", config.getPositionDefault());
			stringExtend = jsonExtend.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If JSON building failed, stringExtend is still null and is passed as is. A returned
		// handle of 0 turns every wrapper below into a no-op.
		nativeHandle = nativeCreate(dvrCallback, stringExtend);
	}

	/**
	 * Static entry point that lets the anonymous callback reach the synchronized releaseResources
	 * of its outer instance.
	 */
	public static void releaseResourcesOf(AbstractDvr dvr) {
		dvr.releaseResources();
	}

	@Override
	public boolean openFile(String deviceAddress) {
		// Connects the native engine to deviceAddress. Returns false without a native object.
		if (nativeHandle == 0) return false;
		return nativeConnect(nativeHandle, deviceAddress);
	}

	@Override
	public void prepare() {
		// Forwards to nativeDisconnect on the live handle. It does nothing once release has zeroed
		// the handle.
		if (nativeHandle == 0) return;
		nativeDisconnect(nativeHandle);
	}

	@Override
	public void release() {
		// Order matters: native surfaces are cleaned and the device disconnected before
		// nativeDestroy, and the handle is zeroed so later calls skip native code. The listener is
		// nulled before code 0 is posted, so messages still queued reach no listener, while
		// onDestroyed runs later on the looper.
		if (nativeHandle != 0) {
			nativeCleanSurface(nativeHandle);
			nativeDisconnect(nativeHandle);
			nativeDestroy(nativeHandle);
			nativeHandle = 0;
			listener = null;
			sendEmptyMessage(0);
		}
		// Java-side resources are released even when the handle was already 0. A second call
		// therefore skips the native part and only clears state that is already empty.
		releaseResources();
		clearMediaItems();
	}

	@Override
	public void setRegion(int width, int height) {
		if (nativeHandle == 0) return;
		// Asks native code to open the source share at this size. The buffer itself is mapped in
		// handleMessage when the source-open message arrives.
		nativeOpenShareSrc(nativeHandle, width, height);
	}

	@Override
	public void unlockFile() {
		if (nativeHandle == 0) return;
		// Closes the source share. Case 5 releases the mapped buffer and notifies the listener
		// when the close message arrives.
		nativeCloseShareSrc(nativeHandle);
	}

	@Override
	public void setSize(int width, int height) {
		if (nativeHandle == 0) return;
		// Opens the YUV share at the given size. Case 7 maps it when the YUV-open message arrives.
		nativeOpenShareYUV(nativeHandle, width, height);
	}

	@Override
	public void stopCapture() {
		if (nativeHandle == 0) return;
		// Closes the YUV share. Case 8 unmaps it and notifies both YUV listeners.
		nativeCloseShareYUV(nativeHandle);
	}

	@Override
	public boolean setSurface(int id, Surface surface) {
		if (nativeHandle == 0) return false;
		// Only when the native week value equals DvrWeek.MONDAY is the surface also kept in the
		// local map for Java-side H.264 decoding. The native add happens in every case, and its
		// result is returned.
		int dvrWeek = nativeGetDvrWeek(nativeHandle);
		if (DvrWeek.MONDAY.value == dvrWeek) registerSurface(id, surface);
		return nativeAddSurface(nativeHandle, id, surface);
	}

	@Override
	public boolean setHolder(SurfaceHolder holder) {
		// The holder's hashCode becomes the surface id, so the same holder must be passed to
		// attachHolder to remove it.
		return setSurface(holder.hashCode(), holder.getSurface());
	}

	@Override
	public boolean setTexture(SurfaceTexture texture) {
		// Each call wraps the texture in a new Surface, with the texture's hashCode as its id.
		return setSurface(texture.hashCode(), new Surface(texture));
	}

	@Override
	public boolean hasFlag(int id) {
		if (nativeHandle == 0) return false;
		// Mirrors setSurface: the local entry is removed only under the MONDAY week value, and the
		// native removal result is returned.
		int dvrWeek = nativeGetDvrWeek(nativeHandle);
		if (DvrWeek.MONDAY.value == dvrWeek) removeSurfaceEntry(id);
		return nativeRemoveSurface(nativeHandle, id);
	}

	@Override
	public boolean attachHolder(SurfaceHolder holder) {
		// Removes by the same hashCode id that setHolder registered.
		return hasFlag(holder.hashCode());
	}

	@Override
	public boolean attachTexture(SurfaceTexture texture) {
		// Removes by the texture's hashCode, matching the id that setTexture used.
		return hasFlag(texture.hashCode());
	}

	@Override
	public boolean isEnabled() {
		if (nativeHandle == 0) return false;
		// Reports the native connection state, or false without a native object.
		return nativeIsConnected(nativeHandle);
	}

	@Override
	public int getPosition() {
		if (nativeHandle == 0) return 0;
		// Returns nativeIdConnected, or 0 without a native object.
		return nativeIdConnected(nativeHandle);
	}

	@Override
	public int getTotalTime() {
		if (nativeHandle == 0) return 0;
		// Returns the native width value, or 0 without a native object.
		return nativeGetWidth(nativeHandle);
	}

	@Override
	public int getMode() {
		if (nativeHandle == 0) return 0;
		// Returns the native height value, or 0 without a native object.
		return nativeGetHeight(nativeHandle);
	}

	@Override
	public DvrSettings getSettings() {
		// Returns the live object that case 32771 updates on the looper thread, not a copy.
		return settings;
	}

	@Override
	public DvrConfig getConfig() {
		return config;
	}

	@Override
	public DvrStatus getStatus() {
		return status;
	}

	@Override
	public String getSerial() {
		// Returns null rather than an empty string when there is no native object.
		if (nativeHandle == 0) return null;
		return nativeGetGUID(nativeHandle);
	}

	@Override
	public String getFirmwareVersion() {
		if (nativeHandle == 0) return null;
		return nativeGetFirmwareVersion(nativeHandle);
	}

	@Override
	public String getVersion() {
		if (nativeHandle == 0) return null;
		return nativeGetFirmwareEdition(nativeHandle);
	}

	@Override
	public String getFilePath() {
		if (nativeHandle == 0) return null;
		return nativeGetDvrFilename(nativeHandle);
	}

	public ParcelFileDescriptor getSrcMemoryFile() {
		if (nativeHandle == 0) return null;
		// The native MemoryFile's descriptor is duplicated by ShareBuffer, so the caller gets its
		// own descriptor for the source buffer.
		MemoryFile memoryFile = nativeGetSrcMemoryFile(nativeHandle);
		return ShareBuffer.duplicateDescriptor(memoryFile);
	}

	public ParcelFileDescriptor getYuvMemoryFile() {
		if (nativeHandle == 0) return null;
		// Same as getSrcMemoryFile, but for the YUV shared memory.
		return ShareBuffer.duplicateDescriptor(nativeGetYUVMemoryFile(nativeHandle));
	}

	/**
	 * 开启录制
	 */
	@Override
	public boolean openFileAt(String name, int degree) {
		// Calls nativeCaptureVideo with the name and rotation. The onCaptureVideoCompletion
		// callback is delivered to listener.tag through message 11.
		if (nativeHandle == 0) return false;
		return nativeCaptureVideo(nativeHandle, name, degree);
	}

	/**
	 * 抓拍MJPEG图片
	 */
	@Override
	public boolean deleteFile(String path) {
		// Calls nativeCaptureMjpeg with the path. The onCaptureMjpegCompletion callback is
		// delivered to listener.load through message 10.
		if (nativeHandle == 0) return false;
		return nativeCaptureMjpeg(nativeHandle, path);
	}

	@Override
	public void queryStats(int tag, long[] timestamps, String root) {
		if (nativeHandle == 0) return;
		// Results come back through onReviewHistoryJson as message 32791, which
		// notifyReviewHistory turns into a ReviewItem.
		nativeReviewHistory(nativeHandle, tag, timestamps, root);
	}

	@Override
	public void sendRawData(int num, int flag, int pos, int wLen, byte[] wBuf, int rLen) {
		if (nativeHandle == 0) return;
		// Passes the raw I2C parameters straight to native code. Replies arrive through onCmdAny
		// and are handled in case 33023.
		nativeI2CAny(nativeHandle, num, flag, pos, wLen, wBuf, rLen);
	}

	@Override
	public void sendCommand(int num, int action, byte[] buffer) {
		if (nativeHandle == 0) return;
		// Sends a generic command. onCmdAny callbacks are routed to case 33023.
		nativeCmdAny(nativeHandle, num, action, buffer);
	}

	@Override
	public void setWindow(int year, int month, int day, int hour, int minute, int second) {
		if (nativeHandle == 0) return;
		// Pushes the given calendar fields to the native clock unchanged. No range checks are made
		// here.
		nativeSyncTime(nativeHandle, year, month, day, hour, minute, second);
	}

	@Override
	public void setLocation(double latitude, double longitude, float speed) {
		if (nativeHandle == 0) return;
		// Forwards the GPS fix to native code without validation.
		nativeSyncGps(nativeHandle, latitude, longitude, speed);
	}

	@Override
	public void removeFile(String path) {
		if (nativeHandle == 0) return;
		// Starts a native upgrade from path. Progress and outcome come back as messages 32792 to
		// 32795.
		nativeUpgrade(nativeHandle, path);
	}

	@Override
	public void setMute(boolean enable) {
		if (nativeHandle == 0) return;
		// Toggles the native preview-effective flag, which isRecording reads back.
		nativeSetPreviewEffective(nativeHandle, enable);
	}

	@Override
	public boolean isRecording() {
		if (nativeHandle == 0) return false;
		// Returns the native preview-effective flag, or false without a native object.
		return nativeCetPreviewEffective(nativeHandle);
	}

	@Override
	public void setListener(DvrStartListener connectionListener) {
		// These setters only store the reference. handleMessage reads each field when a message
		// runs, so passing null silences that listener from then on.
		this.connectionListener = connectionListener;
	}

	@Override
	public void setCallback(DvrRefreshListener playbackListener) {
		this.playbackListener = playbackListener;
	}

	@Override
	public void setEventListener(DvrDescriptorListener yuvOpenListener) {
		this.yuvOpenListener = yuvOpenListener;
	}

	@Override
	public void setErrorListener(DvrCompleteListener yuvCloseListener) {
		this.yuvCloseListener = yuvCloseListener;
	}

	@Override
	public void setDataListener(DvrFrameListener yuvFrameListener) {
		this.yuvFrameListener = yuvFrameListener;
	}

	/**
	 * Runs on this Handler's looper. Each case reads the listener fields when it runs, so
	 * listeners replaced or cleared, for example by release, take effect for messages still
	 * queued. Unknown codes fall through to the default case.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// Code 0 is posted only by release, after the native object is destroyed.
				onDestroyed();
				break;
			case 1:
				// The connection listener is told before the main event listener.
				if (connectionListener != null) connectionListener.onStart(this);
				if (listener != null) listener.release(this);
				break;
			case 2:
				// Clearing the sync flags and zeroing the hashes makes the first settings, config
				// and status JSON after a reconnect be persisted and reported even if unchanged.
				// The playback lists are dropped.
				config.setSync(false);
				configHash = 0;
				settings.setSync(false);
				settingsHash = 0;
				status.setSync(false);
				statusHash = 0;
				clearMediaItems();
				if (playbackListener != null) playbackListener.onRefresh(this);
				if (listener != null) listener.start2(this);
				break;
			case 3: {
				int width = msg.arg1;
				int height = msg.arg2;
				// Width and height come from arg1 and arg2 as onSized packed them.
				if (listener != null) listener.setRegion(this, width, height);
				break;
			}
			case 4: {
				Object[] srcObjects = (Object[]) msg.obj;
				ParcelFileDescriptor srcFileDescriptor = (ParcelFileDescriptor) srcObjects[0];
				int srcMemSize = (int) srcObjects[1];
				int srcWidth = (int) srcObjects[2];
				int srcHeight = (int) srcObjects[3];
				int srcFormat = (int) srcObjects[4];
				int srcDegree = (int) srcObjects[5];
				// While a source buffer is open, repeated open messages are ignored, so at most
				// one mapping exists.
				if (srcShare == null) {
					ShareBuffer shareBuffer = new ShareBuffer();
					// Mapping the passed descriptor is tried first. On failure the native
					// MemoryFile is attached with the same size, but the listener still receives
					// the original descriptor.
					if (!shareBuffer.open(srcFileDescriptor, srcMemSize)) {
						shareBuffer.attach(nativeGetSrcMemoryFile(nativeHandle), srcMemSize);
					}
					srcShare = shareBuffer;
					if (listener != null)
						listener.setDescriptor(this, srcFileDescriptor, srcMemSize, srcWidth, srcHeight, srcFormat, srcDegree);
				}
				break;
			}
			case 5:
				if (srcShare != null) {
					srcShare.close();
					srcShare = null;
					// The listener hears about the close only if a buffer was actually open.
					if (listener != null) listener.unmute(this);
				}
				break;
			case 6:
				if (srcShare != null) {
					// A source update only notifies the listener. No frame is read here, unlike
					// the YUV update in case 9.
					if (listener != null) listener.enable(this);
				}
				break;
			case 7: {
				Object[] yuvObjects = (Object[]) msg.obj;
				ParcelFileDescriptor fileDescriptor = (ParcelFileDescriptor) yuvObjects[0];
				int yuvMemSize = (int) yuvObjects[1];
				int yuvWidth = (int) yuvObjects[2];
				int yuvHeight = (int) yuvObjects[3];
				int yuvFormat = (int) yuvObjects[4];
				int yuvDegree = (int) yuvObjects[5];
				// Same once-only open and descriptor-then-MemoryFile fallback as case 4. Here both
				// the YUV open listener and the main listener are notified.
				if (yuvShare == null) {
					ShareBuffer shareBuffer = new ShareBuffer();
					if (!shareBuffer.open(fileDescriptor, yuvMemSize)) {
						shareBuffer.attach(nativeGetYUVMemoryFile(nativeHandle), yuvMemSize);
					}
					yuvShare = shareBuffer;
					if (yuvOpenListener != null)
						yuvOpenListener.onDescriptor(this, fileDescriptor, yuvMemSize, yuvWidth, yuvHeight, yuvFormat, yuvDegree);
					if (listener != null)
						listener.attachDescriptor(this, fileDescriptor, yuvMemSize, yuvWidth, yuvHeight, yuvFormat, yuvDegree);
				}
				break;
			}
			case 8:
				if (yuvShare != null) {
					yuvShare.close();
					yuvShare = null;
					if (yuvCloseListener != null) yuvCloseListener.onComplete(this);
					if (listener != null) listener.clear2(this);
				}
				break;
			case 9:
				if (yuvShare != null) {
					// readFrame fills data, bytesRead, frame size, type, flags and timestamp. The
					// frame listener runs only when a frame was read, while listener.reset runs on
					// every update that has an open buffer.
					if (yuvFrameListener != null && yuvShare.readFrame())
						yuvFrameListener.onFrame(this, yuvShare.data, yuvShare.bytesRead, yuvShare.frameWidth, yuvShare.frameHeight, yuvShare.frameType, yuvShare.frameFlags, yuvShare.timestamp);
					if (listener != null) listener.reset(this);
				}
				break;
			case 10:
				if (listener != null) listener.load(this, (String) msg.obj);
				break;
			case 11:
				if (listener != null) listener.tag(this, (String) msg.obj);
				break;
			case 12:
				if (listener != null) listener.setPath(this, (String) msg.obj);
				break;

			case 32768:
				// Marks config and settings as synced on initialization, but not status, which
				// stays unsynced until a status JSON arrives.
				config.setSync(true);
				settings.setSync(true);
				if (listener != null) listener.stop(this);
				break;
			case 32769: {
				String version = (String) msg.obj;
				if (listener != null) listener.removeFile(this, version);
				break;
			}
			case 32770: {
				String edition = (String) msg.obj;
				if (listener != null) listener.rename(this, edition);
				break;
			}
			case 32771: {
				String jsonSettings = (String) msg.obj;
				try {
					// Fields missing from the JSON become -1 or false instead of keeping old
					// values. For example, {"recordTime":3} leaves brightness, bright and the
					// others at -1. A parse error partway through leaves earlier fields updated,
					// and the hash check below still runs.
					JSONObject settingsObject = new JSONObject(jsonSettings);
					settings.setSync(true);
					settings.setRecordTime(settingsObject.has("recordTime") ? settingsObject.getInt("recordTime") : -1);
					settings.setBrightness(settingsObject.has("brightness") ? settingsObject.getInt("brightness") : -1);
					settings.setReverse(settingsObject.has("isReverse") && settingsObject.getBoolean("isReverse"));
					settings.setGSensorSensitivity(settingsObject.has("GSensorSensitivity") ? settingsObject.getInt("GSensorSensitivity") : -1);
					settings.setBright(settingsObject.has("bright") ? settingsObject.getInt("bright") : -1);
					settings.setContrast(settingsObject.has("contrast") ? settingsObject.getInt("contrast") : -1);
					settings.setSaturation(settingsObject.has("saturation") ? settingsObject.getInt("saturation") : -1);
					settings.setChroma(settingsObject.has("chroma") ? settingsObject.getInt("chroma") : -1);
					settings.setNightVision(settingsObject.has("isNightVision") && settingsObject.getBoolean("isNightVision"));
					settings.setLoadedDefault(settingsObject.has("isLoadedDefault") && settingsObject.getBoolean("isLoadedDefault"));
					settings.setBrightDefault(settingsObject.has("brightDefault") ? settingsObject.getInt("brightDefault") : -1);
					settings.setContrastDefault(settingsObject.has("contrastDefault") ? settingsObject.getInt("contrastDefault") : -1);
					settings.setSaturationDefault(settingsObject.has("saturationDefault") ? settingsObject.getInt("saturationDefault") : -1);
					settings.setChromaDefault(settingsObject.has("chromaDefault") ? settingsObject.getInt("chromaDefault") : -1);
					settings.setVoiceStatus(settingsObject.has("voiceStatus") ? settingsObject.getInt("voiceStatus") : -1);
					settings.setVoiceBeep(settingsObject.has("voiceBeep") ? settingsObject.getInt("voiceBeep") : -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Persisting and notifying happen only when the toString hash differs from the
				// last one. Only the nine fields written below reach the cache, so the default and
				// voice values live in memory only.
				int startSettingsHash = settings.toString().hashCode();
				if (settingsHash != startSettingsHash) {
					Context context = ProcessUtils.getContext();
					if (context != null) {
						SharedPreferences preferences = context.getSharedPreferences("dvr_settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("recordTime", settings.getRecordTime()); // 循环录像时长
						editor.putInt("brightness", settings.getBrightness());
						editor.putBoolean("isReverse", settings.isReverse()); // 是否反转显示
						editor.putInt("GSensorSensitivity", settings.getGSensorSensitivity()); // 碰撞检测强度
						editor.putInt("bright", settings.getBright()); // 画面亮度
						editor.putInt("contrast", settings.getContrast()); // 画面对比度
						editor.putInt("saturation", settings.getSaturation()); // 画面饱和度
						editor.putInt("chroma", settings.getChroma()); // 画面色度
						editor.putBoolean("isNightVision", settings.isNightVision()); // 是否开启夜视
						editor.apply();
					}
					// The hash is updated even when no context was available. A skipped write is
					// therefore not retried until the settings change again.
					settingsHash = startSettingsHash;
					if (listener != null) listener.applySettings(this, settings);
				}
				break;
			}
			case 32772: {
				String jsonStatus = (String) msg.obj;
				try {
					// Status flags and config fields both come from this one JSON. A missing
					// position becomes 0 and a missing positionDefault -1, while absent booleans
					// become false.
					JSONObject statusObject = new JSONObject(jsonStatus);
					status.setSync(true);
					status.setMulti(statusObject.has("isMulti") && statusObject.getBoolean("isMulti"));
					status.setTfExist(statusObject.has("isTFExist") && statusObject.getBoolean("isTFExist"));
					status.setTfError(statusObject.has("isTFError") && statusObject.getBoolean("isTFError"));
					status.setRecording(statusObject.has("isRecording") && statusObject.getBoolean("isRecording"));
					status.setSosRecording(statusObject.has("isSosRecording") && statusObject.getBoolean("isSosRecording"));
					status.setTfFull(statusObject.has("isTFFull") && statusObject.getBoolean("isTFFull"));
					status.setWifiConnected(statusObject.has("isWifiConnected") && statusObject.getBoolean("isWifiConnected"));
					config.setPosition(statusObject.has("position") ? statusObject.getInt("position") : 0);
					config.setAudioEnable(statusObject.has("isAudioEnable") && statusObject.getBoolean("isAudioEnable"));
					config.setGpsEnable(statusObject.has("isGpsEnable") && statusObject.getBoolean("isGpsEnable"));
					config.setPositionDefault(statusObject.has("positionDefault") ? statusObject.getInt("positionDefault") : -1);
					// After the config is refreshed, status copies its position, audio and GPS
					// values so both objects agree.
					status.setPosition(config.getPosition());
					status.setAudioEnable(config.isAudioEnable());
					status.setGpsEnable(config.isGpsEnable());
					status.setPlayback(statusObject.has("isPlayback") && statusObject.getBoolean("isPlayback"));
					status.setWeek(statusObject.has("week") ? statusObject.getInt("week") : -1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Config and status have separate hashes: a config change is persisted without a
				// listener call, and a status change is reported without being persisted.
				int startConfigHash = config.toString().hashCode();
				if (configHash != startConfigHash) {
					configHash = startConfigHash;
					Context context = ProcessUtils.getContext();
					if (context != null) {
						SharedPreferences preferences = context.getSharedPreferences("dvr_config", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("position", config.getPosition()); // 摄像头
						editor.putBoolean("isAudioEnable", config.isAudioEnable()); // 是否录音
						editor.putBoolean("isGpsEnable", config.isGpsEnable());
						editor.putInt("positionDefault", config.getPositionDefault()); // 启动时默认摄像头
						editor.apply();
					}
				}
				int startStatusHash = status.toString().hashCode();
				if (statusHash != startStatusHash) {
					statusHash = startStatusHash;
					if (listener != null) listener.updateStatus(this, status);
				}
				break;
			}
			case 32773: {
				int seconds = msg.arg1;
				int size = msg.arg2;
				if (listener != null) listener.setOffset(this, seconds, size);
				break;
			}
			case 32774:
				if (listener != null) listener.close(this);
				break;
			case 32775:
				if (listener != null) listener.flush(this);
				break;
			case 32776: {
				int position = msg.arg1;
				if (listener != null) listener.setMode(this, position);
				break;
			}
			case 32777: {
				int position = msg.arg1;
				if (listener != null) listener.setChannel(this, position);
				break;
			}
			case 32778: {
				int index = msg.arg1;
				String recordsJson = (String) msg.obj;
				List<MediaItem> result = new ArrayList<>();
				try {
					// Each completion carries one page of records, under a "list" array, for the
					// position in arg1. A missing "list" or invalid JSON ends parsing with an
					// empty or partial result.
					JSONObject jsonObject = new JSONObject(recordsJson);
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					int len = jsonArray.length();
					int week = nativeGetDvrWeek(nativeHandle);
					for (int i = 0; i < len; i++) {
						JSONObject child = null;
						// Record order depends on the native week value. SUNDAY keeps the array
						// order, and MONDAY and TUESDAY reverse it, so with len 3 the indices read
						// are 2, 1, 0. Any other value leaves child null for every entry, so the
						// page yields no items.
						if (DvrWeek.SUNDAY.value == week) child = jsonArray.getJSONObject(i);
						else if (DvrWeek.MONDAY.value == week) child = jsonArray.getJSONObject(len - i - 1);
						else if (DvrWeek.TUESDAY.value == week) child = jsonArray.getJSONObject(len - i - 1);
						if (child == null) continue;
						MediaItem item = new MediaItem();
						item.setPosition(child.has("position") ? child.getInt("position") : -1);
						item.setIndex(child.has("index") ? child.getInt("index") : -1);
						item.setType(child.has("type") ? child.getInt("type") : -1);
						item.setName(child.has("name") ? child.getString("name") : null);
						item.setDatetime(child.has("datetime") ? child.getString("datetime") : null);
						item.setLock(child.has("isLock") && child.getBoolean("isLock"));
						// An item is kept only if its position equals arg1 and its index, type,
						// name and datetime are all present. isLock may be absent and then
						// defaults to false.
						if (index == item.getPosition() && -1 != item.getIndex() && -1 != item.getType() && item.getName() != null && item.getDatetime() != null)
							result.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Pages are appended to the stored list instead of replacing it, under the same
				// lock as the remove and lock helpers.
				synchronized (this) {
					List<MediaItem> sourceItems = mediaItems.get(index);
					if (sourceItems == null) {
						sourceItems = new ArrayList<>();
						mediaItems.append(index, sourceItems);
					}
					sourceItems.addAll(result);
				}
				// The listener receives only this page's items, not the accumulated list.
				if (listener != null) listener.showMediaList(this, index, result);
				break;
			}
			case 32779: {
				int index = msg.arg1;
				// Exiting playback for an index empties and drops its stored list before the
				// listener is told.
				synchronized (this) {
					List<MediaItem> items = mediaItems.get(index);
					if (items != null) items.clear();
					mediaItems.remove(index);
				}
				if (listener != null) listener.setSpeed(this, index);
				break;
			}
			case 32780: {
				int current = msg.arg1;
				int duration = msg.arg2;
				if (listener != null) listener.setPosition(this, current, duration);
				break;
			}
			case 32781:
				if (listener != null) listener.prepare(this);
				break;
			case 32782:
				if (listener != null) listener.disable(this);
				break;
			case 32783:
				if (listener != null) listener.resume(this);
				break;
			case 32784: {
				if (listener != null) listener.save(this, (String) msg.obj);
				break;
			}
			case 32785: {
				if (listener != null) listener.addFile(this, (String) msg.obj);
				break;
			}
			case 32786: {
				if (listener != null) listener.notifyName(this, (String) msg.obj);
				break;
			}
			case 32787: {
				int received = msg.arg1;
				int total = msg.arg2;
				if (listener != null) listener.setResolution(this, received, total);
				break;
			}
			case 32788:
				if (listener != null) listener.mark(this, (String) msg.obj);
				break;
			case 32789:
				if (listener != null) listener.open(this, (String) msg.obj);
				break;
			case 32790:
				if (listener != null) listener.deleteFile(this, (String) msg.obj);
				break;
			case 32791: {
				// Unpacks the index, tag and JSON in the order onReviewHistoryJson boxed them.
				Object[] array = (Object[]) msg.obj;
				int position = (int) array[0];
				long timestamp = (long) array[1];
				String path = (String) array[2];
				notifyReviewHistory(position, timestamp, path);
				break;
			}
			case 32792: {
				int error = msg.arg1;
				String path = (String) msg.obj;
				if (listener != null) listener.selectFile(this, error, path);
				break;
			}
			case 32793:
				if (listener != null) listener.finish2(this);
				break;
			case 32794: {
				int curr = msg.arg1;
				int count = msg.arg2;
				if (listener != null) listener.setBounds(this, curr, count);
				break;
			}
			case 32795:
				if (listener != null) listener.mute(this);
				break;
			case 32796: {
				Object[] gcs = (Object[]) msg.obj;
				float x = (float) gcs[0];
				float y = (float) gcs[1];
				float z = (float) gcs[2];
				if (listener != null) listener.zoom(this, x, y, z);
				break;
			}
			case 33008:
				if (listener != null) listener.pause(this);
				break;
			case 33023: {
				Object[] objects = (Object[]) msg.obj;
				// Only a CmdType found for num whose ordinal is 0 is handled. WRITE calls
				// setWindow and READ passes the reply bytes to sendFrame, while other flags or a
				// null lookup are ignored.
				int id = (int) objects[0];
				int flag = (int) objects[1];
				byte[] buffer = (byte[]) objects[2];
				CmdType i2c = CmdType.getI2C(id);
				if (i2c != null && i2c.ordinal() == 0) {
					if (flag == CmdType.WRITE) {
						if (listener != null)
							listener.setWindow(this, i2c);
					} else if (flag == CmdType.READ) {
						if (listener != null)
							listener.sendFrame(this, i2c, buffer);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 通知回调审查
	 */
	public final void notifyReviewHistory(int position, long timestamp, String json) {
		// When the JSON is null, the listener gets a null ReviewItem. A parse failure after the
		// item was created passes it on partly filled, with the remaining fields unset.
		if (listener == null) return;
		ReviewItem reviewItem = null;
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				reviewItem = new ReviewItem();
				reviewItem.setPosition(jsonObject.has("position") ? jsonObject.getInt("position") : -1);
				reviewItem.setTime(jsonObject.has("time") ? jsonObject.getLong("time") : 0);
				reviewItem.setIndex(jsonObject.has("index") ? jsonObject.getInt("index") : -1);
				reviewItem.setDatetime(jsonObject.has("datetime") ? jsonObject.getString("datetime") : null);
				reviewItem.setDuration(jsonObject.has("duration") ? jsonObject.getInt("duration") : 0);
				reviewItem.setTarget(jsonObject.has("target") ? jsonObject.getLong("target") : 0);
				reviewItem.setFilename(jsonObject.has("filename") ? jsonObject.getString("filename") : null);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Checks the listener again before calling it, since reviewItem is passed on whether or
		// not parsing succeeded.
		if (listener != null) listener.onReview(this, position, timestamp, reviewItem);
	}

	/**
	 * 解码
	 */
	public final synchronized void decodeH264Stream(byte[] data, int size, int width, int height, int fps) {
		// The decoder is built lazily on the surface with the largest id, the last key in the
		// SparseArray (its keys are kept sorted). With no surfaces registered, frames are dropped.
		if (decoder == null) {
			int count = surfaces.size();
			if (count > 0) {
				int id = surfaces.keyAt(count - 1);
				Surface surface = surfaces.valueAt(count - 1);
				decoder = new H264Decoder(width, height, fps, id, surface);
			}
		}
		// A decoder whose codec failed to configure ignores frames, because decodeFrame checks for
		// a null codec.
		if (decoder != null) H264Decoder.decode(decoder, data, size);
	}

	public final synchronized void registerSurface(int id, Surface surface) {
		// A negative index means the id is not registered yet.
		int index = surfaces.indexOfKey(id);
		if (index < 0) {
			surfaces.append(id, surface);
			// Adding a new surface drops the current decoder, so the next frame rebuilds it on the
			// surface with the largest id. Adding an id that is already registered changes nothing.
			if (decoder != null) {
				H264Decoder.releaseDecoder(decoder);
				decoder = null;
			}
		}
	}

	public final synchronized void removeSurfaceEntry(int id) {
		// Only when the removed id is the decoder's surface is the decoder released. The next
		// frame then rebuilds it on the largest remaining id, or drops frames if none remain.
		int index = surfaces.indexOfKey(id);
		if (index != -1) {
			surfaces.remove(id);
			if (decoder != null && decoder.surfaceKey == id) {
				decoder.release();
				decoder = null;
			}
		}
	}

	/**
	 * 转交给解码器
	 */
	public static void dispatchH264Stream(AbstractDvr dvr, byte[] data, int size, int width, int height, int fps) {
		// Static bridge from the anonymous callback to the synchronized decodeH264Stream.
		dvr.decodeH264Stream(data, size, width, height, fps);
	}

	public final synchronized void releaseResources() {
		// Stops the recorder, the PCM track and the decoder, then forgets every local surface.
		// Java-side decoding resumes only after surfaces are added again through setSurface.
		if (encoder != null) {
			encoder.stop();
			encoder = null;
		}
		if (pcmPlayer != null) {
			pcmPlayer.releaseTrack();
			pcmPlayer = null;
		}
		if (decoder != null) {
			H264Decoder.releaseDecoder(decoder);
			decoder = null;
		}
		surfaces.clear();
	}

	//clear contents
	public final synchronized void clearMediaItems() {
		// Empties each list before clearing the map, under the instance lock.
		int size = mediaItems.size();
		for (int i = 0; i < size; i++) mediaItems.valueAt(i).clear();
		mediaItems.clear();
	}

	public synchronized void removeMediaItem(MediaItem mediaItem) {
		// Finds the list for the item's position and removes the first entry with the same lock
		// flag and index. The break right after remove keeps the for-each loop from continuing
		// over a modified list.
		int position = mediaItem.getPosition();
		List<MediaItem> items = mediaItems.get(position);
		if (items != null) {
			for (MediaItem item : items) {
				if (item.hasLockFlag() == mediaItem.hasLockFlag() && item.getIndex() == mediaItem.getIndex()) {
					items.remove(item);
					break;
				}
			}
		}
	}

	public synchronized void lockMediaItem(MediaItem mediaItem) {
		// Acts only when the argument has no lock flag. It then calls unlock() on the first entry
		// in the same position list that has no lock flag and the same index. Nothing changes when
		// no list exists for that position.
		if (!mediaItem.hasLockFlag()) {
			int position = mediaItem.getPosition();
			List<MediaItem> items = mediaItems.get(position);
			if (items != null) {
				for (MediaItem item : items) {
					if (!item.hasLockFlag() && item.getIndex() == mediaItem.getIndex()) {
						item.unlock();
						break;
					}
				}
			}
		}
	}

	public synchronized void unlockMediaItem(MediaItem mediaItem) {
		// Acts only when the argument has no lock flag. It then calls lock() on the first entry in
		// the same position list that has no lock flag and the same index.
		if (!mediaItem.hasLockFlag()) {
			int position = mediaItem.getPosition();
			List<MediaItem> items = mediaItems.get(position);
			if (items != null) {
				for (MediaItem item : items) {
					if (!item.hasLockFlag() && item.getIndex() == mediaItem.getIndex()) {
						item.lock();
						break;
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		// Calls into native code through isEnabled and getPosition, so after release it shows
		// false and 0.
		return super.toString() + "{" +
				"isConnected = " + isEnabled() +
				", idConnected = " + getPosition() +
				"}";
	}

	private native boolean nativeAddSurface(long handle, int id, Surface surface);

	private native boolean nativeCaptureMjpeg(long handle, String path);

	private native boolean nativeCaptureVideo(long handle, String name, int degree);

	private native boolean nativeCetPreviewEffective(long handle);

	private native boolean nativeCleanSurface(long handle);

	private native void nativeCloseShareSrc(long handle);

	private native void nativeCloseShareYUV(long handle);

	private native void nativeCmdAny(long handle, int num, int action, byte[] buffer);

	private native boolean nativeConnect(long handle, String deviceAddress);

	private native int nativeCountSurface(long handle);

	/**
	 * Returns the handle stored in nativeHandle. The callback object passed here is what the
	 * native layer uses to call back.
	 */
	private native long nativeCreate(DvrCallback callback, String extend);

	private native void nativeDestroy(long handle);

	private native void nativeDisconnect(long handle);

	private native String nativeGetDvrFilename(long handle);

	private native int nativeGetDvrState(long handle);

	/**
	 * Its result is compared with DvrWeek values in setSurface, hasFlag and the playback-page
	 * case.
	 */
	private native int nativeGetDvrWeek(long handle);

	private native String nativeGetFirmwareEdition(long handle);

	private native String nativeGetFirmwareVersion(long handle);

	private native String nativeGetGUID(long handle);

	private native int nativeGetHeight(long handle);

	/**
	 * Static native clock. StreamRecorder reads it once at construction to base its presentation
	 * times.
	 */
	public static native long nativeGetRunningTimeMillis();

	private native MemoryFile nativeGetSrcMemoryFile(long handle);

	private native int nativeGetWidth(long handle);

	private native MemoryFile nativeGetYUVMemoryFile(long handle);

	private native void nativeI2CAny(long handle, int num, int flag, int pos, int wLen, byte[] wBuf, int rLen);

	private native int nativeIdConnected(long handle);

	private native boolean nativeIsConnected(long handle);

	private native void nativeOpenShareSrc(long handle, int width, int height);

	private native void nativeOpenShareYUV(long handle, int width, int height);

	private native boolean nativeRemoveSurface(long handle, int id);

	private native void nativeReviewHistory(long handle, int tag, long[] timestamps, String root);

	private native void nativeSetPreviewEffective(long handle, boolean enable);

	private native void nativeSyncGps(long handle, double latitude, double longitude, float speed);

	private native void nativeSyncTime(long handle, int year, int month, int day, int hour, int minute, int second);

	private native void nativeUpgrade(long handle, String path);

	/**
	 * 底层对象销毁后在消息线程中调用
	 */
	public abstract void onDestroyed();

	/**
	 * 底层回调接口
	 */
	public interface DvrCallback {
		void onBroken(String path);

		void onCaptureMjpegCompletion(String path);

		void onCaptureVideoCompletion(String path);

		void onCmdAny(int num, int type, byte[] info);

		void onConnected();

		void onDisconnected();

		void onDownloadFileCompletion(String path);

		void onDownloadFileError(String path);

		void onDownloadFilePrepared(String path);

		void onDownloadFileProgress(int position, int total);

		void onDownloadThumbnailCompletion(String path);

		void onDownloadThumbnailError(String path);

		void onDownloadThumbnailPrepared(String path);

		void onDvrRecording(int seconds, int bytes);

		void onDvrSettingsJson(String json);

		void onDvrStatusJson(String json);

		/**
		 * The int returned is the encoder color format chosen by StreamRecorder, or 0.
		 */
		int onEncodeStart(String path, int num, int fps, int width, int height);

		void onEncodeStop();

		void onEncodeStream(byte[] data, int length, long timestamp);

		void onException();

		void onFirmwareEdition(String value);

		void onFirmwareVersion(String value);

		void onFormatTFCompletion();

		void onFormatTFPrepared();

		void onGSensorStatus(float xCoordinate, float yCoordinate, float zCoordinate);

		void onH264Stream(byte[] data, int length, int width, int height, int fps);

		void onInitialized();

		void onLoadPlaybackCompletionJson(int position, String json);

		void onLoadPlaybackError(int position);

		void onLoadPlaybackExit(int position);

		void onLoadPlaybackPrepared(int position);

		void onPcmStream(byte[] data, int length, int sampleRate);

		void onPlaybackPaused();

		void onPlaybackPlaying(int current, int duration);

		void onPlaybackStarted();

		void onPlaybackStopped();

		void onReviewHistoryJson(int index, long tag, String json);

		void onShareSrcClosed();

		void onShareSrcOpened(ParcelFileDescriptor descriptor, int memSize, int width, int height, int format, int degree);

		void onShareSrcUpdated();

		void onShareYUVClosed();

		void onShareYUVOpened(ParcelFileDescriptor descriptor, int memSize, int width, int height, int format, int degree);

		void onShareYUVUpdated();

		void onSized(int width, int height);

		void onUpgradeError(int error, String path);

		void onUpgradeExecute();

		void onUpgradeReady();

		void onUpgradeUpload(int position, int total);
	}

	/**
	 * Named int values compared with nativeGetDvrWeek. SUNDAY, MONDAY and TUESDAY are the only
	 * ones this class tests.
	 */
	public enum DvrWeek {
		UNKNOWN(-1),
		SUNDAY(0),
		MONDAY(1),
		TUESDAY(2),
		WEDNESDAY(3),
		THURSDAY(4),
		FRIDAY(5),
		SATURDAY(6);

		/**
		 * The int that is compared, rather than the ordinal, since UNKNOWN is -1.
		 */
		public int value;

		DvrWeek(int value) {
			this.value = value;
		}
	}

	//H264解码并渲染到Surface
	@SuppressWarnings("FieldCanBeLocal")
	public static final class H264Decoder {

		//解码器初始SPS
		public static final byte[] SPS_NAL = new byte[]{
				0x00, 0x00, 0x01, 0x67, 0x4d, 0x00, 0x29,
				(byte) 0x8d, (byte) 0x8d,
				0x40, 0x3c, 0x01, 0x13,
				(byte) 0xf2, (byte) 0xc2,
				0x00, 0x00, 0x0e,
				0x10,
				0x00, 0x02, (byte) 0xbf,
				0x20,
				0x08, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
		};

		//解码器初始PPS
		public static final byte[] PPS_NAL = new byte[]{
				0x00, 0x00, 0x01, 0x68, (byte) 0xee, 0x38, (byte) 0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
		};

		/**
		 * Null when configuration failed or after release. decodeFrame then does nothing.
		 */
		public android.media.MediaCodec codec;
		/**
		 * Id of the surface this decoder renders to, matched by removeSurfaceEntry and reset to 0
		 * by release.
		 */
		public int surfaceKey;
		/**
		 * Count of input frames queued so far. It drives the synthetic timestamps in decodeFrame.
		 */
		public int frameCount;

		/**
		 * The decoder is configured with the fixed SPS_NAL and PPS_NAL arrays as csd-0 and csd-1
		 * and renders into the given surface. Any exception releases a partly created codec and
		 * leaves codec null.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public H264Decoder(int width, int height, int fps, int surfaceKey, Surface surface) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && codec == null) {
				this.surfaceKey = surfaceKey;
				try {
					MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
					format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
					format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
					format.setByteBuffer("csd-0", ByteBuffer.wrap(SPS_NAL));
					format.setByteBuffer("csd-1", ByteBuffer.wrap(PPS_NAL));
					codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
					codec.configure(format, surface, null, 0);
					codec.start();
				} catch (Exception e) {
					e.printStackTrace();
					if (codec != null) codec.release();
					codec = null;
				}
			}
		}

		public static void releaseDecoder(H264Decoder decoder) {
			// Static wrappers used by the outer class, forwarding to the instance methods.
			decoder.release();
		}

		public static void decode(H264Decoder decoder, byte[] buffer, int size) {
			decoder.decodeFrame(buffer, size);
		}

		public final void release() {
			// stop is called before release, and the finally block nulls codec even if either call
			// throws.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				if (codec != null) {
					try {
						codec.stop();
						codec.release();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						codec = null;
					}
				}
				surfaceKey = 0;
			}
		}

		/**
		 * Queues at most one frame per call, then renders every output buffer that is ready.
		 * Without a codec or below API 16 it does nothing.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public final void decodeFrame(byte[] buffer, int size) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				if (codec != null) {
					ByteBuffer[] inBuffers = codec.getInputBuffers();
					//输入数据
					int inIndex = codec.dequeueInputBuffer(0);
					// A timeout of 0 means no wait, so when no input buffer is free the frame is
					// dropped.
					if (inIndex >= 0) {
						ByteBuffer inByteBuffer = inBuffers[inIndex];
						inByteBuffer.clear();
						inByteBuffer.put(buffer, 0, size);
						//PTS微秒
						long pts = frameCount++ * 1000L * 1000 / 25;
						codec.queueInputBuffer(inIndex, 0, size, pts, 0);
					}
					//输出数据
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
					// Drains every ready output buffer and renders it to the surface. Negative
					// INFO codes end the loop until the next call.
					while (outIndex >= 0) {
						codec.releaseOutputBuffer(outIndex, true);
						outIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
					}
				}
			}
		}


	}

	//PCM音频播放
	public static final class PcmPlayer {
		/**
		 * Null before startTrack and after releaseTrack, so writePcm writes only while a track
		 * exists.
		 */
		public AudioTrack track;
		/**
		 * Rate of the current track, set to 0 by releaseTrack so the next write with a real rate
		 * rebuilds it.
		 */
		public int sampleRate;

		public PcmPlayer(int sampleRate) {
			startTrack(sampleRate);
		}

		/**
		 * Creates a mono, 16-bit streaming track sized to the platform's minimum buffer and starts
		 * playing at once. It does nothing while a track already exists.
		 */
		public final void startTrack(int freq) {
			if (track == null) {
				sampleRate = freq;
				int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
				int encoding = AudioFormat.ENCODING_PCM_16BIT;
				int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
				track = new AudioTrack(
						AudioManager.STREAM_MUSIC,
						sampleRate,
						channelConfig,
						encoding,
						minBufferSize,
						AudioTrack.MODE_STREAM);
				track.play();
			}
		}

		public final void writePcm(byte[] buffer, int size, int freq) {
			// Zero rates, null buffers and sizes of 0 or less are ignored.
			if (freq != 0 && buffer != null && size > 0) {
				//采样率变化时重建
				if (sampleRate != freq) {
					// A rate change, for example from 16000 to 8000, releases the old track and
					// opens a new one at 8000 before writing.
					releaseTrack();
					startTrack(freq);
				}
				// In stream mode this byte-array write blocks until the data is queued, so the
				// native callback thread waits for playback buffer space.
				if (track != null) track.write(buffer, 0, size);
			}
		}

		public final void releaseTrack() {
			// Stops and releases the track, nulling it in finally even if either call throws.
			if (track != null) {
				try {
					track.stop();
					track.release();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					track = null;
				}
			}
			sampleRate = 0;
		}
	}

	//视频编码并写入文件
	public static final class StreamRecorder {
		/**
		 * Stopped and released by stop when set. Nothing in this class creates it.
		 */
		public MediaCodec audioEncoder;
		public MediaCodec encoder;
		public AudioRecord audioRecord;
		public MediaMuxer muxer;
		/**
		 * 0 means the muxer starts as soon as the video track is added. Any other value makes it
		 * wait until two tracks are added.
		 */
		public int hasAudio = 0;
		public int videoTrack;
		/**
		 * Format chosen by initEncoder and returned to native code by onEncodeStart, 0 when none
		 * matched.
		 */
		public int colorFormat;
		public int trackCount = 0;
		/**
		 * Volatile flag: true once the muxer has started, and false again after stop. Encoded
		 * samples are written only while it is true.
		 */
		public volatile boolean running = false;
		public MediaCodec.BufferInfo bufferInfo;
		/**
		 * Read once when the object is created. encodeFrame measures presentation times from it.
		 */
		public long startTimeMs = AbstractDvr.nativeGetRunningTimeMillis();

		/**
		 * The encoder is set up before the MP4 muxer is created. If either throws IOException,
		 * muxer stays null and encodeFrame does nothing.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public StreamRecorder(String path, int num, int fps, int width, int height) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && muxer == null) {
				try {
					initEncoder(fps, width, height);
					muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		//初始化视频编码器
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public final void initEncoder(int fps, int width, int height) throws IOException {
			// The first encoder in the codec list that advertises video/avc is used.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && encoder == null) {
				//选择编码器
				MediaCodecInfo codecInfo = null;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					int codecCount = MediaCodecList.getCodecCount();
					for (int i = 0; i < codecCount; i++) {
						MediaCodecInfo candidate = MediaCodecList.getCodecInfoAt(i);
						if (!candidate.isEncoder()) continue;
						String[] types = candidate.getSupportedTypes();
						boolean found = false;
						for (int j = 0; j < types.length && !found; j++) {
							if (types[j].equalsIgnoreCase("video/avc")) {
								found = true;
							}
						}
						if (!found) continue;
						codecInfo = candidate;
						break;
					}
				}
				//选择色彩格式
				int colorFormat = 0;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
					for (int i = 0; i < capabilities.colorFormats.length; i++) {
						int advertised = capabilities.colorFormats[i];
						// Takes the first advertised color format in the inclusive range between
						// the two YUV420 constants. colorFormat stays 0 if none fits.
						if (advertised >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar && advertised <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
							colorFormat = advertised;
							break;
						}
					}
				}
				this.colorFormat = colorFormat;
				//编码器
				encoder = MediaCodec.createByCodecName(codecInfo.getName());
				// The encoder is built by the chosen codec's name, so configuration applies to
				// exactly the codec whose formats were checked above.
				MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
				// Bitrate is pixels × fps ÷ 5. For 1280×720 at 30 fps that is 921,600 × 30 ÷ 5 =
				// 5,529,600 bit/s.
				format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * fps / 5);
				// Requests a key frame every 5 seconds, since this key is measured in seconds.
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
				encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				encoder.start();
				bufferInfo = new MediaCodec.BufferInfo();
			}
		}

		//关闭编码器
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public final void stop() {
			// running is cleared first so no further samples are written. Each resource is stopped
			// in its own try, so a failure in one still lets the later ones run, and every field
			// is nulled in finally.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				running = false;
				if (audioRecord != null) {
					try {
						audioRecord.stop();
						audioRecord.release();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						audioRecord = null;
					}
				}
				if (muxer != null) {
					try {
						muxer.stop();
						muxer.release();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						muxer = null;
					}
				}
				if (encoder != null) {
					try {
						encoder.stop();
						encoder.release();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						encoder = null;
					}
				}
				if (audioEncoder != null) {
					try {
						audioEncoder.stop();
						audioEncoder.release();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						audioEncoder = null;
					}
				}
				bufferInfo = null;
			}
		}

		//对视频数据编码保存
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public final void encodeFrame(byte[] buffer, int size, long timestamp) {
			// Needs both the encoder and the muxer. A failed constructor leaves one of them null,
			// and the frame is then ignored.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && encoder != null && muxer != null) {
				try {
					ByteBuffer[] inBuffers = encoder.getInputBuffers();
					ByteBuffer[] outBuffers = encoder.getOutputBuffers();
					// A timeout of -1 blocks until an input buffer is free, so the native thread
					// waits for the encoder.
					int inIndex = encoder.dequeueInputBuffer(-1);
					if (inIndex >= 0) {
						ByteBuffer inByteBuffer = inBuffers[inIndex];
						inByteBuffer.clear();
						inByteBuffer.put(buffer, 0, size);
						// Presentation time is measured from startTimeMs and converted to
						// microseconds. With startTimeMs 5000 and timestamp 5040 it is 40,000 µs,
						// and timestamps earlier than the start are clamped to 0.
						long pts = (timestamp - startTimeMs) * 1000L;
						if (pts < 0L) pts = 0L;
						encoder.queueInputBuffer(inIndex, 0, size, pts, 0);
					}
					// Drains the encoder until it has no output ready. A format change adds the
					// video track, and any other negative code ends the loop.
					for (; ; ) {
						int outIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
						if (outIndex < 0) {
							if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
								outBuffers = encoder.getOutputBuffers();
							} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
									MediaFormat mediaFormat = encoder.getOutputFormat();
									videoTrack = muxer.addTrack(mediaFormat);
									trackCount++;
									// With hasAudio 0 the muxer starts on the first format change.
									// Otherwise it waits until trackCount reaches 2.
									if (hasAudio == 0 || trackCount == 2) {
										muxer.start();
										running = true;
										Log.d(TAG, "v[" + trackCount + "]");
									}
								}
							} else {
								break;
							}
						} else {
							ByteBuffer outByteBuffer = outBuffers[outIndex];
							// Output produced before the muxer started is released without being
							// written.
							if (running) {
								muxer.writeSampleData(videoTrack, outByteBuffer, bufferInfo);
							}
							encoder.releaseOutputBuffer(outIndex, false);
							// An end-of-stream flag stops draining for this call.
							if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
								break;
							}
						}
					}

				} catch (Exception e) {
					// Any exception ends the call after logging, so that frame is lost but the
					// recorder stays usable.
					e.printStackTrace();
				}
			}
		}
	}
}
