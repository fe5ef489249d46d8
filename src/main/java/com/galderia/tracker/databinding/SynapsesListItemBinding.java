/*
 * Binds the synapses list item layout, whose LinearLayout root also serves as llSynapseListItem.
 * inflate builds the tree from R.layout.synapses_list_item and calls bind. bind looks up a
 * MaterialRadioButton and an icon TextView below the root and throws if either is absent.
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

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.galderia.tracker.R;

public final class SynapsesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSynapseListItem;

  @NonNull
  public final MaterialRadioButton rbSynapse;

  @NonNull
  public final TextView tvSynapseGroupIcon;

  private SynapsesListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSynapseListItem, @NonNull MaterialRadioButton rbSynapse,
      @NonNull TextView tvSynapseGroupIcon) {
    this.rootView = rootView;
    this.llSynapseListItem = llSynapseListItem;
    this.rbSynapse = rbSynapse;
    this.tvSynapseGroupIcon = tvSynapseGroupIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SynapsesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SynapsesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.synapses_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SynapsesListItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    missingId: {
      // The container is the root itself rather than a looked-up child, so no id is set before
      // this step. A root that is not a LinearLayout throws ClassCastException here instead of the
      // missing-view exception.
      LinearLayout llSynapseListItem = (LinearLayout) rootView;

      // id is assigned before each lookup that can break, which keeps it definitely assigned when
      // the throw below reads it.
      id = R.id.rbSynapse;
      MaterialRadioButton rbSynapse = ViewBindings.findChildViewById(rootView, id);
      if (rbSynapse == null) {
        break missingId;
      }

      id = R.id.tvSynapseGroupIcon;
      TextView tvSynapseGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvSynapseGroupIcon == null) {
        break missingId;
      }

      // rootView and llSynapseListItem end up as the same object.
      return new SynapsesListItemBinding((LinearLayout) rootView, llSynapseListItem, rbSynapse,
          tvSynapseGroupIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
