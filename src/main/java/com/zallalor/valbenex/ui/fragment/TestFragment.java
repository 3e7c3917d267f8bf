/*
 * Builds a diagnostic screen as a grouped list of rows: this process, the primary and secondary
 * camera devices, a refresh action, a buffer-size slider, screen metrics with a mode switch, and
 * the camera connection, followed by text listings of scanned camera and USB devices. Every row
 * goes through addListItem, which creates views from binding.groupListView, so binding must be
 * inflated first. The connect button and the device info row are kept in fields so the camera
 * callback methods can later change their enabled state, text and preview size. Update listeners
 * attached to the camera devices in onCreateView are cleared again in onDestroyView.
 */
package com.zallalor.valbenex.ui.fragment;

import util.AppLabelHelper;
import util.DisplayUtils;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import grouplist.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentTestBinding;
import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISeekBar;

import config.BuildFlags;

import app.AppContext;
import app.AppRuntime;
import app.CameraRegistry;
import app.SelectionListener;

import click.ConnectClickListener;
import click.KillClickListener;

import git.my.camera.core.CameraCallback;
import git.my.camera.core.CameraDevice;
import git.my.camera.core.CaptureFormat;
import git.my.camera.core.DeviceScanner;
import git.my.camera.core.AssetUtils;
import git.my.camera.core.MyDevice;
import git.my.lib.widget.UISwitchMulti;
import git.my.lib.widget.grouplist.UICommonListItemView;
import git.my.lib.widget.grouplist.UIGroupListView;

import listener.ActionClickListener;
import listener.ItemUpdateListener;
import listener.RefreshLongClickListener;
import listener.SeekBarListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import sources.DeviceSource;

/**
 * Each camera callback override below null-checks the fields it touches, so a callback that
 * arrives before onCreateView has set them does nothing.
 */
public class TestFragment extends CallbacksFragment {

    public FragmentTestBinding binding;
    /**
     * Built last in onCreateView, this row shows the camera label and preview size and is
     * refreshed on preview ready, connect, disconnect and format change.
     */
    public UICommonListItemView deviceInfoItem;
    /**
     * Disabled while connecting or opening, then re-enabled with connect or disconnect text by the
     * error, connected and disconnected callbacks.
     */
    public UIButton connectButton;
    /**
     * Set only when the runtime camera passes the check in onCreateView; when null, both its row
     * and its listener cleanup are skipped.
     */
    public CameraDevice primaryDevice;
    /**
     * Holds the registry source only when it is a CameraDevice, else null.
     */
    public CameraDevice secondaryDevice;

    /**
     * Falls back to "*" when the label is null or empty, so the title is never blank.
     */
    public static String getDeviceLabel() {
        String label = AppContext.runtime.camera.getLabel();
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        return "*";
    }

