/*
 * Binds a view that has already been inflated: bind takes its root, finds nine required TextViews
 * by their map_location_ ids in a fixed order, and returns a binding holding them, or throws
 * NullPointerException naming the first id not found. Unlike the inflating bindings, this leaves
 * inflation and attachment to the caller; bind only casts the root to LinearLayout and reads its
 * children.
 */
package com.zallalor.valbenex.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallalor.valbenex.R;

public final class ViewLocationInfoBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout.
   */
  public final LinearLayout root;

  public final TextView accuracyTv;

  public final TextView bearingTv;

  public final TextView currentAltitudeTv;

  public final TextView latitudeTv;

  public final TextView longitudeTv;

  public final TextView risingAltitudeTv;

  public final TextView satellitesTv;

  public final TextView speedTv;

  public final TextView timeTv;

  /**
   * Stores the given views without null checks; bind passes them in the same order in which it
   * looks them up.
   */
  public ViewLocationInfoBinding(LinearLayout root, TextView accuracyTv, TextView bearingTv,
      TextView currentAltitudeTv, TextView latitudeTv, TextView longitudeTv,
      TextView risingAltitudeTv, TextView satellitesTv, TextView speedTv, TextView timeTv) {
    this.root = root;
    this.accuracyTv = accuracyTv;
    this.bearingTv = bearingTv;
    this.currentAltitudeTv = currentAltitudeTv;
    this.latitudeTv = latitudeTv;
    this.longitudeTv = longitudeTv;
    this.risingAltitudeTv = risingAltitudeTv;
    this.satellitesTv = satellitesTv;
    this.speedTv = speedTv;
    this.timeTv = timeTv;
  }

  @Override
  public View getRoot() {
    return root;
  }

  /**
   * rootView must already be inflated and its root must be a LinearLayout; a missing child id
   * yields NullPointerException, and a wrong root type yields ClassCastException at the return.
   */
  public static ViewLocationInfoBinding bind(View rootView) {
    // Tracks the id being looked up, so the error path reports the one that failed.
    int id;
    // Any null lookup breaks out to the shared throw below, and the first missing view wins: if
    // both speed and time were absent, the message would name map_location_speed_tv because it is
    // checked first.
    missingId: {
      // Field names drop the map_location_ prefix of their ids; for example, accuracyTv comes from
      // map_location_accuracy_tv.
      id = R.id.map_location_accuracy_tv;
      TextView accuracyTv = ViewBindings.findChildViewById(rootView, id);
      if (accuracyTv == null) {
        break missingId;
      }

      id = R.id.map_location_bearing_tv;
      TextView bearingTv = ViewBindings.findChildViewById(rootView, id);
      if (bearingTv == null) {
        break missingId;
      }

      id = R.id.map_location_current_altitude_tv;
      TextView currentAltitudeTv = ViewBindings.findChildViewById(rootView, id);
      if (currentAltitudeTv == null) {
        break missingId;
      }

      id = R.id.map_location_latitude_tv;
      TextView latitudeTv = ViewBindings.findChildViewById(rootView, id);
      if (latitudeTv == null) {
        break missingId;
      }

      id = R.id.map_location_longitude_tv;
      TextView longitudeTv = ViewBindings.findChildViewById(rootView, id);
      if (longitudeTv == null) {
        break missingId;
      }

      id = R.id.map_location_rising_altitude_tv;
      TextView risingAltitudeTv = ViewBindings.findChildViewById(rootView, id);
      if (risingAltitudeTv == null) {
        break missingId;
      }

      id = R.id.map_location_satellites_tv;
      TextView satellitesTv = ViewBindings.findChildViewById(rootView, id);
      if (satellitesTv == null) {
        break missingId;
      }

      id = R.id.map_location_speed_tv;
      TextView speedTv = ViewBindings.findChildViewById(rootView, id);
      if (speedTv == null) {
        break missingId;
      }

      id = R.id.map_location_time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new ViewLocationInfoBinding((LinearLayout) rootView, accuracyTv, bearingTv,
          currentAltitudeTv, latitudeTv, longitudeTv, risingAltitudeTv, satellitesTv, speedTv,
          timeTv);
    }
    // Resolves the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
