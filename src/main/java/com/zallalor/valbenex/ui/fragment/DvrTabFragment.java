/*
 * Builds the DVR's general settings screen at runtime from a list of MySetting descriptors
 * supplied by the camera manager. onCreateView first draws the cached descriptors and then
 * requests LOAD_SETTINGS; when that finishes, onSettingsLoaded rebuilds the list from the fresh
 * descriptors. Each row is stored in itemViews under its setting id and each accessory widget is
 * tagged with that id, which lets onSettingChanged update a single row when the camera reports a
 * new value. The settings list mirrors the last descriptor list so findSetting and
 * postSettingValue can look settings up by id, and a debug switch row is appended whose visibility
 * follows the build flag or the camera config's debug field.
 */
package com.zallalor.valbenex.ui.fragment;

import compat.ResourceCompat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import groups.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISeekBar;
import com.zallalor.valbenex.ui.widget.UISwitch;

import common.BuildFlags;

import app.AppContext;

import seekbar.SeekBarListener;

import git.my.camera.core.CameraConfig;
import git.my.camera.core.MySetting;
import git.my.camera.core.CameraAction;
import git.my.camera.core.SettingType;
import git.my.camera.core.CallbackState;
import git.my.camera.core.CameraCallback;
import git.my.lib.widget.UISwitchMulti;
import git.my.lib.widget.grouplist.UICommonListItemView;
import git.my.lib.widget.materialspinner.UIMaterialSpinner;

import click.ActivityClickListener2;

