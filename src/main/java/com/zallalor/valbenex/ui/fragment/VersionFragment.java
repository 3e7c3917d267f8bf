/*
 * Fills a scrolling list with build and install details of the running app, one label/value row
 * per addInfoRow call, and may reveal an upgrade-choice block and a command block, depending on
 * BuildFlags. onCreateView must run first, because it sets binding and context, which every other
 * method reads. It also registers lifecycleObserver with the shared ObserverRegistry, and
 * onDestroyView unregisters it. The static getSelectedVersion reads the upgrade widgets to produce
 * a version string, or shows a toast and returns null when the network is unavailable.
 */
package com.zallalor.valbenex.ui.fragment;

import common.AppLabelHelper;
import common.ResourceCompat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import helper.TabCallback;
import helper.ToastHelper;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentVersionBinding;

import config.BuildFlags;
import config.FloatWindowController;

import event.ObserverRegistry;
import event.SelectionListener;

import observer.LifecycleObserver;

import git.my.camera.core.AssetUtils;
import git.my.camera.core.DeviceScanner;

import listener.ActivityClickListener2;

import callback.SpinnerItemListener;
import callback.VersionClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logging.Logger;

public class VersionFragment extends BaseFragment {

    /**
     * Null until onCreateView inflates it; addInfoRow, showUpgradeSpinner, showTestLayout and
     * getSelectedVersion all dereference it.
     */
    public FragmentVersionBinding binding;
    public ActivityClickListener2 downloadTask;
    public int selectedIndex;

    public final TabCallback viewClickListener = new TabCallback(19, this);

    /**
     * One instance is shared as the click listener for the version-source row and the
     * version-alias row.
     */
    public final VersionClickListener clickListener = new VersionClickListener(this, 0);
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so the registration matches
     * the lifetime of the view.
     */
    public final LifecycleObserver lifecycleObserver = new LifecycleObserver(5, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // context is taken from the inflated root; the rows, strings and package lookups below all
        // use it.
        binding = FragmentVersionBinding.inflate(inflater);
        context = binding.getRoot().getContext();
        binding.downloadProgressBar.setUIProgressBarTextGenerator(new SelectionListener(21));
        // The upgrade buttons share VersionClickListener and differ only by the int argument (1,
        // 2, 3); the info rows use 0 and the command button uses 4.
        binding.fullVersionUpgrade.setOnClickListener(new VersionClickListener(this, 1));
        binding.miniVersionUpgrade.setOnClickListener(new VersionClickListener(this, 2));
        binding.testVersionUpgrade.setOnClickListener(new VersionClickListener(this, 3));

        addInfoRow("BaseFilenames", DeviceScanner.baseFilenames);
        addInfoRow("UserFilenames", DeviceScanner.userFilenames);
        String name;
        StringBuilder builder = new StringBuilder();

        // The package code path is the installed package file, which is probed for the native
        // library of each ABI. With both present and a length of N, name becomes "Builds 32  64
        // (N) ".
        File file = new File(BuildFlags.context.getPackageCodePath());
        if (file.exists()) {
            name = "Builds";
            if (AssetUtils.containsEntry(file, "lib/armeabi-v7a/libmycamera.so")) {
                name += " 32 ";
            }

            if (AssetUtils.containsEntry(file, "lib/arm64-v8a/libmycamera.so")) {
                name += " 64 ";
            }
            name += " (" + file.length() + ") ";

            builder.append(ResourceCompat.formatFileSize(file.length(), 1));
            builder.append("  ");

        } else {
            name = "Builds";
        }
        // With neither flavor present, the value ends "UMSD  UPGRADE  EDOG  ", after the formatted
        // size when the file exists.
        builder.append("UMSD  UPGRADE  ");
        if (AssetUtils.hasFlavor(context, "ky")) {
            builder.append("KADAS  ");
        }

        if (AssetUtils.hasFlavor(context, "tb")) {
            builder.append("TADAS  ");
        }

        builder.append("EDOG  ");

        addInfoRow(name, builder.toString());

        // ApplicationInfo.minSdkVersion is only read from API 24 on, hence the guard. The -1
        // sentinel is shown as 17 for MinSdk, and a failed target lookup is shown as 21.
        int minSdkVersion = -1;
        if (Build.VERSION.SDK_INT >= 24) {
            PackageInfo minInfo = AppLabelHelper.getPackageInfo(context, context.getPackageName());
            if (minInfo != null && minInfo.applicationInfo != null) {
                minSdkVersion = minInfo.applicationInfo.minSdkVersion;
            }
        }
        int targetSdkVersion = -1;
        PackageInfo targetInfo = AppLabelHelper.getPackageInfo(context, context.getPackageName());
        if (targetInfo != null && targetInfo.applicationInfo != null) {
            targetSdkVersion = targetInfo.applicationInfo.targetSdkVersion;
        }
        // Fall back to fixed defaults when the values cannot be read
        addInfoRow(String.format("Android %s (API %d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT),
                String.format("MinSdk (%d)  TargetSdk (%d)", minSdkVersion == -1 ? 17 : minSdkVersion, targetSdkVersion == -1 ? 21 : targetSdkVersion));

        // If this lookup returns null, the install-time and update-time rows are left out entirely
        // rather than shown empty.
        PackageInfo packageInfo = AppLabelHelper.getPackageInfo(context, context.getPackageName());
        if (packageInfo != null) {
            addInfoRow(context.getString(R.string.app_first_install_time), Logger.dateFormat.format(new Date(packageInfo.firstInstallTime)));
            addInfoRow(context.getString(R.string.app_last_update_time), Logger.dateFormat.format(new Date(packageInfo.lastUpdateTime)));
        }
        // The meta-data values are cast to String; a value of another type would throw
        // ClassCastException here.
        addInfoRow(context.getString(R.string.app_channel),
                (String) AppLabelHelper.getMetaData(context, "CHANNEL") + (TextUtils.isEmpty("") ? "" : " () "));
        addInfoRow(context.getString(R.string.version_hash), (String) AppLabelHelper.getMetaData(context, "VERSION_HASH"));
        addInfoRow(context.getString(R.string.version_date), (String) AppLabelHelper.getMetaData(context, "VERSION_DATE"));

        // versionCode stays 0 when the package name is empty or the lookup throws, so the row then
        // reads "0".
        int versionCode = 0;
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo versionInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (versionInfo != null) {
                    versionCode = versionInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        addInfoRow(context.getString(R.string.version_code), String.valueOf(versionCode));
        addInfoRow(context.getString(R.string.version_name), AppLabelHelper.getVersionName(context));
        // addInfoRow returns the inflated row, so the listener covers the whole row. The (int)
        // cast unboxes the meta-data value and throws if it is null or not an Integer.
        addInfoRow(context.getString(R.string.version_source), String.valueOf((int) AppLabelHelper.getMetaData(context, "VERSION_SOURCE"))).setOnClickListener(clickListener);

        addInfoRow(context.getString(R.string.version_alias), (String) AppLabelHelper.getMetaData(context, "VERSION_ALIAS")).setOnClickListener(clickListener);

        ObserverRegistry.registry.register(lifecycleObserver);
        // The flags are checked after all rows exist, so the optional blocks are set up last.
        if (BuildFlags.testEnabled) {
            showTestLayout();
        }
        if (BuildFlags.spinnerEnabled) {
            showUpgradeSpinner();
        }

        return binding.getRoot();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverRegistry.registry.unregister(lifecycleObserver);
    }

    /**
     * Inflating with a null parent ignores the root layout params from XML. Rows are appended in
     * call order, which fixes their on-screen order.
     */
    public final View addInfoRow(String label, String value) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_sys_item, null, false);
        TextView nameTv = v.findViewById(R.id.name_tv);
        TextView valueTv = v.findViewById(R.id.value_tv);

        nameTv.setText(label);
        valueTv.setText(value);
        binding.listView.addView(v);
        return v;
    }

