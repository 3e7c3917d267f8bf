/*
 * Base for the settings tabs. onCreateView inflates a shared layout with a group list, a confirm
 * area and a loading overlay, sets context, and then calls the subclass's buildItems to fill the
 * list. Subclasses create rows through addItem, which makes an item from the binding's group list
 * view and passes it to their GroupListBuilder. The loading overlay gets a TouchBlocker listener
 * and stays visible until hideLoading sets it to GONE.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import groups.GroupListBuilder;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentTabSettingsBinding;
import com.zallalor.valbenex.ui.widget.UIButton;

import git.my.lib.widget.grouplist.UICommonListItemView;
import git.my.lib.widget.grouplist.UIGroupListView;

import listeners.TouchBlocker;

/**
 * <p>Fragment for common tab settings</p>
 */
public abstract class TabSettingsFragment extends CallbacksFragment {

    public FragmentTabSettingsBinding binding;

    /**
     * Called from onCreateView after binding and context are set, so implementations can use both.
     * It runs again each time the view is recreated.
     */
    public abstract void buildItems();

    /**
     * Rows with an accessory get accessory type 3 and a horizontal layout, which puts the control
     * beside the text. Rows without one get only a title and detail. Needs the binding, so it
     * works only from buildItems onward.
     */
    public final UICommonListItemView addItem(GroupListBuilder builder, String title, String detail, final View accessoryView) {
        UICommonListItemView itemView = binding.groupListView.createItemView(title);
        if (accessoryView != null) {
            itemView.setAccessoryType(3);
            itemView.addAccessoryView(accessoryView);
            itemView.setOrientation(LinearLayout.HORIZONTAL);
        }
        itemView.setDetailText(detail);
        builder.addItemView(itemView, null);
        return itemView;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_tab_settings, null, false);
        // id always holds the last view looked up, so the exception names the first missing one.
        int id = R.id.confirm_button;
        UIButton confirmButton = (UIButton) ViewBindings.findChildViewById(root, id);
        if (confirmButton != null) {
            id = R.id.confirm_layout;
            RelativeLayout confirmLayout = (RelativeLayout) ViewBindings.findChildViewById(root, id);
            if (confirmLayout != null) {
                id = R.id.group_list_view;
                UIGroupListView groupListView = (UIGroupListView) ViewBindings.findChildViewById(root, id);
                if (groupListView != null) {
                    id = R.id.layout_loading_view;
                    FrameLayout layoutLoadingView = (FrameLayout) ViewBindings.findChildViewById(root, id);
                    if (layoutLoadingView != null) {
                        binding = new FragmentTabSettingsBinding((FrameLayout) root, confirmButton, confirmLayout, groupListView, layoutLoadingView);
                        binding.layoutLoadingView.setOnTouchListener(new TouchBlocker());
                        context = binding.rootView.getContext();
                        // Runs last, after context is set, because subclasses read context while
                        // building their rows.
                        buildItems();

                        return binding.rootView;
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Needs a live binding, so it must not be called after the view is gone.
     */
    public final void hideLoading() {
        binding.layoutLoadingView.setVisibility(View.GONE);
    }

}