import listener.SpinnerSelectListener;
import listener.SwitchCheckListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DvrTabFragment extends TabSettingsFragment {
    /**
     * Debug row appended by buildSettingItems; null until built and after onDestroyView, which the
     * visibility updates check.
     */
    public UICommonListItemView debugItem;
    /**
     * Latest camera config, used to preset the debug switch and to decide whether the debug row is
     * shown.
     */
    public CameraConfig cameraConfig;
    /**
     * All descriptors from the last non-empty list, hidden ones included, searched by findSetting.
     */
    public final ArrayList<MySetting> settings = new ArrayList<>();
    /**
     * Row for each drawn setting, keyed by setting id; groups, hidden settings and types that get
     * no widget have no entry.
     */
    public final HashMap<Integer, UICommonListItemView> itemViews = new HashMap<>();

    /**
     * Posts only when a setting with id i exists and its stored index differs from i2; it then
     * writes i2 into value, not index, and posts the whole descriptor. Example: stored index 1 and
     * i2 of 2 posts value 2, while i2 of 1 posts nothing.
     */
    public static void postSettingValue(DvrTabFragment dvrTabFragment, int i, int i2) {
        MySetting findSetting = dvrTabFragment.findSetting(i);
        if (findSetting != null && findSetting.index != i2) {
            findSetting.value = i2;
            AppContext.runtime.cameraManager.postSetting(findSetting);
        }
    }

    /**
     * Rows come from setting descriptors in buildSettingItems rather than from a fixed layout, so
     * nothing is built here.
     */
    @Override
    public final void buildItems() {
    }

    @Override
    public final void onPostResult(CameraCallback cameraCallback, CameraAction aAction, CallbackState state, int i, int i2, Object obj) {
        // Both loading and posting settings drive the same loading view; VALID and BEGIN show it
        // and END, DONE and TIMED hide it.
        if (aAction != CameraAction.LOAD_SETTINGS && aAction != CameraAction.POST_SETTINGS) return;
        if (state == CallbackState.VALID || state == CallbackState.BEGIN) {
            binding.loadingView.setVisibility(View.VISIBLE);
        } else if (state == CallbackState.END || state == CallbackState.DONE || state == CallbackState.TIMED) {
            hideLoading();
        }
    }

    @Override
    public final void onConfigChanged(CameraCallback cameraCallback, CameraConfig config) {
        // The config is kept even before the debug row exists, so buildSettingItems can use it
        // later.
        this.cameraConfig = config;
        if (this.debugItem == null) return;
        this.debugItem.setVisibility(!BuildFlags.debug && (config == null || !config.debug) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onSettingsLoaded(CameraCallback cameraCallback, CameraAction aAction, CallbackState state, int i, List list) {
        if (aAction != CameraAction.LOAD_SETTINGS) return;
        // Only the DONE state rebuilds the list; the loading view is hidden after the rebuild.
        if (state == CallbackState.DONE) {
            buildSettingItems(list);
            hideLoading();
        }
    }

    @Override
    public final void onSettingChanged(CameraCallback cameraCallback, CameraAction aAction, CallbackState state, int i, MySetting setting) {
        if (aAction != CameraAction.LOAD_SETTINGS && aAction != CameraAction.POST_SETTINGS) return;
        // BEGIN carries no value to show; only END and DONE with a non-null setting update a row.
        if (state == CallbackState.BEGIN) return;
        if ((state == CallbackState.END || state == CallbackState.DONE) && setting != null) {
            UICommonListItemView item = this.itemViews.get(setting.id);
            if (item == null) return;
            // Group headers have no widget to update.
            if (setting.type == SettingType.GROUP) return;
            if (setting.type == SettingType.TEXT) {
                item.setDetailText(setting.text);
                return;
            }
            // Finds the widget through the Integer tag set in buildSettingItems.
            View view = item.getAccessoryContainerView().findViewWithTag(setting.id);
            if (view == null) return;
            if (setting.type == SettingType.BUTTON) {
                if (!(view instanceof UIButton)) return;
                ((UIButton) view).setText(setting.text);
            } else if (setting.type == SettingType.OPTION) {
                // The stored descriptor takes the reported index and value before the widget type
                // is checked, so postSettingValue compares against the reported index even when
                // the row widget does not match.
                MySetting findSetting = findSetting(setting.id);
                if (findSetting == null) return;
                findSetting.index = setting.index;
                findSetting.value = setting.value;
                if (!(view instanceof UIMaterialSpinner)) return;
                UIMaterialSpinner uMtSpinner = (UIMaterialSpinner) view;
                if (!findSetting.isIndexValid()) return;
                uMtSpinner.setSelectedIndex(findSetting.index);
            } else if (setting.type == SettingType.SWITCH_VIEW) {
                MySetting findSetting = findSetting(setting.id);
                if (findSetting == null) return;
                findSetting.index = setting.index;
                findSetting.value = setting.value;
                if (!(view instanceof UISwitch)) return;
                UISwitch uSwitch = (UISwitch) view;
                if (!findSetting.isIndexValid()) return;
                // The switch is checked when the item at the current index has a nonzero value,
                // the same rule buildSettingItems uses.
                MySetting.Item settingItem = findSetting.getItem(findSetting.index);
                boolean checked = false;
                if (settingItem != null && settingItem.value != 0) {
                    checked = true;
                }
                uSwitch.setChecked(checked);
            } else if (setting.type == SettingType.SWITCH_MULTI) {
                MySetting findSetting = findSetting(setting.id);
                if (findSetting == null) return;
                findSetting.index = setting.index;
                findSetting.value = setting.value;
                if (!(view instanceof UISwitchMulti)) return;
                UISwitchMulti uSwitchMulti = (UISwitchMulti) view;
                if (!findSetting.isIndexValid()) return;
                uSwitchMulti.setCurrentItem(findSetting.index);
            }
        }
    }

    /**
     * Linear scan returning the first setting with the id, or null when none matches; with
     * duplicate ids the later ones are never found.
     */
    public final MySetting findSetting(int id) {
        Iterator<MySetting> it = this.settings.iterator();
        MySetting setting;
        do {
            if (!it.hasNext()) return null;
            setting = it.next();
        } while (setting.id != id);
        return setting;
    }

    public final void buildSettingItems(List<MySetting> list) {
        UISwitch debugSwitch;
        UISwitch uSwitch;
        // A null or empty list leaves the current rows and descriptors untouched.
        if (list == null || list.isEmpty()) return;
        binding.listContainer.removeAllViews();
        this.itemViews.clear();
        this.settings.clear();
        // The full list is kept, including invisible settings, so lookups by id still find them.
        this.settings.addAll(list);
        GroupListBuilder groupListBuilder = null;
        for (MySetting setting : list) {
            if (!setting.visible) continue;
            // Each visible group header starts a new builder and attaches the previous one, so
            // rows land in the group that precedes them in the list.
            if (setting.type == SettingType.GROUP) {
                if (groupListBuilder != null) {
                    groupListBuilder.attachTo(binding.listContainer);
                }
                String str = setting.title;
                if (TextUtils.isEmpty(setting.description)) {
                    groupListBuilder = new GroupListBuilder(context);
                    groupListBuilder.setTitle(str);
                } else {
                    String str2 = setting.description;
                    groupListBuilder = new GroupListBuilder(context);
                    // With a description the title reads, e.g., "Video (Front) ".
                    groupListBuilder.setTitle(str + " (" + str2 + ") ");
                }
            } else {
                if (setting.type == SettingType.TEXT) {
                    // Non-group settings listed before the first visible group are skipped because
                    // no builder exists yet.
                    if (groupListBuilder != null) {
                        UICommonListItemView uMtListItem = binding.listContainer.createItemView(setting.title);
                        uMtListItem.setAccessoryType(0);
                        uMtListItem.setDetailText(setting.text);
                        groupListBuilder.addView(uMtListItem, null);
                        // Text rows are keyed by id but carry no tagged widget; onSettingChanged
                        // updates them through setDetailText.
                        this.itemViews.put(setting.id, uMtListItem);
                    }
                } else if (groupListBuilder != null) {
                    View uButton;
                    if (setting.type == SettingType.BUTTON) {
                        UIButton uButton2 = new UIButton(context);
                        uButton2.setText(setting.text);
                        // Only the button whose id equals the GET_WIFI_INFO action value gets a
                        // click listener.
                        if (setting.id == CameraAction.GET_WIFI_INFO.value) {
                            uButton2.setOnClickListener(new ActivityClickListener2(5, this, setting));
                        }
                        uButton = uButton2;
                    } else if (setting.type == SettingType.OPTION) {
                        UIMaterialSpinner uMtSpinner = new UIMaterialSpinner(context);
                        uMtSpinner.setTextColor(ResourceCompat.getColor(this.context, 17170443));
                        uMtSpinner.setArrowColor(ResourceCompat.getColor(this.context, 17170443));
                        ArrayList<MySetting.Item> arrayList = setting.items;
                        String[] strArr = new String[arrayList.size()];
                        for (int i2 = 0; i2 < arrayList.size(); i2++) {
                            strArr[i2] = arrayList.get(i2).name;
                        }
                        uMtSpinner.setItems(strArr);
                        // The selection is set only for a valid index; otherwise the spinner keeps
                        // its default.
                        if (setting.isIndexValid()) {
                            uMtSpinner.setSelectedIndex(setting.index);
                        }
                        uMtSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
                        uButton = uMtSpinner;
                    } else if (setting.type == SettingType.SWITCH_VIEW) {
                        UISwitch uSwitch2 = new UISwitch(context);
                        if (setting.isIndexValid()) {
                            MySetting.Item settingItem = setting.getItem(setting.index);
                            debugSwitch = uSwitch2;
                            boolean checked = false;
                            if (settingItem != null && settingItem.value != 0) {
                                checked = true;
                            }
                            debugSwitch.setChecked(checked);
                        }
                        uSwitch2.setOnCheckedChangeListener(new SwitchCheckListener(this, 0));
                        uButton = uSwitch2;
                    } else if (setting.type == SettingType.SWITCH_MULTI) {
                        UISwitchMulti uSwitchMulti = new UISwitchMulti(context);
                        ArrayList<MySetting.Item> arrayList2 = setting.items;
                        String[] strArr2 = new String[arrayList2.size()];
                        for (int i3 = 0; i3 < arrayList2.size(); i3++) {
                            strArr2[i3] = arrayList2.get(i3).name;
                        }
                        uSwitchMulti.setItemsArray(strArr2);
                        if (setting.isIndexValid()) {
                            uSwitchMulti.setCurrentItem(setting.index);
                        }
                        uSwitchMulti.setOnItemSelectedListener(new SpinnerSelectListener(this));
                        uButton = uSwitchMulti;
                    } else if (setting.type == SettingType.RANGE) {
                        UISeekBar uSeekBar = new UISeekBar(context);
                        // The seek bar is two thirds of the fragment width, e.g. 720 pixels for a
                        // width of 1080.
                        uSeekBar.setLayoutParams(new ViewGroup.LayoutParams(fragmentWidth * 2 / 3, -2));
                        // The descriptor's value serves as the maximum and its progress field as
                        // the position.
                        uSeekBar.setMax(setting.value);
                        uSeekBar.setProgress(setting.progress);
                        uSeekBar.setOnSeekBarChangeListener(new SeekBarListener(3, this));
                        uButton = uSeekBar;
                    } else {
                        // Types not handled here produce no row.
                        uButton = null;
                    }
                    if (uButton != null) {
                        // This Integer tag is what onSettingChanged searches for with
                        // findViewWithTag.
                        uButton.setTag(Integer.valueOf(setting.id));
                        UICommonListItemView itemView = addItem(groupListBuilder, setting.title, null, uButton);
                        this.itemViews.put(setting.id, itemView);
                    }
                }
            }
        }
        // The debug switch goes into the last group, so no debug row is built when no visible
        // group exists.
        if (groupListBuilder != null) {
            uSwitch = new UISwitch(context);
            if (cameraConfig != null && cameraConfig.debug) {
                uSwitch.setChecked(true);
            } else {
                uSwitch.setChecked(false);
            }
            // Attached after the initial setChecked so building the row does not reach the
            // listener.
            uSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this, 1));
            debugItem = addItem(groupListBuilder, context.getString(R.string.tab_debug), null, uSwitch);
            // The last group is attached only after the debug row is added to it, which is why the
            // loop leaves it unattached.
            groupListBuilder.attachTo(binding.listContainer);
            // The debug row shows when the debug build flag is set or the camera config reports
            // debug.
            debugItem.setVisibility(!BuildFlags.debug && (cameraConfig == null || !cameraConfig.debug) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View createView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The config is read before building so the debug switch starts in the right state.
        this.cameraConfig = AppContext.runtime.cameraManager.getConfigCamera();
        // Draws the cached descriptors at once; the request that follows refreshes them through
        // onSettingsLoaded.
        buildSettingItems(AppContext.runtime.cameraManager.getSettingItems(0));
        AppContext.runtime.cameraManager.sendRequest(CameraAction.LOAD_SETTINGS, 0, 0, null);
        return createView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing debugItem stops onConfigChanged and onHiddenChanged from touching a destroyed
        // view.
        debugItem = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        boolean visible = false;
        super.onHiddenChanged(hidden);
        // Re-applies the debug row rule whenever the tab becomes visible.
        if (!hidden && debugItem != null) {
            View view = debugItem;
            if (BuildFlags.debug || (cameraConfig != null && cameraConfig.debug)) {
                visible = true;
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
