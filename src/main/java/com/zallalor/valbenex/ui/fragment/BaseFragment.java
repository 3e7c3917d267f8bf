/*
 * Shared base for the app's fragments: on attach it records the host activity and a width passed
 * as the intent extra "fragment_width", and it keeps a resumed flag in step with onResume and
 * onPause. Subclasses set context themselves in onCreateView. Two static helpers find a fragment
 * in an array.
 */
package com.zallalor.valbenex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public Context context;
    public Activity activity;
    /**
     * Stays 0 when the intent lacks the extra; AppTabFragment sizes its seek bar from it.
     */
    public int fragmentWidth;
    public boolean resumed;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;

        Intent intent = activity.getIntent();
        if (intent != null) {
            this.fragmentWidth = intent.getIntExtra("fragment_width", 0);
            intent.getIntExtra("fragment_height", 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Compares full class names and returns the first match, or null when none matches.
     */
    public static BaseFragment findByClassName(
            BaseFragment[] array,
            String className) {

        for (BaseFragment value : array) {
            if (value.getClass().getName().equals(className)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Compares by identity (==), not equals, and returns -1 when the fragment is absent.
     */
    public static int indexOf(
            Fragment[] array,
            Fragment value) {

        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }
        return -1;
    }
}
