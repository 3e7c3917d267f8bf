/*
 * Inflates the offline map layout, verifies that the map container view exists and wraps the root
 * in a binding. It then subscribes to the shared NetworkMonitor as both a map listener and a
 * location listener. Both callbacks have empty bodies, and onDestroyView undoes the two
 * registrations made in onCreateView.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentGoogleMapOfflineBinding;

import location.LocationListener;
import location.LocationListenerHub;
import location.MapListener;
import location.NetworkMonitor;

import geo.GeoLocation;

public class GoogleMapOfflineFragment extends BaseFragment implements MapListener, LocationListener {
    public FragmentGoogleMapOfflineBinding mapOfflineBinding;

    @Override
    public final void onMapLocation(GeoLocation geoLocation) {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View viewInflate = layoutInflater.inflate(R.layout.fragment_google_map_offline, null, false);
        int id = R.id.map_view_container;
        // The container is checked only for presence; if it is missing, the fragment throws with
        // its resource name instead of failing later.
        if (((FrameLayout) ViewBindings.findChildViewById(viewInflate, id)) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(id)));
        }
        FragmentGoogleMapOfflineBinding fragmentGoogleMapOfflineBinding = new FragmentGoogleMapOfflineBinding((ConstraintLayout) viewInflate);
        this.mapOfflineBinding = fragmentGoogleMapOfflineBinding;
        this.context = fragmentGoogleMapOfflineBinding.root.getContext();
        NetworkMonitor networkMonitor = LocationListenerHub.monitor;
        networkMonitor.mapListeners.add(this);
        networkMonitor.locationListeners.add(this);
        return this.mapOfflineBinding.root;
    }

    @Override
    public final void onLocation(GeoLocation geoLocation) {
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        NetworkMonitor networkMonitor = LocationListenerHub.monitor;
        networkMonitor.mapListeners.remove(this);
        // The two registrations are undone differently: the map listener is removed from its list
        // directly, the location listener through removeLocationListener.
        networkMonitor.removeLocationListener(this);
    }
}
