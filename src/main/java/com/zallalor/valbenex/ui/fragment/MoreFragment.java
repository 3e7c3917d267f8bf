/*
 * Builds the "more" settings group. Three switches start from the current AppSettings flags for
 * showing the map, speed and altitude views on the preview. A button row carries the offline map
 * name. Each control gets its own numbered CheckedAction or ClickAction listener and is added as a
 * row through the inherited addItem, and the finished group is attached to the list view in one
 * step at the end.
 */
package com.zallalor.valbenex.ui.fragment;

import actions.ClickAction;

import groups.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISwitch;

import config.AppSettings;

import listeners.CheckedAction;

/**
 * <p>Fragment for "more" settings</p>
 */
public class MoreFragment extends TabSettingsFragment {

    @Override
    public final void buildItems() {
        // One variable is reused for all three switches, but each block makes a new UISwitch
        // first, so every row keeps its own switch and listener.
        UISwitch switchView;
        GroupListBuilder groupBuilder = new GroupListBuilder(context);

        groupBuilder.setTitle(context.getString(R.string.group_setting_more));

        switchView = new UISwitch(context);
        // Each switch starts from the value the flag holds when the view is built, so a flag
        // changed elsewhere shows only after the view is built again.
        switchView.setChecked(AppSettings.showMapView);
        switchView.setOnCheckedChangeListener(new CheckedAction(5));
        addItem(groupBuilder, context.getString(R.string.settings_app_show_map_view), context.getString(R.string.settings_app_show_on_preview), switchView);

        switchView = new UISwitch(context);
        switchView.setChecked(AppSettings.showSpeedView);
        switchView.setOnCheckedChangeListener(new CheckedAction(6));
        addItem(groupBuilder, context.getString(R.string.settings_app_show_speed_view), context.getString(R.string.settings_app_show_on_preview), switchView);

        switchView = new UISwitch(context);
        switchView.setChecked(AppSettings.showAltitudeView);
        switchView.setOnCheckedChangeListener(new CheckedAction(7));
        addItem(groupBuilder, context.getString(R.string.settings_app_show_altitude_view), context.getString(R.string.settings_app_show_on_preview), switchView);

        UIButton buttonView = new UIButton(context);
        buttonView.setText(R.string.map_offline_name);
        buttonView.setOnClickListener(new ClickAction(15, this));
        // A null detail leaves the button row with only its title, which matches the button's own
        // text.
        addItem(groupBuilder, context.getString(R.string.map_offline_name), null, buttonView);

        // The group goes into the list only after all four rows are in it.
        groupBuilder.addTo(binding.groupListView);
    }

}
