/*
 * Binds the activity_settings layout and exposes only its FrameLayout root; inflate checks that a
 * content_layout child exists and throws NullPointerException naming that id if it does not.
 */
package com.zallalor.valbenex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallalor.valbenex.R;

public final class ActivitySettingsBinding implements ViewBinding {
  public final FrameLayout root;

  public ActivitySettingsBinding(FrameLayout root) {
    this.root = root;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    // Null parent and no attach, so the returned root is not yet in any hierarchy.
    View rootView = inflater.inflate(R.layout.activity_settings, null, false);
    int id;
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This cast raises ClassCastException if the layout root is not a FrameLayout.
      return new ActivitySettingsBinding((FrameLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
