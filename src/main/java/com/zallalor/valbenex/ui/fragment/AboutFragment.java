package com.zallalor.valbenex.ui.fragment;

import appinfo.AppLabelHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import actions.TabCallback;

import clicks.AboutClickListener;

import sections.GroupListBuilder;

import com.zallalor.valbenex.R$drawable;
import com.zallalor.valbenex.R$string;
import com.zallalor.valbenex.databinding.FragmentAboutBinding;

import location.BuildFlags;

import events.EventHub;

import listeners.EventCallback;

import git.my.camera.core.AssetUtils;
import git.my.lib.widget.UIProgressBar;
import git.my.lib.widget.grouplist.UICommonListItemView;

public class AboutFragment extends BaseFragment {

    public FragmentAboutBinding binding;

    public final TabCallback clickHandler = new TabCallback(12, this);

    public UICommonListItemView checkUpdateItem;
    public ImageView newBadge;
    public UIProgressBar progressBar;
    public int counter = 0;

    public final EventCallback eventListener =
            new EventCallback(4, this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = FragmentAboutBinding.inflate(inflater);

        // The context is taken from the inflated root, and every string and view created below
        // uses it.
        context = binding.getRoot().getContext();

        binding.appIcon.setOnClickListener(new AboutClickListener(this, 0));
        binding.appNameTv.setText(context.getString(R$string.app_name));
        // If the version name is 1.2 and only the ky flag is set, the text reads v1.2 (k). With
        // both flags set it reads v1.2 (kt), and with neither it reads v1.2 ().
        binding.appVersionTv.setText(new StringBuilder()
                // app version
                .append("v").append(AppLabelHelper.getVersionName(context))
                .append(" (")
                .append(AssetUtils.hasFlag(context, "ky") ? "k" : "")
                .append(AssetUtils.hasFlag(context, "tb") ? "t" : "")
                .append(")")
                .toString());
        binding.copyright.setText("bdk");

        GroupListBuilder section = new GroupListBuilder(context);
        section.setTitle(null);
        checkUpdateItem = binding.groupListView.createItemView(
                context.getString(R$string.settings_about_check_for_updates));
        checkUpdateItem.setOrientation(1);
        checkUpdateItem.setAccessoryType(3);

        // mark the item when the stored version code is above 922
        if (newBadge == null) {
            int latestVersion = BuildFlags.latestVersionCode;
            // A code above 922 is also above 0, so 923 or more shows the badge, while 922 or less,
            // including 0 when nothing is stored, shows none.
            if (latestVersion > 0 && latestVersion > 922) {
                newBadge = new ImageView(context);
                newBadge.setImageResource(R$drawable.ic_new);
                checkUpdateItem.addRightView(newBadge);
            }
        }

        // The item and its click listener must be added to the section before addTo attaches the
        // section to the list view.
        section.addItemView(checkUpdateItem, new AboutClickListener(this, 1));
        section.addTo(binding.groupListView);

        EventHub.instance.register(eventListener);

        return binding.getRoot();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        EventHub.instance.unregister(eventListener);

        // Dropped with the view so the fragment does not hold the old item or badge, which lets
        // the badge return on a later view.
        checkUpdateItem = null;
        newBadge = null;
    }
}
