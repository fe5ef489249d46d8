/*
 * Holds typed references to the views of the phone_number_layout resource, so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands it to bind.
 * bind looks up each required child by id, throws if any is absent, and only then calls the
 * private constructor. bind can also be called directly on a tree inflated elsewhere. The root is
 * itself a PhoneNumberLayout, so it is returned by getRoot() and also stored in the
 * phoneNumberLayout field.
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

import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;
import com.galderia.tracker.viewable.PhoneNumberLayout;

public final class PhoneNumberLayoutBinding implements ViewBinding {
  @NonNull
  private final PhoneNumberLayout rootView;

  @NonNull
  public final NoGifEditText etPhoneNumber;

  @NonNull
  public final LinearLayout llAreaCode;

  /**
   * Same object as rootView; bind sets both from one cast of the root view.
   */
  @NonNull
  public final PhoneNumberLayout phoneNumberLayout;

  @NonNull
  public final TextView tvAreaCode;

  private PhoneNumberLayoutBinding(@NonNull PhoneNumberLayout rootView,
      @NonNull NoGifEditText etPhoneNumber, @NonNull LinearLayout llAreaCode,
      @NonNull PhoneNumberLayout phoneNumberLayout, @NonNull TextView tvAreaCode) {
    this.rootView = rootView;
    this.etPhoneNumber = etPhoneNumber;
    this.llAreaCode = llAreaCode;
    this.phoneNumberLayout = phoneNumberLayout;
    this.tvAreaCode = tvAreaCode;
  }

  @Override
  @NonNull
  public PhoneNumberLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneNumberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params; attaching
    // is done by addView below, which throws NullPointerException if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.phone_number_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneNumberLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, reported below.
    int id;
    missingId: {
      id = R.id.etPhoneNumber;
      NoGifEditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.llAreaCode;
      LinearLayout llAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (llAreaCode == null) {
        break missingId;
      }

      // Not searched for, because findChildViewById looks only beneath rootView and never tests
      // the root itself; the cast throws ClassCastException if the root is not a
      // PhoneNumberLayout.
      PhoneNumberLayout phoneNumberLayout = (PhoneNumberLayout) rootView;

      id = R.id.tvAreaCode;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      return new PhoneNumberLayoutBinding((PhoneNumberLayout) rootView, etPhoneNumber, llAreaCode,
          phoneNumberLayout, tvAreaCode);
    }
    // The message ends in a name of the form package:id/etPhoneNumber, naming whichever lookup
    // failed first in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
