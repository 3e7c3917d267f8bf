/*
 * Gives fragments an implementation of the camera callback listener in which every callback has an
 * empty body. Subclasses can override only the non-final callbacks; the final ones cannot be
 * overridden below this class, so those events always do nothing here. The fragment passes itself
 * to BuildFlags.register once its view is built and to BuildFlags.unregister when the view is torn
 * down, so it is handed out only while a view exists.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.BuildFlags;

import git.my.camera.core.CameraAction;
import git.my.camera.core.CameraAdasConfig;
import git.my.camera.core.CameraBsdConfig;
import git.my.camera.core.CameraCallback;
import git.my.camera.core.CameraConfig;
import git.my.camera.core.CameraInfo;
import git.my.camera.core.CameraStatus;
import git.my.camera.core.CallbackState;
import git.my.camera.core.CaptureFormat;
import git.my.camera.core.MyFile;
import git.my.camera.core.MyFrame;
import git.my.camera.core.MyLocation;
import git.my.camera.core.MySetting;
import git.my.camera.core.MyTarget;

import java.util.List;

import listener.CameraCallbackListener;

/**
 * The hooks left non-final are connection stages, errors, config and setting changes, action
 * results, format, preview and record events, removed items, status, and ADAS and BSD config.
 */
public abstract class CallbacksFragment extends BaseFragment implements CameraCallbackListener {
    /**
     * Connection lifecycle hooks with empty defaults, so a subclass overrides only the stages it
     * reacts to.
     */
    @Override
    public void onConnecting(CameraCallback cam) {}

    @Override
    public void onConnected(CameraCallback cam) {}

    @Override
    public void onDisconnected(CameraCallback cam) {}

    /**
     * Final with an empty body, so no subclass can react to state changes through this listener;
     * the same holds for version info, messages and warnings below.
     */
    @Override
    public final void onStateChanged(CameraCallback cam, CameraInfo info) {}

    @Override
    public final void onVersionInfo(CameraCallback cam, int build, int year, int month, int day, String summary) {}

    /**
     * The error code and message arrive with no default handling, so an error a subclass does not
     * override is dropped.
     */
    @Override
    public void onError(CameraCallback cam, int code, String message) {}

    @Override
    public final void onMessage(CameraCallback cam, String message) {}

    @Override
    public final void onWarning(CameraCallback cam, String message) {}

    @Override
    public void onConfigChanged(CameraCallback cam, CameraConfig config) {}

    /**
     * Action-style callbacks carry the action, its CallbackState and an int id next to the
     * payload, which an override can use to tell results apart.
     */
    @Override
    public void onSettingChanged(CameraCallback cam, CameraAction action, CallbackState state, int id, MySetting setting) {}

    @Override
    public final void onRectChanged(CameraCallback cam, int left, int top, int right, int bottom) {}

    @Override
    public final void onPositionChanged(CameraCallback cam, int mode, int position) {}

    @Override
    public final void onRangeChanged(CameraCallback cam, int min, int max) {}

    @Override
    public final void onStarted(CameraCallback cam) {}

    @Override
    public final void onPaused(CameraCallback cam) {}

    @Override
    public final void onStopped(CameraCallback cam) {}

    @Override
    public final void onResultList(CameraCallback cam, CameraAction action, CallbackState state, int id, List list) {}

    @Override
    public final void onFileSaved(CameraCallback cam, CameraAction action, CallbackState state, int id, MyFile file) {}

    @Override
    public final void onLocationSaved(CameraCallback cam, CameraAction action, CallbackState state, int id, MyLocation loc) {}

    @Override
    public final void onFrameCaptured(CameraCallback cam, CameraAction action, CallbackState state, int id, MyFrame frame) {}

    @Override
    public final void onTargetCaptured(CameraCallback cam, CameraAction action, CallbackState state, int id, MyTarget target) {}

    @Override
    public final void onBatchResult(CameraCallback cam, CameraAction action, CallbackState state, int id, List result) {}

    @Override
    public void onActionResult(CameraCallback cam, CameraAction action, CallbackState state, int id, int code, Object result) {}

    /**
     * Final and empty, so data buffers passed here are never read by this class or its subclasses.
     */
    @Override
    public final void onDataReceived(CameraCallback cam, int type, byte[] data, int size) {}

    @Override
    public void onFormatChanged(CameraCallback cam, CaptureFormat format) {}

    @Override
    public final void onVideoSize(CameraCallback cam, int width, int height) {}

    @Override
    public void onPreviewReady(CameraCallback cam) {}

    @Override
    public void onRecordStarted(CameraCallback cam) {}

    @Override
    public final void onOpening(CameraCallback cam) {}

    @Override
    public final void onOpened(CameraCallback cam) {}

    @Override
    public final void onClosing(CameraCallback cam) {}

    @Override
    public final void onClosed(CameraCallback cam) {}

    @Override
    public final void onListLoaded(CameraCallback cam, List list) {}

    @Override
    public final void onItemsChanged(CameraCallback cam, CameraAction action, CallbackState state, int id, List items) {}

    @Override
    public void onItemsRemoved(CameraCallback cam, CameraAction action, CallbackState state, int id, List items) {}

    @Override
    public final void onEventList(CameraCallback cam, CameraAction action, CallbackState state, int id, List events) {}

    @Override
    public final void onProgress(CameraCallback cam, int progress) {}

    @Override
    public final void onCancelled(CameraCallback cam) {}

    @Override
    public final void onReset(CameraCallback cam) {}

    @Override
    public final void onIdle(CameraCallback cam) {}

    @Override
    public void onStatusChanged(CameraCallback cam, CameraStatus status) {}

    @Override
    public void onAdasConfig(CameraCallback cam, CameraAdasConfig config) {}

    @Override
    public void onBsdConfig(CameraCallback cam, CameraBsdConfig config) {}

    /**
     * The base view is built first and returned unchanged; registration follows, so the fragment
     * is handed to BuildFlags only after a view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        BuildFlags.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; keep the two matched so each view creation
        // is balanced by one removal.
        BuildFlags.unregister(this);
    }
}
