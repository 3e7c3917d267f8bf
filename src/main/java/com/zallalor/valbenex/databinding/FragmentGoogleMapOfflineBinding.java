/*
 * Wraps only a ConstraintLayout root, which is supplied through the constructor because no inflate
 * or bind factory exists here; getRoot returns it.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentGoogleMapOfflineBinding implements ViewBinding {
  public final ConstraintLayout root;

  public FragmentGoogleMapOfflineBinding(ConstraintLayout root) {
    this.root = root;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
