/*
 * Holds a RelativeLayout root and a UICircleProgressView, both supplied to the constructor;
 * getRoot returns the RelativeLayout, and no factory here inflates or binds them.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.zallalor.valbenex.ui.widget.UICircleProgressView;

public final class ViewSpeedBinding implements ViewBinding {
  public final RelativeLayout root;

  public final UICircleProgressView circleProgressView;

  public ViewSpeedBinding(RelativeLayout root, UICircleProgressView circleProgressView) {
    this.root = root;
    this.circleProgressView = circleProgressView;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
