/*
 * Binds the activity_synapses_edit layout's toolbar, list view and empty-list label to typed
 * fields under a LinearLayout root. inflate creates the view tree and passes it to bind. bind
 * finds the three ids in order and builds the binding only when all are present; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

public final class ActivitySynapsesEditBinding implements ViewBinding {
  /**
   * Unlike a ConstraintLayout root, this root is a LinearLayout, and getRoot returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noSynapsesList;

  @NonNull
  public final ListView synapsesList;

  @NonNull
  public final Toolbar synapsesToolbar;

  private ActivitySynapsesEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noSynapsesList, @NonNull ListView synapsesList,
      @NonNull Toolbar synapsesToolbar) {
    this.rootView = rootView;
    this.noSynapsesList = noSynapsesList;
    this.synapsesList = synapsesList;
    this.synapsesToolbar = synapsesToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySynapsesEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySynapsesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to addView so that bind
    // always receives the layout root.
    View root = inflater.inflate(R.layout.activity_synapses_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySynapsesEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // If this lookup fails, id stays R.id.noSynapsesList and the other two lookups are skipped.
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

      id = R.id.synapsesToolbar;
      Toolbar synapsesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (synapsesToolbar == null) {
        break missingId;
      }

      // This runs only after all three views are found. The cast requires the inflated root to be
      // a LinearLayout.
      return new ActivitySynapsesEditBinding((LinearLayout) rootView, noSynapsesList, synapsesList,
          synapsesToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
