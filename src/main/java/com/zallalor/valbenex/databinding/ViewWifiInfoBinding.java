/*
 * Implements ViewBinding with no fields or factory; getRoot returns null.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ViewWifiInfoBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
