/*
 * Hosts the settings screen: a tab bar and a container that shows one child fragment at a time
 * from a fixed pool. onCreateView and each camera callback call refreshTabs. refreshTabs builds
 * the tab list from the camera state, gives the titles and class names to the tab control, picks
 * the tab to select and calls showTab. showTab hides the old child, slides in the new one in a
 * direction set by pool order, and can remove camera-dependent children. When DVR tabs are listed,
 * the camera is sent ENTER_SETTINGS and handler message 0 is queued. While that message is
 * pending, it marks that exitSettings must be called when the DVR tabs go away or the view is
 * destroyed.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBindings;

import actions.ClickAction;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentSettingsBinding;
import com.zallalor.valbenex.ui.SettingsActivity;

import config.BuildFlags;
import config.ChangeAction;

import runtime.AppContext;
import runtime.MainHandler;

import git.my.camera.core.CameraAction;
import git.my.camera.core.CameraCallback;
import git.my.camera.core.CameraStatus;
import git.my.camera.core.EDogSupport;
import git.my.lib.widget.UITabControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Fragment for settings root</p>
 */
public class SettingsFragment extends CallbacksFragment {

    /**
     * Message 0 is posted with a one-second delay each time DVR tabs are built. Each exit path
     * checks hasMessages(0) before calling exitSettings.
     */
    public final MainHandler handler = new MainHandler(this, Looper.getMainLooper(), 8);

    public FragmentSettingsBinding binding;

    /**
     * The child now shown. currentTag holds its class name and is first seeded from the intent's
     * "tab" extra.
     */
    public BaseFragment currentFragment;
    public String currentTag;

    /**
     * One reused instance per tab class. findByClassName looks tabs up here, and the array order
     * sets the slide direction in showTab, so reordering it changes the animations.
     */
    public final BaseFragment[] fragments = {
            new AppTabFragment(),
            new MsgFragment(),
            new DvrTabFragment(),
            new DvrAdasTabFragment(),
            new DvrBsdTabFragment(),
            new AdasFragment(),
            new MoreFragment(),
            new EDogFragment(),
            new AboutFragment(),
            new DebugFragment(),
            new DeveloperFragment()
    };

    @Override
    public final void onCameraConnected(CameraCallback camera) {
        // Callbacks are ignored while this fragment is not added to an activity.
        if (isAdded()) {
            refreshTabs();
        }
    }

    @Override
    public final void onCameraChanged(CameraCallback camera) {
        if (isAdded()) {
            refreshTabs();
        }
    }

    @Override
    public final void onCameraStatusUpdate(CameraCallback camera, CameraStatus status) {
        if (isAdded()) {
            refreshTabs();
        }
    }

