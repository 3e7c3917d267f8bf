/*
 * Exposes a ConstraintLayout root and the delTv text view, both taken from the constructor;
 * getRoot returns the root.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemMapOfflineEntityBinding implements ViewBinding {
  public final ConstraintLayout root;

  /**
   * The only child view this binding makes reachable.
   */
  public final AppCompatTextView delTv;

  public ItemMapOfflineEntityBinding(ConstraintLayout root, AppCompatImageView checkedIv,
      AppCompatTextView delTv, AppCompatTextView titleTv, AppCompatTextView percentTv,
      AppCompatImageView updateTipIv) {
    // No null check is made; root and delTv are stored as given.
    this.root = root;
    this.delTv = delTv;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
