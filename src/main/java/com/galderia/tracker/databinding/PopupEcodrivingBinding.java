/*
 * Gives typed access to the popup_ecodriving view tree: five LinearLayouts and ten TextViews under
 * a RelativeLayout root. The children form five sets sharing a suffix (Accel, Brake, Overrpm,
 * Overspeed and Turn). Each set has one LinearLayout, one TextView, and one TextView whose name
 * ends in Icon. inflate produces the tree and passes it to bind, which must resolve all fifteen
 * children before the private constructor runs. A caller therefore gets either a binding with
 * every field set or an exception, never a partly filled one.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class PopupEcodrivingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each LinearLayout pairs by suffix with two TextView fields below; the code links them only by
   * name and does not check which views sit inside which.
   */
  @NonNull
  public final LinearLayout llPopupAccel;

  @NonNull
  public final LinearLayout llPopupBrake;

  @NonNull
  public final LinearLayout llPopupOverrpm;

  @NonNull
  public final LinearLayout llPopupOverspeed;

  @NonNull
  public final LinearLayout llPopupTurn;

  /**
   * Fields are grouped by type, not by set: all LinearLayouts come first, then the TextViews in
   * alphabetical order, matching the constructor's parameter order.
   */
  @NonNull
  public final TextView tvPopupAccel;

  @NonNull
  public final TextView tvPopupAccelIcon;

  @NonNull
  public final TextView tvPopupBrake;

  @NonNull
  public final TextView tvPopupBrakeIcon;

  @NonNull
  public final TextView tvPopupOverrpm;

  @NonNull
  public final TextView tvPopupOverrpmIcon;

  @NonNull
  public final TextView tvPopupOverspeed;

  @NonNull
  public final TextView tvPopupOverspeedIcon;

  @NonNull
  public final TextView tvPopupTurn;

  @NonNull
  public final TextView tvPopupTurnIcon;

  /**
   * Ten TextView parameters share one type, so the compiler would not catch two of them swapped;
   * the call at the end of bind must keep this exact order.
   */
  private PopupEcodrivingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llPopupAccel, @NonNull LinearLayout llPopupBrake,
      @NonNull LinearLayout llPopupOverrpm, @NonNull LinearLayout llPopupOverspeed,
      @NonNull LinearLayout llPopupTurn, @NonNull TextView tvPopupAccel,
      @NonNull TextView tvPopupAccelIcon, @NonNull TextView tvPopupBrake,
      @NonNull TextView tvPopupBrakeIcon, @NonNull TextView tvPopupOverrpm,
      @NonNull TextView tvPopupOverrpmIcon, @NonNull TextView tvPopupOverspeed,
      @NonNull TextView tvPopupOverspeedIcon, @NonNull TextView tvPopupTurn,
      @NonNull TextView tvPopupTurnIcon) {
    this.rootView = rootView;
    this.llPopupAccel = llPopupAccel;
    this.llPopupBrake = llPopupBrake;
    this.llPopupOverrpm = llPopupOverrpm;
    this.llPopupOverspeed = llPopupOverspeed;
    this.llPopupTurn = llPopupTurn;
    this.tvPopupAccel = tvPopupAccel;
    this.tvPopupAccelIcon = tvPopupAccelIcon;
    this.tvPopupBrake = tvPopupBrake;
    this.tvPopupBrakeIcon = tvPopupBrakeIcon;
    this.tvPopupOverrpm = tvPopupOverrpm;
    this.tvPopupOverrpmIcon = tvPopupOverrpmIcon;
    this.tvPopupOverspeed = tvPopupOverspeed;
    this.tvPopupOverspeedIcon = tvPopupOverspeedIcon;
    this.tvPopupTurn = tvPopupTurn;
    this.tvPopupTurnIcon = tvPopupTurnIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEcodrivingBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created detached, and its XML layout_* attributes are not applied as layout
    // params because no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEcodrivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; adding to it happens in the next step.
    // A null parent is fine as long as attachToParent is false, and addView throws
    // NullPointerException otherwise.
    View root = inflater.inflate(R.layout.popup_ecodriving, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEcodrivingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      // Fifteen lookups follow in field order, each reassigning id before searching. For example,
      // if llPopupAccel exists but llPopupBrake does not, the block exits at the second step, the
      // later thirteen are never searched, and llPopupBrake is named.
      id = R.id.llPopupAccel;
      LinearLayout llPopupAccel = ViewBindings.findChildViewById(rootView, id);
      if (llPopupAccel == null) {
        break missingId;
      }

      id = R.id.llPopupBrake;
      LinearLayout llPopupBrake = ViewBindings.findChildViewById(rootView, id);
      if (llPopupBrake == null) {
        break missingId;
      }

      id = R.id.llPopupOverrpm;
      LinearLayout llPopupOverrpm = ViewBindings.findChildViewById(rootView, id);
      if (llPopupOverrpm == null) {
        break missingId;
      }

      id = R.id.llPopupOverspeed;
      LinearLayout llPopupOverspeed = ViewBindings.findChildViewById(rootView, id);
      if (llPopupOverspeed == null) {
        break missingId;
      }

      id = R.id.llPopupTurn;
      LinearLayout llPopupTurn = ViewBindings.findChildViewById(rootView, id);
      if (llPopupTurn == null) {
        break missingId;
      }

      id = R.id.tvPopupAccel;
      TextView tvPopupAccel = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupAccel == null) {
        break missingId;
      }

      id = R.id.tvPopupAccelIcon;
      TextView tvPopupAccelIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupAccelIcon == null) {
        break missingId;
      }

      id = R.id.tvPopupBrake;
      TextView tvPopupBrake = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupBrake == null) {
        break missingId;
      }

      id = R.id.tvPopupBrakeIcon;
      TextView tvPopupBrakeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupBrakeIcon == null) {
        break missingId;
      }

      id = R.id.tvPopupOverrpm;
      TextView tvPopupOverrpm = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupOverrpm == null) {
        break missingId;
      }

      id = R.id.tvPopupOverrpmIcon;
      TextView tvPopupOverrpmIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupOverrpmIcon == null) {
        break missingId;
      }

      id = R.id.tvPopupOverspeed;
      TextView tvPopupOverspeed = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupOverspeed == null) {
        break missingId;
      }

      id = R.id.tvPopupOverspeedIcon;
      TextView tvPopupOverspeedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupOverspeedIcon == null) {
        break missingId;
      }

      id = R.id.tvPopupTurn;
      TextView tvPopupTurn = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupTurn == null) {
        break missingId;
      }

      id = R.id.tvPopupTurnIcon;
      TextView tvPopupTurnIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupTurnIcon == null) {
        break missingId;
      }

      // Reached only after all fifteen checks pass; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new PopupEcodrivingBinding((RelativeLayout) rootView, llPopupAccel, llPopupBrake,
          llPopupOverrpm, llPopupOverspeed, llPopupTurn, tvPopupAccel, tvPopupAccelIcon,
          tvPopupBrake, tvPopupBrakeIcon, tvPopupOverrpm, tvPopupOverrpmIcon, tvPopupOverspeed,
          tvPopupOverspeedIcon, tvPopupTurn, tvPopupTurnIcon);
    }
    // getResourceName turns the numeric id back into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
