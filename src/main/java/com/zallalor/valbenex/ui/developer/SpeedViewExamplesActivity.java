/*
 * Builds a screen with a switch and a seek bar whose changes go to shared listener objects, and
 * subscribes the activity to location updates while it exists. onCreate adds the activity to the
 * hub's listener list and onDestroy asks the hub to remove it, so the two calls must stay paired.
 * Both update callbacks are empty, so received updates change nothing on this screen.
 */
package com.zallalor.valbenex.ui.developer;

import android.os.Bundle;

import actions.ClickAction;

import com.zallalor.valbenex.R$string;
import com.zallalor.valbenex.databinding.ActivitySpeedViewExamplesBinding;
import com.zallalor.valbenex.ui.BaseActivity;

import location.LocationListener;
import location.LocationListenerHub;

import listeners.SeekBarListener;

import toggles.SwitchCheckedListener;

import geo.GeoLocation;

public class SpeedViewExamplesActivity extends BaseActivity
        implements LocationListener {

    public ActivitySpeedViewExamplesBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySpeedViewExamplesBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        binding.appBack.setOnClickListener(new ClickAction(8, this));

        binding.titleTv.setText(R$string.developer_speed_view_examples);

        binding.switchView.setOnCheckedChangeListener(new SwitchCheckedListener(0, this));
        // The seek bar's progress runs from 0 to 240 inclusive, and each change goes to the
        // SeekBarListener.
        binding.seekBar.setMax(240);
        binding.seekBar.setOnSeekBarChangeListener(new SeekBarListener(2, this));

        // The activity is added straight to the hub's public list, and each new instance of it
        // adds itself again.
        LocationListenerHub.instance.listeners.add(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Without this removal, the hub's list would keep holding the destroyed activity.
        LocationListenerHub.instance.removeListener(this);
    }

    @Override
    public final void onLocationUpdate(GeoLocation location) {
    }

    @Override
    public final void onSatelliteUpdate(GeoLocation location) {
    }
}
