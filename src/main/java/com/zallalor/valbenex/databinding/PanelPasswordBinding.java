/*
 * Exposes a LinearLayout root and the EditText passwordInput, both assigned in the constructor;
 * getRoot returns the root.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class PanelPasswordBinding implements ViewBinding {
  public final LinearLayout root;

  /**
   * The only child view this binding makes reachable.
   */
  public final EditText passwordInput;

  public PanelPasswordBinding(LinearLayout root, TextView key1, TextView key2,
      TextView key3, TextView key4, TextView key5, TextView key6, TextView key7, TextView key8,
      TextView key9, TextView key0, TextView clear, TextView delete, TextView ok,
      EditText passwordInput) {
    // Arguments are stored as given, without null checks, so callers must pass non-null views.
    this.root = root;
    this.passwordInput = passwordInput;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
