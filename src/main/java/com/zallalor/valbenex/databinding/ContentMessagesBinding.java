/*
 * Holds a ScrollView root and a UIGroupListView, both assigned in the constructor with no null
 * check; getRoot returns the ScrollView, and no factory here finds the views.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import git.my.lib.widget.grouplist.UIGroupListView;

public final class ContentMessagesBinding implements ViewBinding {
  public final ScrollView root;

  public final UIGroupListView groupListView;

  public ContentMessagesBinding(ScrollView root, UIGroupListView groupListView) {
    this.root = root;
    this.groupListView = groupListView;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
