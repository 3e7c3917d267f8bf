/*
 * Offline map screen: it binds the layout by hand, then registers itself as both state and
 * progress listener on the shared NetworkMonitor from LocationListenerHub. It wires two recycler
 * lists (search results and updates), the tab bar, the search text watcher and the clear button.
 * onDestroyView removes the registration made in onCreateView, so the two must stay paired.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import uicommon.ClickAction;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentBaiduMapOfflineBinding;
import com.zallalor.valbenex.ui.widget.UIImageView;
import com.google.android.material.tabs.TabLayout;

import appcore.LocationListenerHub;
import appcore.LocationListener;
import appcore.OfflineMapListener;
import appcore.NetworkMonitor;

import fragmentui.OfflineTabListener;
import fragmentui.CitySearchWatcher;
import fragmentui.OfflineCityAdapter;

import offlinemap.GeoLocation;

public class BaiduMapOfflineFragment
        extends BaseFragment
        implements OfflineMapListener, LocationListener {

    public FragmentBaiduMapOfflineBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(
                R.layout.fragment_baidu_map_offline, null, false);

        // viewId tracks the child being looked up, so the exception at the end names the first
        // missing one.
        int viewId = R.id.already_city_name_layout;
        FrameLayout already_city_name_layout =
                ViewBindings.findChildViewById(root, viewId);
        if (already_city_name_layout != null) {

            viewId = R.id.edit_text_clear;
            UIImageView edit_text_clear =
                    ViewBindings.findChildViewById(root, viewId);
            if (edit_text_clear != null) {

                viewId = R.id.edit_text_input;
                AppCompatEditText edit_text_input =
                        ViewBindings.findChildViewById(root, viewId);
                if (edit_text_input != null) {

                    // The map container must exist for the view to be created.
                    viewId = R.id.map_view_container;
                    FrameLayout map_view_container =
                            ViewBindings.findChildViewById(root, viewId);
                    if (map_view_container != null) {

                        viewId = R.id.search_city_name_layout;
                        LinearLayout search_city_name_layout =
                                ViewBindings.findChildViewById(root, viewId);
                        if (search_city_name_layout != null) {

                            viewId = R.id.search_recycler_view;
                            RecyclerView search_recycler_view =
                                    ViewBindings.findChildViewById(root, viewId);
                            if (search_recycler_view != null) {

                                viewId = R.id.tabs;
                                TabLayout tabs =
                                        ViewBindings.findChildViewById(root, viewId);
                                if (tabs != null) {

                                    viewId = R.id.update_recycler_view;
                                    RecyclerView update_recycler_view =
                                            ViewBindings.findChildViewById(root, viewId);
                                    if (update_recycler_view != null) {

                                        // The root is cast to ConstraintLayout, so the layout's
                                        // root must be that type.
                                        ConstraintLayout rootLayout = (ConstraintLayout) root;
                                        binding = new FragmentBaiduMapOfflineBinding(
                                                rootLayout,
                                                already_city_name_layout,
                                                edit_text_clear,
                                                edit_text_input,
                                                search_city_name_layout,
                                                search_recycler_view,
                                                tabs,
                                                update_recycler_view
                                        );

                                        // Set here, before the layout managers below use it.
                                        context = rootLayout.getContext();
                                        NetworkMonitor monitor = LocationListenerHub.instance;
                                        // The fragment goes into both listener lists;
                                        // onDestroyView takes it out of both.
                                        monitor.stateListeners.add(this);
                                        monitor.progressListeners.add(this);

                                        binding.searchRecyclerView.setLayoutManager(
                                                new LinearLayoutManager(context));
                                        // Each list gets its own adapter instance, both built with
                                        // this fragment.
                                        binding.searchRecyclerView.setAdapter(
                                                new OfflineCityAdapter(this));

                                        binding.updateRecyclerView.setLayoutManager(
                                                new LinearLayoutManager(context));
                                        binding.updateRecyclerView.setAdapter(
                                                new OfflineCityAdapter(this));

                                        binding.tabs.addOnTabSelectedListener(
                                                new OfflineTabListener(this));

                                        binding.editTextInput.addTextChangedListener(
                                                new CitySearchWatcher(this));

                                        binding.editTextClear.setOnClickListener(
                                                new ClickAction(11, this));

                                        return binding.rootView;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(
                        root.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the shared monitor from keeping a reference to a fragment whose
        // view is gone.
        NetworkMonitor monitor = LocationListenerHub.instance;
        monitor.stateListeners.remove(this);
        monitor.removeProgressListener(this);
    }

    @Override
    public final void onDownloadStateChanged(GeoLocation update) {
    }

    @Override
    public final void onDownloadProgress(GeoLocation download) {
    }
}
