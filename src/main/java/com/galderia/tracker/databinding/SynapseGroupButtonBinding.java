/*
 * Holds typed references to the views of the synapse group button layout, whose root is a
 * MaterialCardView. inflate builds the tree from R.layout.synapse_group_button, optionally adds it
 * to a parent and hands the root to bind. bind finds the LinearLayout and the icon, name and value
 * TextViews beneath it, and throws if any of them is absent. The fields are final, so a binding
 * always points at one view tree.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.galderia.tracker.R;

public final class SynapseGroupButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout llSynapseGroup;

  @NonNull
  public final TextView tvSynapseGroupIcon;

  @NonNull
  public final TextView tvSynapseGroupName;

  @NonNull
  public final TextView tvSynapseGroupValue;

  private SynapseGroupButtonBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout llSynapseGroup, @NonNull TextView tvSynapseGroupIcon,
      @NonNull TextView tvSynapseGroupName, @NonNull TextView tvSynapseGroupValue) {
    this.rootView = rootView;
    this.llSynapseGroup = llSynapseGroup;
    this.tvSynapseGroupIcon = tvSynapseGroupIcon;
    this.tvSynapseGroupName = tvSynapseGroupName;
    this.tvSynapseGroupValue = tvSynapseGroupValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SynapseGroupButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and a false flag give a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SynapseGroupButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below rather than to the inflater, so attachToParent alone
    // decides it. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.synapse_group_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SynapseGroupButtonBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // A break from any lookup skips the return and falls through to the throw, with id still
    // holding the view that was not found. The lookups go container, icon, name, value.
    missingId: {
      id = R.id.llSynapseGroup;
      LinearLayout llSynapseGroup = ViewBindings.findChildViewById(rootView, id);
      if (llSynapseGroup == null) {
        break missingId;
      }

      id = R.id.tvSynapseGroupIcon;
      TextView tvSynapseGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvSynapseGroupIcon == null) {
        break missingId;
      }

      id = R.id.tvSynapseGroupName;
      TextView tvSynapseGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvSynapseGroupName == null) {
        break missingId;
      }

      id = R.id.tvSynapseGroupValue;
      TextView tvSynapseGroupValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSynapseGroupValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a MaterialCardView.
      return new SynapseGroupButtonBinding((MaterialCardView) rootView, llSynapseGroup,
          tvSynapseGroupIcon, tvSynapseGroupName, tvSynapseGroupValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
