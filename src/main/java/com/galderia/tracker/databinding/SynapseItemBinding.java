/*
 * Wraps the synapse item layout, whose root is itself the only bound view: a TextView inflated
 * from R.layout.synapse_item. bind does no child lookups, so rootView and tvSynapseItem point at
 * the same TextView.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galderia.tracker.R;

public final class SynapseItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSynapseItem;

  private SynapseItemBinding(@NonNull TextView rootView, @NonNull TextView tvSynapseItem) {
    this.rootView = rootView;
    this.tvSynapseItem = tvSynapseItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SynapseItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SynapseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.synapse_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SynapseItemBinding bind(@NonNull View rootView) {
    // With no id lookups there is no missing-view message, so a null root is reported by name here
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView tvSynapseItem = (TextView) rootView;

    return new SynapseItemBinding((TextView) rootView, tvSynapseItem);
  }
}
