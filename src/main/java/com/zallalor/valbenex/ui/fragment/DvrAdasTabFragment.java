/*
 * A settings tab with no items that asks the shared camera for its ADAS configuration whenever its
 * view is created.
 */
package com.zallalor.valbenex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.AppContext;

import git.my.camera.core.CameraAdasConfig;
import git.my.camera.core.CameraCallback;

public class DvrAdasTabFragment extends TabSettingsFragment {
    @Override
    public final void buildItems() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs only after the base view has been built.
        AppContext.instance.camera.getAdasConfig();
        return view;
    }

    /**
     * Final and empty, so nothing is done with an ADAS config delivered here, and subclasses
     * cannot change that.
     */
    @Override
    public final void onAdasConfig(CameraCallback cam, CameraAdasConfig config) {
    }
}
