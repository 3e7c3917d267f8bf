/*
 * Shows a settings group that mirrors the shared AppStore.dogState: a master switch, four mode
 * switches, and a row holding an update button and a download button under an app summary item.
 * buildItems creates the widgets and keeps them in fields. refreshItems and onStatesChanged later
 * update those same fields, so both depend on buildItems having run. The fragment registers itself
 * as a DogStateListener in onCreateView and unregisters in onDestroyView. It re-reads the state
 * with refresh before redrawing on resume or when it becomes visible again, while onLoadingStarted
 * and onStatesChanged together drive a one-second loading indicator through tabCallback.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import callback.ClickAction;
import callback.TabCallback;

import section.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISwitch;

import store.AppStore;
import store.DogState;
import store.DogStateListener;

import listener.ConnectClickListener;

import git.my.lib.widget.grouplist.UICommonListItemView;

import handler.CheckedChangeHandler;

import action.CheckedAction;

public class EDogFragment extends TabSettingsFragment implements DogStateListener {
    public UISwitch backgroundSwitch;
    public UICommonListItemView backgroundItem;

    public UISwitch roadSwitch;
    public UICommonListItemView roadItem;

    public UISwitch dogSwitch;
    public UICommonListItemView dogItem;

    public UISwitch warnSwitch;
    public UICommonListItemView warnItem;
    
    public UIButton updateButton;
    public UIButton downloadButton;
    public UICommonListItemView appItem;

    public UISwitch enableSwitch;
    /**
     * One shared Runnable instance, so removeCallbacks in onLoadingStarted, onStatesChanged and
     * onDestroyView cancels exactly the post made in onLoadingStarted.
     */
    public final TabCallback tabCallback = new TabCallback(16, this);

    @Override
    public final void onVisibilityChanged(boolean z) {
    }

    @Override
    public final void onLoadingStarted() {
        UISwitch uISwitch = this.enableSwitch;
        // The null check skips the loading step when buildItems has not yet created the switch
        // that hosts the delayed callback.
        if (uISwitch != null) {
            // Cancelling first keeps a single pending callback, so repeated loading starts restart
            // the one-second window instead of stacking posts.
            uISwitch.removeCallbacks(this.tabCallback);
            // show the loading view; tabCallback runs after one second unless new states arrive first
            this.binding.loadingView.setVisibility(View.VISIBLE);
            this.enableSwitch.postDelayed(this.tabCallback, 1000L);
        }
    }

    @Override
    public final void onStatesChanged(int background, int road, int dog, int warn) {
        UISwitch uISwitch = this.enableSwitch;
        if (uISwitch != null) {
            uISwitch.removeCallbacks(this.tabCallback);
            this.hideLoading();
        }
        SwitchCompat switchCompat = this.backgroundSwitch;
        // A null switch means buildItems has not run yet, and the update is then dropped rather
        // than kept for later.
        if (switchCompat != null && background != -1) {
            switchCompat.setChecked(background == 0);
        }
        SwitchCompat switchCompat2 = this.roadSwitch;
        if (switchCompat2 != null && road != -1) {
            switchCompat2.setChecked(road == 0);
        }
        SwitchCompat switchCompat3 = this.dogSwitch;
        if (switchCompat3 != null && dog != -1) {
            switchCompat3.setChecked(dog == 0);
        }
        SwitchCompat switchCompat4 = this.warnSwitch;
        if (switchCompat4 != null && warn != -1) {
            switchCompat4.setChecked(warn == 0);
        }
    }

    @Override
    public final void onLevelsChanged(int i, int i2, int i3) {
    }

    @Override
    public final void buildItems() {
        DogState dogState = AppStore.dogState;
        dogState.refresh();
        GroupListBuilder groupListBuilderB = new GroupListBuilder(this.context);
        groupListBuilderB.setTitle(this.context.getString(R.string.group_setting_edog));

        UISwitch switchCompat = this.enableSwitch = new UISwitch(this.context);
        // The master switch starts on only when the feature is enabled and versionCode is
        // positive, the same test refreshItems uses to show the mode rows; enabled with
        // versionCode 0 starts unchecked.
        switchCompat.setChecked(dogState.enabled && dogState.versionCode > 0);
        addItem(groupListBuilderB, this.context.getString(R.string.item_setting_edog_switch), null, switchCompat);
        // Listeners are attached after setChecked, so setting the initial position does not invoke
        // the handler; the same order is kept for each switch below.
        switchCompat.setOnCheckedChangeListener(new CheckedChangeHandler(1, this));

        UISwitch switchCompat2 = new UISwitch(this.context);
        // Mode values follow the onStatesChanged convention, in which 0 means on.
        switchCompat2.setChecked(dogState.backgroundMode == 0);
        this.backgroundSwitch = switchCompat2;
        this.backgroundItem = addItem(groupListBuilderB, this.context.getString(R.string.extra_setting_result_background_dog), null, switchCompat2);
        switchCompat2.setOnCheckedChangeListener(new CheckedAction(1));

        UISwitch switchCompat3 = new UISwitch(this.context);
        switchCompat3.setChecked(dogState.roadMode == 0);
        this.roadSwitch = switchCompat3;
        this.roadItem = addItem(groupListBuilderB, this.context.getString(R.string.extra_setting_result_road), null, switchCompat3);
        switchCompat3.setOnCheckedChangeListener(new CheckedAction(2));

        UISwitch switchCompat4 = new UISwitch(this.context);
        switchCompat4.setChecked(dogState.dogMode == 0);
        this.dogSwitch = switchCompat4;
        this.dogItem = addItem(groupListBuilderB, this.context.getString(R.string.extra_setting_result_dog), null, switchCompat4);
        switchCompat4.setOnCheckedChangeListener(new CheckedAction(3));

        UISwitch switchCompat5 = new UISwitch(this.context);
        switchCompat5.setChecked(dogState.warnMode == 0);
        this.warnSwitch = switchCompat5;
        this.warnItem = addItem(groupListBuilderB, this.context.getString(R.string.extra_setting_result_warn), null, switchCompat5);
        switchCompat5.setOnCheckedChangeListener(new CheckedAction(4));
        
        
        //add update button and download button
        LinearLayout ll = new LinearLayout(this.context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        UIButton btnUpdate = this.updateButton = new UIButton(this.context);
        this.updateButton.setOnClickListener(new ConnectClickListener(6));
        // -2 is WRAP_CONTENT; with weight 1.0 on both buttons the row's spare width is split
        // equally between them, each with a 2-pixel margin on every side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.weight = 1.0f;
        layoutParams.setMargins(2, 2, 2, 2);//set margin for button
        ll.addView(btnUpdate, layoutParams);
        
        UIButton btnDownload = this.downloadButton = new UIButton(this.context);
        this.downloadButton.setOnClickListener(new ClickAction(12, this));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.weight = 1.0f;
        lp.setMargins(2, 2, 2, 2);//set margin for button
        ll.addView(btnDownload, lp);
        
        // The item title starts empty; refreshItems fills in either the app name or the app-name
        // resource text, along with the version or uninstalled detail.
        this.appItem = addItem(groupListBuilderB, "", null, ll);
        this.appItem.setOrientation(LinearLayout.HORIZONTAL);


        // Nothing appears until the group is added to the list view, so every item must be added
        // before this call.
        groupListBuilderB.addTo(this.binding.groupListView);
    }

    /**
     * Must run after buildItems, since it uses the stored widgets without null checks. A non-empty
     * appName counts as installed: for appName "Maps" and version "5.1" the update button reads
     * Maps, the download button offers an upgrade and the detail shows V5.1. Otherwise the update
     * button is hidden and the download button offers the installation package.
     */
    public final void refreshItems() {
        DogState dogState = AppStore.dogState;
        if (!TextUtils.isEmpty(dogState.appName)) {
            this.updateButton.setVisibility(View.VISIBLE);
            this.updateButton.setText(dogState.appName);
            this.downloadButton.setText(R.string.amap_auto_app_detect_upgrade);
            this.appItem.setText(dogState.appName);
            this.appItem.setDetailText("V" + dogState.version);
        }
        else
        {
            this.updateButton.setVisibility(View.GONE);
            this.updateButton.setText("");
            this.downloadButton.setText(R.string.amap_auto_app_download_installation_package);
            this.appItem.setText(context.getString(R.string.amap_auto_app_name));
            this.appItem.setDetailText(context.getString(R.string.amap_auto_app_uninstalled));
        }
        
        // Without an enabled state and a positive versionCode, the four mode switches are disabled
        // and their rows set to GONE, which also removes their space from the list.
        if(dogState.enabled && dogState.versionCode  > 0)
        {
            backgroundSwitch.setEnabled(true);
            roadSwitch.setEnabled(true);
            dogSwitch.setEnabled(true);
            warnSwitch.setEnabled(true);
            
            backgroundItem.setVisibility(View.VISIBLE);
            roadItem.setVisibility(View.VISIBLE);
            dogItem.setVisibility(View.VISIBLE);
            warnItem.setVisibility(View.VISIBLE);
        }
        else
        {
            backgroundSwitch.setEnabled(false);
            roadSwitch.setEnabled(false);
            dogSwitch.setEnabled(false);
            warnSwitch.setEnabled(false);
            
            backgroundItem.setVisibility(View.GONE);
            roadItem.setVisibility(View.GONE);
            dogItem.setVisibility(View.GONE);
            warnItem.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // State callbacks can reach the fragment from here on; the null checks in onLoadingStarted
        // and onStatesChanged cover callbacks that arrive before the switches exist.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        AppStore.dogState.listeners.add(this);
        return onCreateView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // A pending delayed callback is cancelled so it does not fire after the view is gone, and
        // the listener registration from onCreateView is undone.
        UISwitch uISwitch = this.enableSwitch;
        if (uISwitch != null) {
            uISwitch.removeCallbacks(this.tabCallback);
        }
        AppStore.dogState.listeners.remove(this);
    }

    @Override
    public final void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        // z is true when hiding; the state is re-read and the buttons and rows redrawn only when
        // the fragment becomes visible.
        if (!z) {
            AppStore.dogState.refresh();
            refreshItems();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppStore.dogState.refresh();
        refreshItems();
    }
}
