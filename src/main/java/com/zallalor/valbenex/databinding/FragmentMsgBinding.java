/*
 * Holds a FrameLayout root and the TextView msgTv, both passed to the constructor; getRoot returns
 * the root, and no factory method here looks the views up.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FragmentMsgBinding implements ViewBinding {
  public final FrameLayout root;

  public final TextView msgTv;

  public FragmentMsgBinding(FrameLayout root, TextView msgTv) {
    this.root = root;
    this.msgTv = msgTv;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