    /**
     * Builds parallel lists of titles and class names. App is always first, About always follows
     * the camera tabs, and Debug and Developer depend on build flags. Example: connected camera,
     * valid status, no Wi-Fi, ADAS supported, BSD and eDog not supported, both flags off: App,
     * DVR, DVR ADAS, ADAS, About.
     */
    public final void refreshTabs() {
        List<String> titles = new ArrayList<>();
        List<String> clazzNames = new ArrayList<>();
        titles.add(context.getString(R.string.tab_settings_app));
        clazzNames.add(AppTabFragment.class.getName());
        // A null or invalid status while connected adds no camera tabs and leaves any pending
        // message 0 and the camera settings state as they are.
        if (AppContext.runtime.camera.isConnected()) {
            CameraStatus status = AppContext.runtime.camera.getStatus();
            if (status != null && status.isValid()) {
                if (!status.wifiConnected) {
                    titles.add(context.getString(R.string.tab_settings_dvr));
                    clazzNames.add(DvrTabFragment.class.getName());
                    if (status.adasSupported) {
                        titles.add(context.getString(R.string.tab_settings_dvr_adas));
                        clazzNames.add(DvrAdasTabFragment.class.getName());
                    }
                    if (status.bsdSupported) {
                        titles.add(context.getString(R.string.tab_settings_dvr_bsd));
                        clazzNames.add(DvrBsdTabFragment.class.getName());
                    }
                    titles.add(context.getString(R.string.group_setting_adas));
                    clazzNames.add(AdasFragment.class.getName());
                    if (EDogSupport.isSupported()) {
                        titles.add(context.getString(R.string.group_setting_edog));
                        clazzNames.add(EDogFragment.class.getName());
                    }
                    // Each refresh in this state sends ENTER_SETTINGS again and queues another
                    // delayed message 0.
                    AppContext.runtime.camera.sendAction(CameraAction.ENTER_SETTINGS);
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // With Wi-Fi connected, the pooled message fragment takes the DVR title and
                    // shows the Wi-Fi tip in place of the DVR pages.
                    BaseFragment fragment = BaseFragment.findByClassName(fragments, MsgFragment.class.getName());
                    if (fragment instanceof MsgFragment) {
                        ((MsgFragment) fragment).setMessage(context.getString(R.string.tip_status_wifi_connected));
                        titles.add(context.getString(R.string.tab_settings_dvr));
                        clazzNames.add(MsgFragment.class.getName());
                    }
                    // A pending message 0 means the camera was put into settings, so it is taken
                    // back out when the DVR tabs are dropped.
                    if (handler.hasMessages(0)) {
                        handler.removeMessages(0);
                        AppContext.runtime.camera.exitSettings();
                    }
                }
            }
        } else {
            // The same exit happens when the camera is no longer connected.
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
                AppContext.runtime.camera.exitSettings();
            }
        }
        titles.add(context.getString(R.string.tab_about));
        clazzNames.add(AboutFragment.class.getName());
        if (BuildFlags.showDebug) {
            titles.add(context.getString(R.string.tab_debug));
            clazzNames.add(DebugFragment.class.getName());
        }
        if (BuildFlags.showDeveloper) {
            titles.add(context.getString(R.string.tab_developer));
            clazzNames.add(DeveloperFragment.class.getName());
        }
        // Any exception from the tab control or the fragment transaction is printed and ends this
        // refresh. The tab bar keeps whatever was applied before the failure.
        try {
            String[] titlesString = new String[titles.size()];
            titles.toArray(titlesString);
            String[] clazzNamesString = new String[clazzNames.size()];
            clazzNames.toArray(clazzNamesString);
            binding.tab.setItems(titlesString, clazzNamesString);
            // With DVR tabs present, the last tab is restored if it is still listed (the message
            // tab, or a DVR page this camera lacks, is not).
            if (clazzNames.contains(DvrTabFragment.class.getName())) {
                String aClassName = DvrTabFragment.class.getName();
                if (currentTag != null && clazzNames.contains(currentTag)) {
                    aClassName = currentTag;
                }
                // The tab bar is checked to match the fragment about to be shown, so the highlight
                // and the content agree.
                binding.tab.checkByValue(aClassName);
                // No names are passed for removal here, so the children already added stay in the
                // fragment manager.
                showTab(aClassName);
            } else {
                String aClassName = AppTabFragment.class.getName();
                // Without DVR tabs, a remembered tab that is no longer listed is not valid, so
                // the message tab or App tab is shown instead.
                if (currentTag != null && clazzNames.contains(currentTag)) {
                    aClassName = currentTag;
                } else if (clazzNames.contains(MsgFragment.class.getName())) {
                    aClassName = MsgFragment.class.getName();
                }
                binding.tab.checkByValue(aClassName);
                // Without DVR tabs, each attached camera-dependent child is removed, so a later
                // add builds its view again. This includes the one just hidden if it was current.
                showTab(aClassName, DvrTabFragment.class.getName(), DvrAdasTabFragment.class.getName(), DvrBsdTabFragment.class.getName(), AdasFragment.class.getName(), EDogFragment.class.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            titles.clear();
            clazzNames.clear();
        }
    }

    /**
     * Shows the pool fragment named by clazzName and removes each attached fragment named in
     * clazzNames, all in one transaction. The transaction is committed only if something changed.
     * If clazzName is not in the pool, only the removals run.
     */
    public final void showTab(final String clazzName, String... clazzNames) {
        FragmentTransaction transaction = null;
        BaseFragment fragment = BaseFragment.findByClassName(fragments, clazzName);
        if (fragment != null) {
            if (fragment != currentFragment) {
                transaction = getChildFragmentManager().beginTransaction();
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                    // The slide direction comes from pool positions. From MoreFragment, index 6,
                    // to AppTabFragment, index 0, the delta is 6 > 0, so fly_from_left. Moving to
                    // a later index gives fly_from_right.
                    int deltaIndex = BaseFragment.indexOf(fragments, currentFragment) - BaseFragment.indexOf(fragments, fragment);
                    Animation anim = AnimationUtils.loadAnimation(binding.rootView.getContext(), (deltaIndex > 0) ? R.anim.fly_from_left : R.anim.fly_from_right);
                    binding.fragmentContainer.clearAnimation();
                    binding.fragmentContainer.startAnimation(anim);
                }
                currentFragment = fragment;
                // Tracks the shown tab, so the next refresh can select it again if it is still
                // listed.
                currentTag = fragment.getClass().getName();
                if (fragment.isAdded()) {
                    transaction.show(currentFragment);
                } else {
                    // The first time, the fragment is added with its class name as tag. Later
                    // times it is only unhidden.
                    transaction.add(R.id.fragment_container, currentFragment, clazzName).show(currentFragment);
                }
            }
        }
        for (String tag : clazzNames) {
            fragment = BaseFragment.findByClassName(fragments, tag);
            // The lookup result is used without a null check, so every name passed for removal
            // must be a class in the pool.
            if (fragment.isAdded()) {
                if (transaction == null) {
                    transaction = getChildFragmentManager().beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            transaction.commit();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_settings, null, false);
        // id always holds the last view looked up, so the exception below names the first missing
        // view.
        int id = R.id.fragment_container;
        FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
        if (fragmentContainer != null) {
            id = R.id.tab;
            UITabControlView tab = (UITabControlView) ViewBindings.findChildViewById(root, id);
            if (tab != null) {
                id = R.id.toggle_iv;
                ImageView toggleIv = (ImageView) ViewBindings.findChildViewById(root, id);
                if (toggleIv != null) {
                    binding = new FragmentSettingsBinding((LinearLayout) root, fragmentContainer, tab, toggleIv);
                    context = binding.rootView.getContext();
                    // Shows the close icon when hosted by SettingsActivity and the open icon in
                    // any other activity.
                    binding.toggleIv.setImageResource((activity instanceof SettingsActivity) ? R.drawable.toolbar_close : R.drawable.toolbar_open);
                    binding.toggleIv.setOnClickListener(new ClickAction(16, this));
                    binding.tab.onCheckListener = new ChangeAction(15, this);
                    // The requested starting tab is a class name from the launching intent.
                    // refreshTabs uses it only if that class is in the new list.
                    currentTag = activity.getIntent().getStringExtra("tab");
                    // The first refresh runs only now, because it needs both binding and context.
                    refreshTabs();

                    return binding.rootView;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // If the camera was put into settings and the marker is still pending, it is taken out of
        // settings when the view goes away.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
            AppContext.runtime.camera.exitSettings();
        }
    }

}
