/*
 * Holds typed references to the synapses-from-group layout under its LinearLayout root. These are
 * the ivRemove ImageView, the synapsesList ListView, and the noSynapsesList and tvSynapseName
 * TextViews. inflate builds the tree from R.layout.synapses_from_group and passes it to bind. bind
 * requires all four children and throws naming the first one missing.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class SynapsesFromGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView noSynapsesList;

  @NonNull
  public final ListView synapsesList;

  @NonNull
  public final TextView tvSynapseName;

  private SynapsesFromGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRemove,
      @NonNull TextView noSynapsesList, @NonNull ListView synapsesList,
      @NonNull TextView tvSynapseName) {
    this.rootView = rootView;
    this.ivRemove = ivRemove;
    this.noSynapsesList = noSynapsesList;
    this.synapsesList = synapsesList;
    this.tvSynapseName = tvSynapseName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SynapsesFromGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SynapsesFromGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so the inflater never adds the root; the flag check below does
    // it instead. That check needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.synapses_from_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SynapsesFromGroupBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // The views are checked in order ivRemove, noSynapsesList, synapsesList, tvSynapseName. If
    // both synapsesList and tvSynapseName are absent, only synapsesList is reported, because the
    // first null breaks out.
    missingId: {
      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.noSynapsesList;
      TextView noSynapsesList = ViewBindings.findChildViewById(rootView, id);
      if (noSynapsesList == null) {
        break missingId;
      }

      id = R.id.synapsesList;
      ListView synapsesList = ViewBindings.findChildViewById(rootView, id);
      if (synapsesList == null) {
        break missingId;
      }

      id = R.id.tvSynapseName;
      TextView tvSynapseName = ViewBindings.findChildViewById(rootView, id);
      if (tvSynapseName == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout.
      return new SynapsesFromGroupBinding((LinearLayout) rootView, ivRemove, noSynapsesList,
          synapsesList, tvSynapseName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
