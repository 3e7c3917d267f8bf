/*
 * Builds the app settings tab: a working mode switch, a sound mode spinner, a language spinner, a
 * player buffer seek bar, a storage readout and a device model row, each added through addItem and
 * attached to binding.groupListView in one final step. Each control reads its current value from
 * the camera session, BuildFlags or EDogSupport, and hands changes to its own listener object. The
 * storage row is kept in storageItem so updateStorageInfo can refresh it when the tab is built and
 * again each time it is shown.
 */
package com.zallalor.valbenex.ui.fragment;

import util.ResourceCompat;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import settingsui.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.widget.UISeekBar;

import appcore.BuildFlags;
import appcore.ChangeAction;

import app.AppContext;
import app.SelectionListener;

import git.my.camera.core.AssetUtils;
import git.my.camera.core.CameraSession;
import git.my.camera.core.EDogSupport;
import git.my.lib.widget.UISwitchMulti;
import git.my.lib.widget.grouplist.UICommonListItemView;
import git.my.lib.widget.grouplist.UIGroupListView;
import git.my.lib.widget.materialspinner.UIMaterialSpinner;

import fragmentui.SeekBarListener;

public class AppTabFragment extends TabSettingsFragment {
    /**
     * Null until initGroupList runs; updateStorageInfo does nothing before then.
     */
    public UICommonListItemView storageItem;

    /**
     * Writes "available X / total Y" for the external storage volume, each size computed as block
     * size times block count.
     */
    public final void updateStorageInfo() {
        if (this.storageItem != null) {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(path);
            long availableBytes;
            if (Build.VERSION.SDK_INT >= 18) {
                // On API 18 and up the long getters are used.
                availableBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } else {
                // Older devices return int block values, so the product is taken in long after
                // casting; for example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000,
                // which would overflow an int.
                availableBytes = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            }
            String path2 = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs2 = new StatFs(path2);
            long totalBytes;
            if (Build.VERSION.SDK_INT >= 18) {
                totalBytes = statFs2.getBlockSizeLong() * statFs2.getBlockCountLong();
            } else {
                totalBytes = (long) statFs2.getBlockSize() * statFs2.getBlockCount();
            }
            String availableStr = ResourceCompat.formatSize(availableBytes, 2);
            String totalStr = ResourceCompat.formatSize(totalBytes, 2);
            String text = this.context.getString(R.string.settings_app_storage_available) + " " + availableStr + " / " + this.context.getString(R.string.settings_app_storage_total) + " " + totalStr;
            this.storageItem.setDetailText(text);
        }
    }

    @Override
    public final void initGroupList() {
        final Context context = this.context;
        int separatorStyle = UIGroupListView.defaultSeparatorStyle;

        GroupListBuilder builder = new GroupListBuilder(context);
        builder.setTitle(this.context.getString(R.string.tab_settings_app));

        // Working Mode
        UISwitchMulti switchMulti = new UISwitchMulti(this.context);
        switchMulti.setItemsArray(new String[]{"USB1", "USB2", this.context.getString(R.string.settings_app_working_mode_auto)});
        CameraSession cameraSession = AppContext.instance.camera;
        int workingMode = 0;
        // When this check fails, workingMode stays 0 and the first item is selected.
        if (androidx.appcompat.graphics.drawable.a_2.q(cameraSession)) {
            workingMode = cameraSession.getSetting(100, 0);
        }
        // Setting 0 maps to item 0 (USB1), -1 to item 1 (USB2), and any other value to item 2
        // (auto).
        if (workingMode == 0) {
            switchMulti.setCurrentItem(0);
        } else if (workingMode == -1) {
            switchMulti.setCurrentItem(1);
        } else {
            switchMulti.setCurrentItem(2);
        }
        switchMulti.setOnItemSelectedListener(new SelectionListener(15));
        addItem(builder, this.context.getString(R.string.settings_app_working_mode), null, switchMulti);
        // Sound Mode
        UIMaterialSpinner spinner = new UIMaterialSpinner(this.context);
        spinner.setTextColor(ResourceCompat.getColor(this.context, 17170443)); // android.R.color.white
        spinner.setArrowColor(ResourceCompat.getColor(this.context, 17170443));

        String[] items = new String[4];
        for (int i = 0; i < 4; i++) {
            // The label comes from the localized context when one is set, otherwise from the app
            // context, giving " <label>  1 " through " <label>  4 ".
            Context ctx = AssetUtils.localizedContext;
            if (ctx == null) {
                ctx = AssetUtils.appContext;
            }
            String title = ctx.getString(R.string.settings_app_sound_mode);
            items[i] = String.format(" %s  %d ", title, i + 1);
        }
        spinner.setItems(items);

        String soundModeStr = BuildFlags.soundMode;
        int index = 0;
        // Finds soundMode among the first four soundModes entries; if none match, index is reset
        // to 0 so the first item is selected.
        while (true) {
            if (index >= 4) {
                index = 0;
                break;
            }
            String[] modes = BuildFlags.soundModes;
            if (modes[index].equals(soundModeStr)) {
                break;
            }
            index++;
        }
        spinner.setSelectedIndex(index);
        spinner.setOnItemSelectedListener(new SelectionListener(16));
        addItem(builder, this.context.getString(R.string.settings_app_sound_mode), null, spinner);

        // Language
        UIMaterialSpinner languageSpinner = new UIMaterialSpinner(this.context);
        languageSpinner.setTextColor(ResourceCompat.getColor(this.context, 17170443));
        languageSpinner.setArrowColor(ResourceCompat.getColor(this.context, 17170443));

        String[] names = BuildFlags.context.getResources().getStringArray(git.my.camera.core.R.array.app_language_names);
        String[] langItems = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            langItems[i] = androidx.appcompat.graphics.drawable.a_2.h("    ", names[i], "    ");
        }
        languageSpinner.setItems(langItems);

