/*
 * Holds a ScrollView root and the LinearLayout itemsLayout, both set only through the constructor;
 * getRoot returns the ScrollView, and no factory here inflates or looks up these views.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class FragmentSysBinding implements ViewBinding {
  public final ScrollView root;

  public final LinearLayout itemsLayout;

  public FragmentSysBinding(ScrollView root, LinearLayout itemsLayout) {
    this.root = root;
    this.itemsLayout = itemsLayout;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
