/*
 * Sets up a screen whose content comes from a generated view binding, with a back control tied to
 * a click handler and a fixed title string; it holds no other state.
 */
package com.zallalor.valbenex.ui.developer;

import android.os.Bundle;

import actions.ClickAction;

import com.zallalor.valbenex.R$string;
import com.zallalor.valbenex.databinding.ActivityMapLocationTraceBinding;
import com.zallalor.valbenex.ui.BaseActivity;

public class MapLocationTraceActivity extends BaseActivity {

    public ActivityMapLocationTraceBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must be inflated before setContentView so that its root becomes the attached
        // view and its fields exist for the lines after it.
        binding = ActivityMapLocationTraceBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        binding.appBack.setOnClickListener(new ClickAction(7, this));

        binding.titleTv.setText(R$string.developer_map_location_trace);
    }
}
