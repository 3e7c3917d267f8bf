/*
 * Holds typed references to the views of the activity_player layout. The static inflate method
 * inflates that layout, looks up each required child by resource id in a fixed order, and then
 * either passes the found views to the constructor or throws, naming the first id that was not
 * found. Callers use getRoot to get the FrameLayout to display and the public fields to reach
 * individual controls.
 */
package com.zallalor.valbenex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallalor.valbenex.R;
import com.zallalor.valbenex.ui.widget.UIButton;
import com.zallalor.valbenex.ui.widget.UISeekBar;

import git.my.lib.widget.materialspinner.UIMaterialSpinner;

/**
 * 播放器
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout; getRoot returns it.
   */
  public final FrameLayout root;

  /**
   * Looked up under R.id.app_back.
   */
  public final TextView appBackTv;

  public final TextView currentPositionTv;

  public final TextView durationTv;

  public final LinearLayout footer;

  public final LinearLayout header;

  public final ImageView nextIv;

  /**
   * Looked up under R.id.player_msp, whose name differs from this field's.
   */
  public final UIMaterialSpinner playerSpinner;

  public final ImageView ppIv;

  public final ImageView prevIv;

  public final FrameLayout previewLayout;

  public final UISeekBar seekBar;

  public final FrameLayout seekBarLayout;

  public final LinearLayout sub;

  /**
   * Looked up under R.id.sub_app_back; this one is a UIButton, while appBackTv is a plain
   * TextView.
   */
  public final UIButton subAppBack;

  public final LinearLayout timeLayout;

  public final TextView titleTv;

  /**
   * Assigns the given views to the final fields without null checks, so a caller other than
   * inflate must supply non-null views in exactly this parameter order, which the call in inflate
   * mirrors.
   */
  public ActivityPlayerBinding(FrameLayout root, TextView appBackTv,
      TextView currentPositionTv, TextView durationTv, LinearLayout footer,
      LinearLayout header, FrameLayout mapLayout, ImageView nextIv,
      UIMaterialSpinner playerSpinner, ImageView ppIv, ImageView prevIv,
      FrameLayout previewLayout, UISeekBar seekBar, FrameLayout seekBarLayout,
      LinearLayout sub, UIButton subAppBack, LinearLayout timeLayout, TextView titleTv) {
    this.root = root;
    this.appBackTv = appBackTv;
    this.currentPositionTv = currentPositionTv;
    this.durationTv = durationTv;
    this.footer = footer;
    this.header = header;
    this.nextIv = nextIv;
    this.playerSpinner = playerSpinner;
    this.ppIv = ppIv;
    this.prevIv = prevIv;
    this.previewLayout = previewLayout;
    this.seekBar = seekBar;
    this.seekBarLayout = seekBarLayout;
    this.sub = sub;
    this.subAppBack = subAppBack;
    this.timeLayout = timeLayout;
    this.titleTv = titleTv;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * Inflates activity_player and binds it; every field of a returned binding is non-null because
   * each lookup is checked before the constructor runs.
   */
  public static ActivityPlayerBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the layout's own root comes back unattached, so
    // the caller must place it into a window or hierarchy itself.
    View rootView = inflater.inflate(R.layout.activity_player, null, false);
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path below; reaching
    // the return inside it means all lookups succeeded.
    missingId: {
      id = R.id.app_back;
      TextView appBackTv = ViewBindings.findChildViewById(rootView, id);
      if (appBackTv == null) {
        break missingId;
      }

      // A missing content_layout fails the whole inflate, just like any other required view.
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.current_position_tv;
      TextView currentPositionTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPositionTv == null) {
        break missingId;
      }

      id = R.id.duration_tv;
      TextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.map_layout;
      FrameLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.next_iv;
      ImageView nextIv = ViewBindings.findChildViewById(rootView, id);
      if (nextIv == null) {
        break missingId;
      }

      id = R.id.player_msp;
      UIMaterialSpinner playerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (playerSpinner == null) {
        break missingId;
      }

      id = R.id.pp_iv;
      ImageView ppIv = ViewBindings.findChildViewById(rootView, id);
      if (ppIv == null) {
        break missingId;
      }

      id = R.id.prev_iv;
      ImageView prevIv = ViewBindings.findChildViewById(rootView, id);
      if (prevIv == null) {
        break missingId;
      }

      id = R.id.preview_layout;
      FrameLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      UISeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_bar_layout;
      FrameLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      id = R.id.sub;
      LinearLayout sub = ViewBindings.findChildViewById(rootView, id);
      if (sub == null) {
        break missingId;
      }

      id = R.id.sub_app_back;
      UIButton subAppBack = ViewBindings.findChildViewById(rootView, id);
      if (subAppBack == null) {
        break missingId;
      }

      id = R.id.time_layout;
      LinearLayout timeLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root type raises
      // ClassCastException here.
      return new ActivityPlayerBinding((FrameLayout) rootView, appBackTv, currentPositionTv,
          durationTv, footer, header, mapLayout, nextIv, playerSpinner, ppIv, prevIv,
          previewLayout, seekBar, seekBarLayout, sub, subAppBack, timeLayout, titleTv);
    }
    // Turns the numeric id into its resource name for the message; for example, if seek_bar were
    // absent, id still holds R.id.seek_bar and the name has the form package:id/seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null makes a layout that lacks any required view fail at
    // inflate time rather than later, when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
