/*
 * Hosts the debug screen: a row of four tab views above a container that shows one of four child
 * fragments at a time. onCreateView binds the layout, wires tab clicks, adopts child fragments the
 * fragment manager restored, then opens the log tab. showTab swaps the visible child with a hide
 * and show transaction and animates the container according to the tabs' order in the array. The
 * fragments array and currentFragment are state shared by both methods, and showTab needs binding,
 * so it may run only after onCreateView has set it.
 */
package com.zallalor.valbenex.ui.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBindings;

import compat.ResourceCompat;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentDebugBinding;

import tab.DebugTabClickListener;

public class DebugFragment extends BaseFragment {
    public FragmentDebugBinding binding;
    /**
     * Array order decides the animation direction in showTab; entries may be swapped for restored
     * instances in onCreateView.
     */
    public final BaseFragment[] fragments;

    /**
     * Null until the first showTab call, after which it is always an element of fragments.
     */
    public BaseFragment currentFragment;

    public DebugFragment() {
        BaseFragment[] tabs = {new LogFragment(), new SysFragment(), new TestFragment(), new VersionFragment()};
        this.fragments = tabs;
    }

    /**
     * Does nothing when the class name matches no tab or names the tab already shown.
     */
    public final void showTab(String className) {
        BaseFragment[] tabs = this.fragments;
        BaseFragment fragment = BaseFragment.findByClassName(tabs, className);
        if (fragment != null) {
            BaseFragment current = this.currentFragment;
            if (fragment != current) {
                // Every tab is reset to the selector background before the chosen one gets the
                // plain rectangle, so only that tab keeps the highlighted look.
                this.binding.tabLog.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
                this.binding.tabSys.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
                this.binding.tabTest.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
                this.binding.tabVersion.setBackgroundResource(git.my.lib.R.drawable.rectangle_10_selector);
                if (LogFragment.class.getName().equals(className)) {
                    this.binding.tabLog.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
                } else if (SysFragment.class.getName().equals(className)) {
                    this.binding.tabSys.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
                } else if (TestFragment.class.getName().equals(className)) {
                    this.binding.tabTest.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
                } else if (VersionFragment.class.getName().equals(className)) {
                    this.binding.tabVersion.setBackgroundResource(git.my.lib.R.drawable.rectangle_10);
                }
                FragmentTransaction defaultTransaction = getChildFragmentManager().beginTransaction();
                BaseFragment previous = this.currentFragment;
                // On the first call there is no previous tab, so nothing is hidden and no
                // animation runs.
                if (previous != null) {
                    defaultTransaction.hide(previous);
                    // Positive when moving to an earlier tab: going from TestFragment (2) to
                    // LogFragment (0) gives 2, so content flies in from the top; Log to Version
                    // gives 0 - 3 = -3, so it flies in from the bottom.
                    int flag = BaseFragment.indexOf(tabs, this.currentFragment) - BaseFragment.indexOf(tabs, fragment);
                    Animation animator = AnimationUtils.loadAnimation(this.binding.root.getContext(), flag > 0 ? R.anim.fly_from_top : R.anim.fly_from_bottom);
                    // Clearing first stops any animation still running from a quick earlier tap.
                    this.binding.fragmentContainer.clearAnimation();
                    this.binding.fragmentContainer.startAnimation(animator);
                }
                this.currentFragment = fragment;
                // Each child is added once, tagged with its class name, and then only hidden and
                // shown, so it keeps its state; the restore loop in onCreateView looks up that
                // same tag.
                if (fragment.isAdded()) {
                    defaultTransaction.show(this.currentFragment).commit();
                } else {
                    defaultTransaction.add(R.id.fragment_container, this.currentFragment, fragment.getClass().getName()).show(this.currentFragment).commit();
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is discarded; this fragment returns its own inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View fragment_debug = inflater.inflate(R.layout.fragment_debug, (ViewGroup) null, false);
        // id always holds the id being looked up, so the exception at the end names whichever
        // required view was missing.
        int id = (R.id.fragment_container);
        FrameLayout frameLayout = ((FrameLayout) ViewBindings.findChildViewById(fragment_debug, id));
        if (frameLayout != null) {
            id = R.id.tab_layout;
            LinearLayout linearLayout = ((LinearLayout) ViewBindings.findChildViewById(fragment_debug, id));
            if (linearLayout != null) {
                id = R.id.tab_log;
                FrameLayout frameLayout2 = ((FrameLayout) ViewBindings.findChildViewById(fragment_debug, id));
                if (frameLayout2 != null) {
                    id = R.id.tab_sys;
                    FrameLayout frameLayout3 = ((FrameLayout) ViewBindings.findChildViewById(fragment_debug, id));
                    if (frameLayout3 != null) {
                        id = R.id.tab_test;
                        FrameLayout frameLayout4 = ((FrameLayout) ViewBindings.findChildViewById(fragment_debug, id));
                        if (frameLayout4 != null) {
                            id = R.id.tab_version;
                            FrameLayout frameLayout5 = ((FrameLayout) ViewBindings.findChildViewById(fragment_debug, id));
                            if (frameLayout5 != null) {
                                // The layout root is cast to LinearLayout, so a different root
                                // type makes this throw.
                                LinearLayout root = (LinearLayout) (fragment_debug);
                                binding = new FragmentDebugBinding(frameLayout, frameLayout2, frameLayout3, frameLayout4, frameLayout5, root, linearLayout);
                                context = root.getContext();
                                // SRC_IN tinting keeps the frame's shape but paints it in the
                                // dialog color.
                                Drawable background = ResourceCompat.getDrawable(context, git.my.lib.R.drawable.frame_10);
                                background.setColorFilter(ResourceCompat.getColor(context, git.my.lib.R.color.dialog_color), PorterDuff.Mode.SRC_IN);
                                binding.tabLayout.setBackground(background);
                                // The listeners get indices 0 to 3, in the same order as the tabs
                                // in the fragments array.
                                binding.tabLog.setOnClickListener(new DebugTabClickListener(this, 0));
                                binding.tabSys.setOnClickListener(new DebugTabClickListener(this, 1));
                                binding.tabTest.setOnClickListener(new DebugTabClickListener(this, 2));
                                binding.tabVersion.setOnClickListener(new DebugTabClickListener(this, 3));
                                // Reuses tab fragments the child manager restored under the same
                                // tag, hidden until a tab is selected.
                                FragmentTransaction restoreTransaction = getChildFragmentManager().beginTransaction();
                                for (int i = 0; i < fragments.length; i++) {
                                    Fragment restored = getChildFragmentManager().findFragmentByTag(fragments[i].getClass().getName());
                                    // Only a restored instance different from the array entry
                                    // replaces it, so the constructor's fresh copy is not added
                                    // next to an existing one.
                                    if (restored instanceof BaseFragment && restored != fragments[i]) {
                                        fragments[i] = (BaseFragment) restored;
                                        restoreTransaction.hide(restored);
                                    }
                                }
                                // Committed even when nothing was restored, in which case the
                                // transaction changes nothing.
                                restoreTransaction.commit();
                                // The log tab is the default each time the view is built.
                                showTab(LogFragment.class.getName());
                                return binding.root;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(fragment_debug.getResources().getResourceName(id)));
    }
}