    public static String getPreviewSize() {
        AppRuntime runtime = AppContext.runtime;
        int width = runtime.camera.getWidth();
        int height = runtime.camera.getHeight();
        // For example, width 1920 and height 1080 give "1920 x 1080".
        return String.format("%d x %d", width, height);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        /* ------ View Binding ------------------------------------------------------------------- */
        binding = FragmentTestBinding.inflate(inflater);
        // The context must be set here, before any button or row below is created with it.
        context = binding.getRoot().getContext();

        UIGroupListView listView = binding.groupListView;

        GroupListBuilder builder = new GroupListBuilder(context);
        builder.setHeader("");

        /* ------ App ---------------------------------------------------------------------------- */
        {
            UIButton killBtn = new UIButton(context);
            killBtn.setText(context.getString((R.string.test_btn_kill)));

            // The row title is the app label and the detail is this process's id, with a kill
            // button as the accessory.
            addListItem(builder, AppLabelHelper.getAppLabel(), String.valueOf(Process.myPid()), killBtn);
            killBtn.setOnClickListener(new KillClickListener(2));
        }

        /* ------ Camera ------------------------------------------------------------------------- */
        AppRuntime runtime = AppContext.runtime;

        /* ------ Primary Device --------------------------------------------------------------- */
        {
            CameraDevice device = runtime.camera;
            // Only a device that passes this check becomes primaryDevice and gets a row; otherwise
            // the whole section is skipped.
            if (androidx.appcompat.graphics.drawable.a_2.q(device)) {
                primaryDevice = device;
            } else {
                primaryDevice = null;
            }

            if (primaryDevice != null) {
                final int deviceId = device.getDeviceId();
                UIButton killBtn = new UIButton(context);
                killBtn.setText(context.getString((R.string.test_btn_kill)));
                // The title tries findLabel, then findFallbackLabel, and ends as an empty string
                // if both give null or empty; the device id is the detail text.
                String label = AppLabelHelper.findLabel(deviceId);
                if (TextUtils.isEmpty(label)) {
                    label = AppLabelHelper.findFallbackLabel(deviceId);
                    if (TextUtils.isEmpty(label)) {
                        label = "";
                    }
                }
                UICommonListItemView item = addListItem(builder, label, String.valueOf(deviceId), killBtn);
                killBtn.setOnClickListener(new ActionClickListener(this, 0));
                // The row is stored on the device through an ItemUpdateListener tagged 0;
                // onDestroyView sets this back to null so the device stops referencing a row of a
                // destroyed view.
                primaryDevice.updateListener = new ItemUpdateListener(item, 0);
            }
        }

        /* ------ Secondary Device ------------------------------------------------------------- */
        {
            // A null source passes this cast, then fails the instanceof test below, leaving
            // secondaryDevice null.
            DeviceSource source = (DeviceSource) CameraRegistry.instance.source;
            if (source instanceof CameraDevice) {
                secondaryDevice = (CameraDevice)source;
            } else {
                secondaryDevice = null;
            }
            if (secondaryDevice != null) {
                final int deviceId = secondaryDevice.getDeviceId();
                UIButton killBtn = new UIButton(context);
                killBtn.setText(context.getString((R.string.test_btn_kill)));
                String label = AppLabelHelper.findLabel(deviceId);
                if (TextUtils.isEmpty(label)) {
                    label = AppLabelHelper.findFallbackLabel(deviceId);
                    if (TextUtils.isEmpty(label)) {
                        label = "";
                    }
                }
                UICommonListItemView item = addListItem(builder, label, String.valueOf(deviceId), killBtn);
                // Same layout as the primary row, but the button and the update listener carry
                // index 1 instead of 0.
                killBtn.setOnClickListener(new ActionClickListener(this, 1));
                secondaryDevice.updateListener = new ItemUpdateListener(item, 1);
            }
        }

        /* ------ Refresh Button --------------------------------------------------------------- */
        {
            UIButton refreshBtn = new UIButton(context);
            refreshBtn.setText(context.getString((R.string.test_btn_refresh)));
            // The refresh row has a title but no detail text.
            UICommonListItemView item = addListItem(builder, AssetUtils.getTitle(context), null, refreshBtn);

            // Click and long-click get separate listeners; only the click listener receives this
            // row.
            refreshBtn.setOnClickListener(new com.google.android.material.snackbar.a_2(1, this, item));
            refreshBtn.setOnLongClickListener(new RefreshLongClickListener(this));
        }

        /* ------ Buffer Debug ----------------------------------------------------------------- */
        {
            UISeekBar seekBar = new UISeekBar(context);
            seekBar.setMax(100);
            // The slider runs from 0 to 100 and starts at BuildFlags.bufferSize; its width is
            // three fifths of fragmentWidth, e.g. 300 px for a 500 px fragment.
            seekBar.setProgress(BuildFlags.bufferSize);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(fragmentWidth * 3 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            seekBar.setLayoutParams(lp);

            UICommonListItemView item = addListItem(builder, "BufferSize",
                    androidx.appcompat.graphics.drawable.a_2.i(new StringBuilder(), "M", BuildFlags.bufferSize), seekBar);
            // The row is passed to SeekBarListener along with tag 1.
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(item, 1));
        }

        /* ------ Mode Switcher ---------------------------------------------------------------- */
        {
            UISwitchMulti modeSwitch = new UISwitchMulti(context);
            String[] tabItems = {
                    context.getString(R.string.test_btn_auto),
                    context.getString(R.string.test_btn_hand),
            };
            modeSwitch.setItemsArray(tabItems);
            // The first item is the auto label, so the switch opens on it when BuildFlags.autoMode
            // is true and on the second item otherwise.
            modeSwitch.setCurrentItem(BuildFlags.autoMode ? 0 : 1);
            modeSwitch.setOnItemSelectedListener(new SelectionListener(20));

            /* ------ Screen Info -------------------------------------------------------------- */
            int width = DisplayUtils.getDisplayMetrics(context).widthPixels;
            int height = DisplayUtils.getDisplayMetrics(context).heightPixels;

            int statusBarHeight = 0;
            Resources resources = Resources.getSystem();
            // The status bar height comes from the platform dimen resource; getIdentifier returns
            // 0 when it is absent, and the height then stays 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }

            int angle = 0;
            // With no attached activity the angle stays 0; otherwise the rotation constant maps to
            // degrees, e.g. ROTATION_270 gives 270.
            if (activity != null) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

                switch (rotation) {
                    case Surface.ROTATION_90:
                        angle = 90;
                        break;
                    case Surface.ROTATION_180:
                        angle = 180;
                        break;
                    case Surface.ROTATION_270:
                        angle = 270;
                        break;
                    default:
                        angle = 0;
                        break;
                }
            }

            // For example, "Screen(1080 x 2340)  StatusBar(63)  90°".
            String screen = String.format("Screen(%d x %d)  StatusBar(%d)  %d°", width, height, statusBarHeight, angle);
            // Shows density, density dpi and refresh rate, e.g. "2.6  /  420 dip  60.0 hz".
            String screenDensity = String.format("%.1f  /  %d dip  %.1f hz", DisplayUtils.density,  DisplayUtils.densityDpi, ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate());
            // The mode switch is the accessory of the screen info row.
            addListItem(builder, screen, screenDensity, modeSwitch);
        }

