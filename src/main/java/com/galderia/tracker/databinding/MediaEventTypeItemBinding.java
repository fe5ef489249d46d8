/*
 * Binds the media_event_type_item layout, a LinearLayout root holding a single MaterialCheckBox.
 * Both inflate overloads finish in bind. bind confirms the checkbox exists by id before building
 * the object through the private constructor; otherwise it throws with the checkbox id's resource
 * name.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.galderia.tracker.R;

@SuppressWarnings("all")
public final class MediaEventTypeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox cbMediaEventType;

  /**
   * Called only from bind, after the checkbox lookup has returned a non-null view.
   */
  private MediaEventTypeItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox cbMediaEventType) {
    this.rootView = rootView;
    this.cbMediaEventType = cbMediaEventType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaEventTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaEventTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this item's root. Attachment to parent is done
    // just below, and only when asked for.
    View root = inflater.inflate(R.layout.media_event_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaEventTypeItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // This is the only lookup, so any failure report always names cb_media_event_type.
      id = R.id.cb_media_event_type;
      MaterialCheckBox cbMediaEventType = ViewBindings.findChildViewById(rootView, id);
      if (cbMediaEventType == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and any other root type throws a ClassCastException
      // here.
      return new MediaEventTypeItemBinding((LinearLayout) rootView, cbMediaEventType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
