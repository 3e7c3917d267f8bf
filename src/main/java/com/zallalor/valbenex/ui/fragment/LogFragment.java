/*
 * Builds the log settings screen from the current Logger.config. It has a general group with tag,
 * master switch, level spinner, one switch per level, and thread and stack-depth options, then
 * groups for console, file and on-screen view logging, and a debug row of level buttons. Widgets
 * are seeded from the config, then every switch shares checkedListener and every spinner shares
 * selectionListener. configListener is registered on Logger.config in onCreateView and removed in
 * onDestroyView, so the fragment receives config changes only while its view exists.
 */
package com.zallalor.valbenex.ui.fragment;

import util.ResourceCompat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callback.ClickAction;
import callback.TabCallback;

import section.GroupListBuilder;

import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISwitch;

import store.SelectionListener;

import git.my.lib.R;
import git.my.lib.widget.materialspinner.UIMaterialSpinner;

import handler.CheckedChangeHandler;

import action.LogConfigListener;
import action.LevelClickListener;

import java.util.ArrayList;

import log.LogConfig;
import log.Logger;

public class LogFragment extends TabSettingsFragment {
    /**
     * Index i names level i + 2, so VERBOSE is level 2 and ASSERT is level 7, matching the
     * isLevelEnabled arguments in buildItems.
     */
    public static final String[] LEVEL_NAMES = {"VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};
    /**
     * Entry i is the text for depth i, so a stored depth maps straight to its spinner index.
     */
    public static final String[] STACK_DEPTHS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Spinner choices; indexOf finds the stored config value among them to pick the selected
     * entry.
     */
    public static final int[] LOG_DAYS = {7, 15, 30, 60, 90};
    /**
     * Byte counts of 1, 2, 4 and 8 MiB, since 1048576 is 2 to the 20th.
     */
    public static final int[] LOG_SIZES = {1048576, 2097152, 4194304, 8388608};
    public static final int[] LOG_COUNTS = {100, 200, 500, 1000};
    public int index;
    public final CheckedChangeHandler checkedListener = new CheckedChangeHandler(2, this);
    public final SelectionListener selectionListener = new SelectionListener(19);
    public final LogConfigListener configListener = new LogConfigListener(0, this);
    public final TabCallback tabCallback = new TabCallback(18, this);

    /**
     * Each button gets wrap-content width and weight 1.0, so buttons added to the same row share
     * its spare width equally; the click handler receives both the level number and its label.
     */
    public final void addLevelButton(LinearLayout linearLayout, String str, int i) {
        UIButton uIButton = new UIButton(this.context);
        uIButton.setText(str);
        uIButton.setOnClickListener(new LevelClickListener(i, str));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.weight = 1.0f;
        layoutParams.setMargins(2, 2, 2, 2);
        linearLayout.addView(uIButton, layoutParams);
    }

    // position of key in value, or 0 when it is missing
    public static int indexOf(int[] value, int key) {
        for (int i = 0; i < value.length; i++) {
            if (value[i] == key) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final void buildItems() {
        LogConfig logConfig = Logger.config;
        GroupListBuilder groupListBuilderB = new GroupListBuilder(this.context);
        groupListBuilderB.setTitle(this.context.getString(R.string.config_log));
        // The tag row shows the current tag as detail, and its text view gets its own click
        // handler.
        addItem(groupListBuilderB, this.context.getString(R.string.config_log_tag), logConfig.tag, null).getTextView().setOnClickListener(new ClickAction(14, this));
        UISwitch uISwitch = new UISwitch(this.context);
        // Because the listeners are shared, the id set on each widget is what tells one widget
        // apart from another; a new widget needs its own id.
        uISwitch.setId(R.id.config_log_switch);
        uISwitch.setChecked(logConfig.enabled);
        uISwitch.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, this.context.getString(R.string.config_log_switch), null, uISwitch);
        UIMaterialSpinner uIMaterialSpinner = new UIMaterialSpinner(this.context);
        uIMaterialSpinner.setTextColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner.setArrowColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner.setId(R.id.config_log_level);
        uIMaterialSpinner.setItems(LEVEL_NAMES);
        // Level is stored as 2 to 7, so subtracting 2 gives the spinner position: level 4 selects
        // index 2, INFO.
        uIMaterialSpinner.setSelectedIndex(logConfig.level - 2);
        uIMaterialSpinner.setOnItemSelectedListener(this.selectionListener);
        addItem(groupListBuilderB, this.context.getString(R.string.config_log_level), null, uIMaterialSpinner);
        UISwitch uISwitch2 = new UISwitch(this.context);
        uISwitch2.setId(R.id.config_log_verbose);
        // Each level switch reflects isLevelEnabled for its own level number, 2 for VERBOSE
        // through 7 for ASSERT, separately from the level spinner.
        uISwitch2.setChecked(logConfig.isLevelEnabled(2));
        uISwitch2.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, "VERBOSE", null, uISwitch2);
        UISwitch uISwitch3 = new UISwitch(this.context);
        uISwitch3.setId(R.id.config_log_debug);
        uISwitch3.setChecked(logConfig.isLevelEnabled(3));
        uISwitch3.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, "DEBUG", null, uISwitch3);
        UISwitch uISwitch4 = new UISwitch(this.context);
        uISwitch4.setId(R.id.config_log_info);
        uISwitch4.setChecked(logConfig.isLevelEnabled(4));
        uISwitch4.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, "INFO", null, uISwitch4);
        UISwitch uISwitch5 = new UISwitch(this.context);
        uISwitch5.setId(R.id.config_log_warn);
        uISwitch5.setChecked(logConfig.isLevelEnabled(5));
        uISwitch5.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, "WARN", null, uISwitch5);
        UISwitch uISwitch6 = new UISwitch(this.context);
        uISwitch6.setId(R.id.config_log_error);
        uISwitch6.setChecked(logConfig.isLevelEnabled(6));
        uISwitch6.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, "ERROR", null, uISwitch6);
        UISwitch uISwitch7 = new UISwitch(this.context);
        uISwitch7.setId(R.id.config_log_assert);
        uISwitch7.setChecked(logConfig.isLevelEnabled(7));
        uISwitch7.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, "ASSERT", null, uISwitch7);
        UISwitch uISwitch8 = new UISwitch(this.context);
        uISwitch8.setId(R.id.config_include_thread);
        uISwitch8.setChecked(logConfig.includeThread);
        uISwitch8.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB, this.context.getString(R.string.config_include_thread), null, uISwitch8);
        UIMaterialSpinner uIMaterialSpinner2 = new UIMaterialSpinner(this.context);
        uIMaterialSpinner2.setTextColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner2.setArrowColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner2.setId(R.id.config_stack_trace_depth);
        uIMaterialSpinner2.setItems(STACK_DEPTHS);
        // Depth is used directly as the index, which lines up with STACK_DEPTHS for depths 0 to
        // 10.
        uIMaterialSpinner2.setSelectedIndex(logConfig.stackTraceDepth);
        uIMaterialSpinner2.setOnItemSelectedListener(this.selectionListener);
        addItem(groupListBuilderB, this.context.getString(R.string.config_stack_trace_depth), null, uIMaterialSpinner2);
        // Each group is attached as soon as it is complete, so groups appear in the order built:
        // general, console, file, view, debug.
        groupListBuilderB.addTo(this.binding.groupListView);
        GroupListBuilder groupListBuilderB2 = new GroupListBuilder(this.context);
        groupListBuilderB2.setTitle(this.context.getString(R.string.config_console_log_switch));
        UISwitch uISwitch9 = new UISwitch(this.context);
        uISwitch9.setId(R.id.config_console_log_switch);
        uISwitch9.setChecked(logConfig.consoleEnabled);
        uISwitch9.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB2, this.context.getString(R.string.config_console_log_switch), null, uISwitch9);
        groupListBuilderB2.addTo(this.binding.groupListView);
        GroupListBuilder groupListBuilderB3 = new GroupListBuilder(this.context);
        groupListBuilderB3.setTitle(getString(R.string.config_file_log_switch));
        UISwitch uISwitch10 = new UISwitch(this.context);
        uISwitch10.setId(R.id.config_file_log_switch);
        uISwitch10.setChecked(logConfig.fileEnabled);
        uISwitch10.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB3, this.context.getString(R.string.config_file_log_switch), null, uISwitch10);
        // The log directory is shown as detail text, with no control to change it here.
        addItem(groupListBuilderB3, this.context.getString(R.string.config_file_log_dir), logConfig.fileDir, null);
        UIMaterialSpinner uIMaterialSpinner3 = new UIMaterialSpinner(this.context);
        uIMaterialSpinner3.setTextColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner3.setArrowColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner3.setId(R.id.config_file_log_days);
        int[] iArr = LOG_DAYS;
        ArrayList arrayList = new ArrayList(iArr.length);
        // The bound 5 matches the length of LOG_DAYS, so changing the array means changing this
        // bound too; the same holds for the size and count loops below.
        for (int i = 0; i < 5; i++) {
            arrayList.add(String.valueOf(iArr[i]));
        }
        uIMaterialSpinner3.setItems(arrayList);
        // A stored value not in the list falls back to the first choice: fileDays 45 has no match,
        // indexOf returns 0 and the spinner shows 7.
        uIMaterialSpinner3.setSelectedIndex(indexOf(LOG_DAYS, logConfig.fileDays));
        uIMaterialSpinner3.setOnItemSelectedListener(this.selectionListener);
        addItem(groupListBuilderB3, this.context.getString(R.string.config_file_log_days), null, uIMaterialSpinner3);
        UIMaterialSpinner uIMaterialSpinner4 = new UIMaterialSpinner(this.context);
        uIMaterialSpinner4.setTextColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner4.setArrowColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner4.setId(R.id.config_file_log_size);
        ArrayList arrayList2 = new ArrayList(LOG_SIZES.length);
        for (int i2 = 0; i2 < 4; i2++) {
            // Sizes are displayed through ResourceCompat.formatSize, while the selection is still
            // matched against the raw byte count.
            arrayList2.add(ResourceCompat.formatSize(LOG_SIZES[i2], 0));
        }
        uIMaterialSpinner4.setItems(arrayList2);
        uIMaterialSpinner4.setSelectedIndex(indexOf(LOG_SIZES, logConfig.fileSize));
        uIMaterialSpinner4.setOnItemSelectedListener(this.selectionListener);
        addItem(groupListBuilderB3, this.context.getString(R.string.config_file_log_size), null, uIMaterialSpinner4);
        groupListBuilderB3.addTo(this.binding.groupListView);
        GroupListBuilder groupListBuilderB4 = new GroupListBuilder(this.context);
        groupListBuilderB4.setTitle(this.context.getString(R.string.config_view_log_switch));
        UISwitch uISwitch11 = new UISwitch(this.context);
        uISwitch11.setId(R.id.config_view_log_switch);
        uISwitch11.setChecked(logConfig.viewEnabled);
        uISwitch11.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB4, this.context.getString(R.string.config_view_log_switch), null, uISwitch11);
        UISwitch uISwitch12 = new UISwitch(this.context);
        uISwitch12.setId(R.id.config_view_log_dark);
        uISwitch12.setChecked(logConfig.viewDark);
        uISwitch12.setOnCheckedChangeListener(this.checkedListener);
        addItem(groupListBuilderB4, this.context.getString(R.string.config_view_log_dark), null, uISwitch12);
        UIMaterialSpinner uIMaterialSpinner5 = new UIMaterialSpinner(this.context);
        uIMaterialSpinner5.setTextColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner5.setArrowColor(ResourceCompat.getColor(this.context, android.R.color.white));
        uIMaterialSpinner5.setId(R.id.config_view_log_count);
        int[] iArr2 = LOG_COUNTS;
        ArrayList arrayList3 = new ArrayList(iArr2.length);
        for (int i3 = 0; i3 < 4; i3++) {
            arrayList3.add(String.valueOf(iArr2[i3]));
        }
        uIMaterialSpinner5.setItems(arrayList3);
        // viewCount 500 selects index 2; an unlisted count such as 300 shows 100.
        uIMaterialSpinner5.setSelectedIndex(indexOf(LOG_COUNTS, logConfig.viewCount));
        uIMaterialSpinner5.setOnItemSelectedListener(this.selectionListener);
        addItem(groupListBuilderB4, this.context.getString(R.string.config_view_log_count), null, uIMaterialSpinner5);
        groupListBuilderB4.addTo(this.binding.groupListView);
        GroupListBuilder groupListBuilderB5 = new GroupListBuilder(this.context);
        // This group's strings come from the app's own R, while the other groups use the library R
        // imported above.
        groupListBuilderB5.setTitle(this.context.getString(com.zallalor.valbenex.R.string.tab_debug));
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Only levels 3, 4 and 5 get buttons; String.valueOf turns a null level name into the text
        // "null".
        addLevelButton(linearLayout, String.valueOf(Logger.levelName(3)), 3);
        addLevelButton(linearLayout, String.valueOf(Logger.levelName(4)), 4);
        addLevelButton(linearLayout, String.valueOf(Logger.levelName(5)), 5);
        addItem(groupListBuilderB5, this.context.getString(com.zallalor.valbenex.R.string.tab_debug), null, linearLayout);
        groupListBuilderB5.addTo(this.binding.groupListView);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The listener is added before the base view is created and removed after it is destroyed;
        // because it is a single field instance, the removal matches the instance that was added.
        Logger.config.listeners.add(this.configListener);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Logger.config.listeners.remove(this.configListener);
    }
}
