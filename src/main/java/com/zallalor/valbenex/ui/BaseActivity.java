/*
 * Common base for the app's activities. It owns a worker handler for each activity, computes
 * screen-based layout sizes once into the shared DisplayState, registers itself in ActivityStack,
 * and reports resume and pause to the MainService held there. onCreate calls the subclass hooks in
 * the order initUi, push onto the stack, then bindCore; onDestroy removes the activity from the
 * stack and then calls unbindCore. The class also offers main-thread posting helpers and a
 * tag-based way to disable views for a while. It implements the DVR and ADAS listener interfaces
 * with empty methods, so subclasses override only the callbacks they need.
 */
package com.zallalor.valbenex.ui;

import app.device.util.DisplayState;
import app.device.util.WorkerHandler;
import app.dvr.api.listener.DvrEventListener;
import app.dvr.util.ActivityStack;

import app.adas.AdasController;
import app.adas.listener.AdasCoreListener;
import app.dvr.AdasManager;
import app.dvr.CmdType;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.View;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.service.MainService;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.coredvr.DvrSettings;
import com.zallalor.coredvr.DvrStatus;
import com.zallalor.coredvr.MediaItem;
import com.zallalor.coredvr.ReviewItem;

import java.util.List;

public abstract class BaseActivity extends Activity implements DvrEventListener, AdasCoreListener {

	/**
	 * disableViewFor places this marker as a view's tag; a non-null tag means a timed disable is
	 * still pending.
	 */
	public static Object disabledTag = new Object();

	/**
	 * Set true in onResume and false in onPause, and read through isActivityResumed.
	 */
	public boolean resumed = false;
	public Context hostContext = this;
	public Handler backgroundHandler;
	/**
	 * Both are set in the constructor, so they exist before onCreate; runOnMain uses mainThread to
	 * tell whether it is already on the main thread.
	 */
	public final Handler mainHandler;
	public final Thread mainThread;

	public BaseActivity() {
		mainHandler = new Handler(Looper.getMainLooper());
		mainThread = mainHandler.getLooper().getThread();
	}

