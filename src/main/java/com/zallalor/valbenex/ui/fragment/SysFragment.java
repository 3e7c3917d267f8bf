/*
 * Lists device properties as name/value rows in a scrolling list. First come the SIM serial
 * number, the device ID and the Android ID. Then every declared field of Build and of
 * Build.VERSION is read by reflection. All rows are added once, during onCreateView, each from an
 * inflated item layout.
 */
package com.zallalor.valbenex.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.databinding.FragmentSysBinding;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * <p>Fragment for properties</p>
 */
public class SysFragment extends BaseFragment {

    public FragmentSysBinding binding;

    /**
     * Null or empty values show as empty text. It needs the binding, so it only works once
     * onCreateView has created it.
     */
    public final void addRow(String name, String value) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_sys_item, null, false);
        ((TextView) v.findViewById(R.id.name_tv)).setText(TextUtils.isEmpty(name) ? "" : name);
        ((TextView) v.findViewById(R.id.value_tv)).setText(TextUtils.isEmpty(value) ? "" : value);
        binding.itemsLayout.addView(v);
    }

    /**
     * Adds a header row with the class name, then one row per declared field. field.get(null)
     * reads static values. A failure for a field, such as an instance field or a primitive array
     * that fails the Object[] cast, is printed and that row is skipped. A String array of two
     * entries appears as "[a, b]".
     */
    public final void dumpFields(Class clazz) {
        addRow(clazz.getName(), "");
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                String name = field.getName();
                String value = null;
                Object fieldValue = field.get(null);
                if (fieldValue != null) {
                    value = fieldValue.getClass().isArray() ? Arrays.toString((Object[]) fieldValue) : fieldValue.toString();
                }
                addRow(name, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_sys, null, false);
        int listViewId = R.id.items_layout;
        LinearLayout itemsLayout = (LinearLayout) ViewBindings.findChildViewById(root, listViewId);
        if (itemsLayout == null) {
            String resourceName = root.getResources().getResourceName(listViewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new FragmentSysBinding((ScrollView) root, itemsLayout);
        context = binding.rootView.getContext();

        String simSerial = null;
        String imei = null;
        // The telephony calls can throw, for instance a SecurityException without the phone-state
        // permission. Both values then stay null, and their rows show empty text.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                simSerial = manager.getSimSerialNumber();
                imei = manager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        addRow("SimSerialNumber", simSerial);
        addRow("DeviceId", imei);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        addRow("android_id", androidId);

        // Build is listed before Build.VERSION, each under its own class-name header row.
        dumpFields(Build.class);
        dumpFields(Build.VERSION.class);

        return binding.rootView;
    }

}
