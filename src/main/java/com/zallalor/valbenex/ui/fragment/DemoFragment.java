/*
 * Builds the demo tab as a titled group list with one row per developer demo screen, each row
 * holding an open button that gets an ActivityClickListener2 bound to that screen's class.
 */
package com.zallalor.valbenex.ui.fragment;

import android.content.Context;

import group.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.MapOfflineActivity;
import com.zallalor.valbenex.ui.developer.AppUtilsActivity;
import com.zallalor.valbenex.ui.developer.HttpUtilsActivity;
import com.zallalor.valbenex.ui.developer.InstalledPackagesActivity;
import com.zallalor.valbenex.ui.developer.MapLocationInfoActivity;
import com.zallalor.valbenex.ui.developer.MapLocationPointActivity;
import com.zallalor.valbenex.ui.developer.MapLocationTraceActivity;
import com.zallalor.valbenex.ui.developer.SpeedViewExamplesActivity;
import com.zallalor.valbenex.ui.widget.UIButton;

import git.my.lib.widget.grouplist.UIGroupListView;

import action.ActivityClickListener2;

public class DemoFragment extends TabSettingsFragment {

    /**
     * Set in buildItems and read by addActivityButton, so it must be assigned before any button is
     * added.
     */
    public GroupListBuilder groupBuilder;

    @Override
    public final void buildItems() {
        Context context = this.context;
        int style = UIGroupListView.DEFAULT_STYLE;
        GroupListBuilder builder = new GroupListBuilder(context);
        builder.setTitle(this.context.getString(R.string.developer_tab_demo));
        // Assigned before the addActivityButton calls below because each of them reads this field.
        this.groupBuilder = builder;
        addActivityButton(InstalledPackagesActivity.class, R.string.developer_demo_installed_packages);
        addActivityButton(AppUtilsActivity.class, R.string.developer_app_utils);
        addActivityButton(HttpUtilsActivity.class, R.string.developer_http_utils);
        addActivityButton(SpeedViewExamplesActivity.class, R.string.developer_speed_view_examples);
        addActivityButton(MapLocationInfoActivity.class, R.string.developer_map_location_info);
        addActivityButton(MapLocationPointActivity.class, R.string.developer_map_location_point);
        addActivityButton(MapLocationTraceActivity.class, R.string.developer_map_location_trace);
        addActivityButton(MapOfflineActivity.class, R.string.map_offline_name);
        // The style is set only after all rows are added.
        this.groupBuilder.setStyle(LayoutBinding.STYLE);
    }

    /**
     * Relies on buildItems having set groupBuilder first; each call adds one row titled by the
     * string at titleId, with the button as the row's control.
     */
    public final void addActivityButton(Class contextClass, int titleId) {
        UIButton button = new UIButton(this.context);
        button.setText(R.string.developer_tab_demo_open);
        button.setOnClickListener(new ActivityClickListener2(4, this, contextClass));
        addItem(this.groupBuilder, this.context.getString(titleId), null, button);
    }
}