	public boolean isActivityResumed() {
		return resumed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps one worker per instance; onDestroy quits its looper and sets the
		// field back to null.
		if (backgroundHandler == null) {
			backgroundHandler = WorkerHandler.createWorker(getClass().getName());
			backgroundHandler.getLooper().getThread().getId();
		}
		// Compute the shared layout dimensions once from the screen size
		DisplayState displayState = DisplayState.getInstance();
		// DisplayState is a single shared instance, so the first activity created computes the
		// sizes and later ones reuse them without measuring the screen again.
		if (!displayState.initialized) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			displayState.width = metrics.widthPixels;
			displayState.height = metrics.heightPixels;
			displayState.menuGap = (int) getResources().getDimension(R.dimen.circle_btn_margin);
			int screenHeight = displayState.height;
			// Subtract ten menu gaps from the height, then take 80/500 of the rest. With height
			// 720 and gap 10: (720-100)*80/500 = 99. listHeight is 60% of the height, 432, and
			// listWidth = 99/3 + 432*3/5 = 33 + 259 = 292, using integer division.
			displayState.iconSize = (screenHeight - displayState.menuGap * 2 * 5) * 80 / 500;
			displayState.listHeight = screenHeight * 60 / 100;
			int scaledHeight = displayState.listHeight * 3 / 5;
			displayState.listWidth = displayState.iconSize / 3 + scaledHeight;
			displayState.initialized = true;
		}
		initUi();
		// Pushed after the UI is built and before bindCore.
		ActivityStack.getInstance().push(this);
		bindCore();
	}

	@Override
	public void onDestroy() {
		if (backgroundHandler != null) {
			try {
				// Quitting the looper ends the worker thread. Exceptions are swallowed so teardown
				// still reaches remove and unbindCore.
				backgroundHandler.getLooper().quit();
			} catch (Exception ignore) {
			}
			backgroundHandler = null;
		}
		ActivityStack.getInstance().remove(this);
		unbindCore();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		resumed = false;
		MainService service = ActivityStack.getInstance().service;
		if (service != null) {
			// Passes the new state, false here, to the service only when one is registered.
			service.scheduleRefresh(resumed);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		MainService service = ActivityStack.getInstance().service;
		if (service != null) {
			// Runs after super.onResume and reports true.
			service.scheduleRefresh(resumed);
		}
	}

	public abstract void initUi();

	public abstract void bindCore();

	public abstract void unbindCore();

	/**
	 * Removes only pending posts of this same Runnable instance; a run already under way is not
	 * affected.
	 */
	public final void cancelOnMain(final Runnable runnable) {
		if (runnable == null) return;
		mainHandler.removeCallbacks(runnable);
	}

	// Runs immediately when already on the main thread without delay, otherwise posts to it
	public final void runOnMain(final Runnable runnable, long delayMillis) {
		if (runnable == null) return;
		// Removing any pending post first makes repeated calls collapse into one scheduled run.
		// Exceptions are swallowed only on the inline path, not on the posted one.
		mainHandler.removeCallbacks(runnable);
		if (delayMillis <= 0 && Thread.currentThread() == mainThread) {
			try {
				runnable.run();
			} catch (Exception ignore) {

			}
		} else mainHandler.postDelayed(runnable, delayMillis);
	}

	public void setViewEnabled(final View v, boolean enabled) {
		if (v == null) return;
		// Re-enabling respects the tag, so a view still inside a disableViewFor window stays
		// disabled. Disabling clears the tag, which also cancels the pending re-enable, because
		// that callback checks for a non-null tag.
		if (enabled) v.setEnabled(v.getTag() == null);
		else {
			v.setTag(null);
			v.setEnabled(false);
		}
	}

	// Disables the view for the given time to block repeated clicks
	public void disableViewFor(final View v, long millis) {
		// A view that is already disabled is left alone, so overlapping calls do not extend the
		// delay.
		if (v == null || !v.isEnabled()) return;
		v.setEnabled(false);
		v.setTag(disabledTag);
		v.postDelayed(() -> {
			// Skips re-enabling if setViewEnabled(v, false) cleared the tag in the meantime.
			if (v.getTag() != null) {
				v.setEnabled(true);
				v.setTag(null);
			}
		}, millis);
	}

	/**
	 * Empty by default; subclasses that show messages override it.
	 */
	public void showText(String str) {

	}

	/**
	 * Empty by default; subclasses that react to system dialogs closing override it.
	 */
	public void onSystemDialogClosed(String reason) {

	}

	//region listener callbacks
	@Override
	public void onStart(AdasController controller) {

	}

	@Override
	public void onStop(AdasController controller) {

	}

	@Override
	public void onMute(AdasController controller, boolean value) {

	}

	@Override
	public void onAlert(AdasController controller, int cmd) {

	}

	@Override
	public void onResult(AdasController controller, ProcessResult result) {

	}

	@Override
	public void onStateChange(AdasController controller, boolean ready, boolean running) {

	}

	@Override
	public void start2(AdasManager service) {

	}

	@Override
	public void pause(AdasManager service) {

	}

	@Override
	public void reset(AdasManager service) {

	}

	@Override
	public void resume(AdasManager service) {

	}

	@Override
	public void stop(AdasManager service) {

	}

	@Override
	public void release(AdasManager service) {

	}

	@Override
	public void enable(AdasManager service) {

	}

	@Override
	public void applySettings(AdasManager service, DvrSettings settings) {

	}

	@Override
	public void disable(AdasManager service) {

	}

	@Override
	public void prepare(AdasManager service) {

	}

	@Override
	public void updateStatus(AdasManager service, DvrStatus status) {

	}

	@Override
	public void open(AdasManager service, String path) {

	}

	@Override
	public void save(AdasManager service, String name) {

	}

	@Override
	public void load(AdasManager service, String name) {

	}

	@Override
	public void tag(AdasManager service, String name) {

	}

	@Override
	public void mark(AdasManager service, String name) {

	}

	/**
	 * attachDescriptor and setDescriptor take the same parameters and are both no-ops here, so the
	 * base class neither keeps nor closes the ParcelFileDescriptor.
	 */
	@Override
	public void attachDescriptor(AdasManager service, ParcelFileDescriptor pfd, int w, int h, int type, int startLine, int stopLine) {

	}

	@Override
	public void mute(AdasManager service) {

	}

	@Override
	public void unmute(AdasManager service) {

	}

	@Override
	public void setDescriptor(AdasManager service, ParcelFileDescriptor pfd, int w, int h, int type, int startLine, int stopLine) {

	}

	@Override
	public void flush(AdasManager service) {

	}

	@Override
	public void clear2(AdasManager service) {

	}

	@Override
	public void close(AdasManager service) {

	}

	@Override
	public void finish2(AdasManager service) {

	}

	@Override
	public void notifyName(AdasManager service, String name) {

	}

	@Override
	public void sendFrame(AdasManager service, CmdType cmdType, byte[] data) {

	}

	@Override
	public void addFile(AdasManager service, String name) {

	}

	@Override
	public void deleteFile(AdasManager service, String name) {

	}

	@Override
	public void setPath(AdasManager service, String path) {

	}

	@Override
	public void setMode(AdasManager service, int cmd) {

	}

	@Override
	public void zoom(AdasManager service, float x, float y, float z) {

	}

	@Override
	public void setOffset(AdasManager service, int x, int y) {

	}

	@Override
	public void setWindow(AdasManager service, CmdType cmdType) {

	}

	@Override
	public void setSpeed(AdasManager service, int cmd) {

	}

	@Override
	public void setBounds(AdasManager service, int sw, int sh) {

	}

	@Override
	public void onReview(AdasManager service, int mode, long timestamp, ReviewItem reviewItem) {

	}

	@Override
	public void setResolution(AdasManager service, int w, int h) {

	}

	@Override
	public void setRegion(AdasManager service, int w, int h) {

	}

	@Override
	public void setPosition(AdasManager service, int w, int h) {

	}

	@Override
	public void setChannel(AdasManager service, int channel) {

	}

	@Override
	public void selectFile(AdasManager service, int action, String filename) {

	}

	@Override
	public void removeFile(AdasManager service, String filename) {

	}

	@Override
	public void rename(AdasManager service, String path) {

	}

	/**
	 * Empty like the other listener callbacks; a subclass that shows media lists overrides it.
	 */
	@Override
	public void showMediaList(AdasManager service, int index, List<MediaItem> list) {

	}
	//endregion
}