    public final void showUpgradeSpinner() {
        // The visibility check makes repeat calls no-ops, so the list and listener are built once.
        if (binding.appUpgradeLayout.getVisibility() != View.VISIBLE) {
            binding.appUpgradeLayout.setVisibility(View.VISIBLE);

            // Order is the custom label at index 0, "bdk" at 1, then the first six entries of
            // FloatWindowController.versions, skipping any already present. A versions array
            // shorter than six throws ArrayIndexOutOfBoundsException.
            List<String> list = new ArrayList<>();
            list.add(context.getString(R.string.app_upgrade_custom));
            list.add("bdk");
            String[] versions = FloatWindowController.versions;
            for (int i = 0; i < 6; i++) {
                String version = versions[i];
                if (!list.contains(version)) {
                    list.add(version);
                }
            }

            binding.appUpgradeSp.setItems(list);
            // Index 1 is always "bdk", which is preselected and copied into the disabled edit
            // text.
            binding.appUpgradeSp.setSelectedIndex(1);
            binding.appUpgradeEt.setEnabled(false);
            binding.appUpgradeEt.setText(list.get(1));

            binding.appUpgradeSp.setOnItemSelectedListener(new SpinnerItemListener(this));
        }
    }

    public final void showTestLayout() {
        // Same guard as showUpgradeSpinner: the command listener is attached only when the block
        // is first shown.
        if (binding.commandLayout.getVisibility() != View.VISIBLE) {
            binding.commandLayout.setVisibility(View.VISIBLE);
            binding.commandBtn.setOnClickListener(new VersionClickListener(this, 4));
        }
    }

    /**
     * Returns the trimmed edit-text value when the upgrade block is visible, otherwise "bdk". It
     * returns null after showing a toast when offline, so callers must check for null.
     */
    public static String getSelectedVersion(VersionFragment versionFragment) {
        if (ResourceCompat.isNetworkAvailable(versionFragment.context)) {
            return versionFragment.binding.appUpgradeLayout.getVisibility() == View.VISIBLE ? versionFragment.binding.appUpgradeEt.getText().toString().trim() : "bdk";
        } else {
            ToastHelper.show(versionFragment.context, versionFragment.context.getString(R.string.tip_network_unavailable));
            return null;
        }
    }
}