        String currentLang = EDogSupport.currentLanguage;
        // The index found in the values array selects the spinner item built from the names array,
        // so both arrays must list languages in the same order.
        String[] langValues = BuildFlags.context.getResources().getStringArray(git.my.camera.core.R.array.app_language_values);

        int langIndex = 0;
        for (int i = 0; i < langValues.length; i++) {
            // If the current language is not in the list, langIndex stays 0.
            if (currentLang.equals(langValues[i])) {
                langIndex = i;
                break;
            }
        }
        languageSpinner.setSelectedIndex(langIndex);
        languageSpinner.setOnItemSelectedListener(new ChangeAction(11, this));
        addItem(builder, this.context.getString(R.string.settings_app_language), null, languageSpinner);

        // Player Buffer Size SeekBar
        UISeekBar seekBar = new UISeekBar(this.context);
        // Progress 0 to 40 stands for buffer sizes 10 to 50, so a size of 25 sets progress 15;
        // sizes below 10 leave the default progress.
        seekBar.setMax(40);
        int bufferSize = BuildFlags.playerBufferSize;
        if (bufferSize >= 10) {
            seekBar.setProgress(bufferSize - 10);
        }
        // Width is three fifths of the width BaseFragment read from the intent (1000 gives 600);
        // -2 is WRAP_CONTENT for the height.
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams((this.fragmentWidth * 3) / 5, -2);
        seekBar.setLayoutParams(lp);

        // The detail text starts as "M" plus the size, for example "M25", and the row is passed to
        // the seek bar listener.
        UICommonListItemView detailItem = addItem(builder, this.context.getString(R.string.settings_app_player_buffer_size), "M" + BuildFlags.playerBufferSize, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(detailItem, 0));

        // Storage Info
        this.storageItem = addItem(builder, this.context.getString(R.string.settings_app_storage), "", null);
        // The row is added with empty detail text and filled in straight away.
        updateStorageInfo();

        // Model Info
        String modelInfo = this.context.getString(R.string.settings_app_model);
        // The model name goes on the first line; the release and API level go on the second.
        String deviceModel = Build.MODEL;
        Integer sdkVersion = Build.VERSION.SDK_INT;
        String versionInfo = String.format("Android %s (API %d)", Build.VERSION.RELEASE, sdkVersion);
        addItem(builder, modelInfo, deviceModel + "\n" + versionInfo, null);

        builder.addTo(this.binding.groupListView);
    }

    @Override
    public final void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        if (!hide) {
            // Free space can change while the tab is hidden, so it is recomputed each time the tab
            // is shown.
            updateStorageInfo();
        }
    }
}
