/*
 * Builds the settings group for the SDK developer tab. It creates a group titled for that tab and
 * attaches it to the inherited group list view.
 */
package com.zallalor.valbenex.ui.fragment;

import groups.GroupListBuilder;

import com.zallalor.valbenex.R;

import java.text.SimpleDateFormat;

import sdk.DateFormats;
import sdk.MapProvider;

/**
 * <p>Fragment for the SDK developer tab</p>
 */
public class SDKFragment extends TabSettingsFragment {

    /**
     * Kept in a field, so the group built by buildItems can still be reached after the view is
     * created.
     */
    public GroupListBuilder builder;

    @Override
    public final void buildItems() {
        builder = new GroupListBuilder(context);
        builder.setTitle(context.getString(R.string.developer_tab_sdk));

        for (MapProvider mapProvider : MapProvider.values()) {
            SimpleDateFormat f = DateFormats.DATE_FORMAT;
        }

        builder.addTo(binding.groupListView);
    }

}
