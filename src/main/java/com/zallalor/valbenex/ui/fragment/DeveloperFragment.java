/*
 * Hosts the developer screen: four tab views over a container that shows one of five child
 * fragments at a time. There are only four tabs, and DemoFragment shares the SDK tab's highlight.
 * onCreateView binds the layout, tints the tab bar, wires the four tab clicks and opens the SDK
 * screen. showTab swaps children with a hide and show transaction and animates the container by
 * their order in the fragments array. binding must be set before showTab runs.
 */
package com.zallalor.valbenex.ui.fragment;

import compat.ResourceCompat;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBindings;

import callback.TabCallback;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentDeveloperBinding;

import tab.DeveloperTabClickListener;

public class DeveloperFragment extends BaseFragment {
    public FragmentDeveloperBinding binding;
    public BaseFragment currentFragment;
    /**
     * Array order sets the animation direction in showTab; DemoFragment at index 4 has no tab
     * listener in this class.
     */
    public final BaseFragment[] fragments;
    public int tabIndex;
    public final TabCallback tabCallback;

    public DeveloperFragment() {
        BaseFragment[] tabs = {new SDKFragment(), new LogTextFragment(), new CrashTextFragment(), new LicenseFragment(), new DemoFragment()};
        this.fragments = tabs;
        this.tabCallback = new TabCallback(15, this);
    }

    public final void showTab(String fragmentClassName) {
        BaseFragment fragment = BaseFragment.findByClassName(this.fragments, fragmentClassName);
        // Ignores unknown class names and the fragment already visible.
        if (fragment != null && fragment != this.currentFragment) {
            this.binding.tabSdk.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
            this.binding.tabLog.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
            this.binding.tabCrash.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
            this.binding.tabLicense.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
            // DemoFragment keeps the SDK tab highlighted because it has no tab of its own.
            if (SDKFragment.class.getName().equals(fragmentClassName) || DemoFragment.class.getName().equals(fragmentClassName)) {
                this.binding.tabSdk.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
            } else if (LogTextFragment.class.getName().equals(fragmentClassName)) {
                this.binding.tabLog.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
            } else if (CrashTextFragment.class.getName().equals(fragmentClassName)) {
                this.binding.tabCrash.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
            } else if (LicenseFragment.class.getName().equals(fragmentClassName)) {
                this.binding.tabLicense.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
            }
            FragmentTransaction defaultTransaction = getChildFragmentManager().beginTransaction();
            BaseFragment previous = this.currentFragment;
            // There is no previous fragment on the first call, so nothing is hidden and no
            // animation runs.
            if (previous != null) {
                defaultTransaction.hide(previous);
                // From DemoFragment (4) to SDK (0) the difference is 4, which is positive, so
                // content flies in from the top; from Log (1) to License (3) it is -2, so it flies
                // in from the bottom.
                int flag = BaseFragment.indexOf(this.fragments, this.currentFragment) - BaseFragment.indexOf(this.fragments, fragment);
                Animation animator = AnimationUtils.loadAnimation(this.binding.root.getContext(), flag > 0 ? R.anim.fly_from_top : R.anim.fly_from_bottom);
                this.binding.fragmentContainer.clearAnimation();
                this.binding.fragmentContainer.startAnimation(animator);
            }
            this.currentFragment = fragment;
            // Each child is added once, tagged with its class name, and afterwards only shown and
            // hidden, so its state survives tab switches.
            if (fragment.isAdded()) {
                defaultTransaction.show(this.currentFragment).commit();
            } else {
                defaultTransaction.add(R.id.fragment_container, this.currentFragment, fragment.getClass().getName()).show(this.currentFragment).commit();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the base class is ignored; the inflated developer layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_developer, (ViewGroup) null, false);
        // i tracks the id being checked, so the exception below names the first required view that
        // was not found.
        int i = R.id.fragment_container;
        FrameLayout frameLayout = ((FrameLayout) ViewBindings.findChildViewById(view, i));
        if (frameLayout != null) {
            i = R.id.tab_crash;
            FrameLayout frameLayout2 = ((FrameLayout) ViewBindings.findChildViewById(view, i));
            if (frameLayout2 != null) {
                i = R.id.tab_layout;
                LinearLayout linearLayout = ((LinearLayout) ViewBindings.findChildViewById(view, i));
                if (linearLayout != null) {
                    i = R.id.tab_license;
                    FrameLayout frameLayout3 = ((FrameLayout) ViewBindings.findChildViewById(view, i));
                    if (frameLayout3 != null) {
                        i = R.id.tab_log;
                        FrameLayout frameLayout4 = ((FrameLayout) ViewBindings.findChildViewById(view, i));
                        if (frameLayout4 != null) {
                            i = R.id.tab_sdk;
                            FrameLayout frameLayout5 = ((FrameLayout) ViewBindings.findChildViewById(view, i));
                            if (frameLayout5 != null) {
                                LinearLayout root = (LinearLayout) (view);
                                this.binding = new FragmentDeveloperBinding(frameLayout, frameLayout2, frameLayout3, frameLayout4, frameLayout5, root, linearLayout);
                                context = root.getContext();
                                // Tints the frame drawable with the dialog color using SRC_IN,
                                // keeping the frame's shape.
                                Drawable background = ResourceCompat.getDrawable(context, git.my.lib.R.drawable.frame_10);
                                background.setColorFilter(ResourceCompat.getColor(context, git.my.lib.R.color.dialog_color), PorterDuff.Mode.SRC_IN);
                                this.binding.tabLayout.setBackground(background);
                                // Four listeners get indices 0 to 3 for the SDK, log, crash and
                                // license tabs; DemoFragment gets none.
                                this.binding.tabSdk.setOnClickListener(new DeveloperTabClickListener(this, 0));
                                this.binding.tabLog.setOnClickListener(new DeveloperTabClickListener(this, 1));
                                this.binding.tabCrash.setOnClickListener(new DeveloperTabClickListener(this, 2));
                                this.binding.tabLicense.setOnClickListener(new DeveloperTabClickListener(this, 3));
                                // The SDK screen is shown first on every view creation.
                                showTab(SDKFragment.class.getName());
                                return this.binding.root;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