        /* ------ Connect ---------------------------------------------------------------------- */
        {
            connectButton = new UIButton(context);
            // The text matches the connection state at creation; after that, the connect and
            // disconnect callbacks keep it in step.
            connectButton.setText(context.getString(
                    runtime.camera.isConnected() ? R.string.test_btn_disconnect : R.string.test_btn_connect));

            connectButton.setOnClickListener(new ConnectClickListener(7));
            deviceInfoItem = addListItem(builder, getDeviceLabel(), getPreviewSize(), connectButton);
        }

        builder.build(listView);

        // Both listings are filled once here, after binding exists, because both methods write
        // into binding views.
        showCameraDevices();
        showUsbDevices();

        // Indices 2 to 5 follow the 0 and 1 used by the device kill buttons, so every
        // ActionClickListener on this fragment gets a distinct index.
        binding.myFileRefreshBtn.setOnClickListener(new ActionClickListener(this, 2));
        binding.usbDeviceRefreshBtn.setOnClickListener(new ActionClickListener(this, 3));
        binding.gpsResetBtn.setOnClickListener(new ActionClickListener(this, 4));
        binding.gpsRefreshBtn.setOnClickListener(new ActionClickListener(this, 5));

        return binding.getRoot();
    }

    /**
     * Writes one "[time][name]" line per scanned device, with the time formatted from the device
     * timestamp by DeviceScanner.dateFormat; a null or empty list clears the text view.
     */
    public final void showCameraDevices() {
        /* ------ Camera Devices ----------------------------------------------------------------- */
        StringBuilder sb = new StringBuilder();
        ArrayList<MyDevice> cameraDeviceList = DeviceScanner.getCameraDevices(context);
        if (cameraDeviceList != null && !cameraDeviceList.isEmpty()) {
            for (MyDevice device : cameraDeviceList) {
                sb.append("[");
                sb.append(DeviceScanner.dateFormat.format(new Date(device.timestamp)));
                sb.append("][");
                sb.append(device.name);
                sb.append("]\n");
            }
        }
        binding.myDeviceTv.setText(sb.toString());
    }

    /**
     * Each USB device gets a "[time] [name]" line, then its toString on the next line; the time is
     * the last-modified time of the file at the device name path, which File reports as 0 (the
     * epoch) when that path does not exist. A null or empty list clears the text view.
     */
    public final void showUsbDevices() {
        /* ------ Usb Devices -------------------------------------------------------------------- */
        StringBuilder usbDevices = new StringBuilder();
        ArrayList<UsbDevice> usbDeviceList = DeviceScanner.getUsbDevices(context);
        if (usbDeviceList != null && !usbDeviceList.isEmpty()) {
            for (UsbDevice device : usbDeviceList) {
                usbDevices.append("[");
                usbDevices.append(DeviceScanner.dateFormat.format(new Date(new File(device.getDeviceName()).lastModified())));
                usbDevices.append("] [");
                usbDevices.append(device.getDeviceName());
                usbDevices.append("]\n");
                usbDevices.append(device);
                usbDevices.append("\n");
            }
        }
        binding.usbDeviceTv.setText(usbDevices.toString());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The devices could otherwise keep holding rows of this destroyed view.
        if (primaryDevice != null) {
            primaryDevice.updateListener = null;
        }
        if (secondaryDevice != null) {
            secondaryDevice.updateListener = null;
        }
    }

    @Override
    public final void onConnecting(CameraCallback callback) {
        // The button stays disabled until onConnected, onError or onDisconnected enables it again.
        if (connectButton != null) {
            connectButton.setEnabled(false);
        }
    }

    @Override
    public final void onOpening(CameraCallback callback) {
        if (connectButton != null) {
            connectButton.setEnabled(false);
        }
    }

    @Override
    public final void onPreviewReady(CameraCallback callback) {
        // Refreshes both the label and the size once the preview is ready.
        if (deviceInfoItem != null) {
            deviceInfoItem.setText(getDeviceLabel());
            deviceInfoItem.setDetailText(getPreviewSize());
        }
    }

    @Override
    public final void onError(CameraCallback callback, int code, String message) {
        // After a failure the button returns to its connect state so the user can try again.
        if (connectButton != null) {
            connectButton.setEnabled(true);
            connectButton.setText(R.string.test_btn_connect);
        }
    }

    @Override
    public final void onConnected(CameraCallback callback) {
        if (connectButton != null) {
            connectButton.setEnabled(true);
            connectButton.setText(R.string.test_btn_disconnect);
        }
        if (deviceInfoItem != null) {
            deviceInfoItem.setText(getDeviceLabel());
            deviceInfoItem.setDetailText(getPreviewSize());
        }
    }

    @Override
    public final void onFormatChanged(CameraCallback callback, CaptureFormat format) {
        // A format change alters only the preview size, so the title is left as it is.
        if (deviceInfoItem != null) {
            deviceInfoItem.setDetailText(getPreviewSize());
        }
    }

    @Override
    public final void onDisconnected(CameraCallback callback) {
        if (connectButton != null) {
            connectButton.setEnabled(true);
            connectButton.setText(R.string.test_btn_connect);
        }
        if (deviceInfoItem != null) {
            deviceInfoItem.setText(getDeviceLabel());
            deviceInfoItem.setDetailText(getPreviewSize());
        }
    }

    /**
     * Creates a horizontal row with the label as its title and the detail as its secondary text,
     * appends it to builder and returns it so callers can wire it up; a null view leaves the row
     * with no accessory.
     */
    public final UICommonListItemView addListItem(GroupListBuilder builder, String label, String detail, View view) {
        UICommonListItemView item = binding.groupListView.createItemView(label);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setDetailText(detail);
        if (view != null) {
            // custom accessory view
            item.setAccessoryType(3);
            item.addAccessoryCustomView(view);
        }

        builder.addItem(item, null);
        return item;
    }
}
