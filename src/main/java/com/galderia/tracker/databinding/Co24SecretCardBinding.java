/*
 * Binds a card layout with two Buttons, a remove icon and five TextViews for make and model,
 * instruction, code title, code and id. Both inflate overloads pass the root to bind, which
 * resolves the eight children by id in declaration order. It constructs the binding only when all
 * eight are present. The instance keeps the root privately and exposes the children as final
 * public fields for callers to read and update.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * The binding class for the co24_secret_card.xml layout file.
 */
public final class Co24SecretCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button callButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvMakeModel;

  @NonNull
  public final TextView tvSecretCardCode;

  @NonNull
  public final TextView tvSecretCardId;

  @NonNull
  public final TextView tvSecretCodeTitle;

  private Co24SecretCardBinding(@NonNull LinearLayout rootView, @NonNull Button callButton,
      @NonNull Button cancelButton, @NonNull ImageView ivRemove, @NonNull TextView tvInstruction,
      @NonNull TextView tvMakeModel, @NonNull TextView tvSecretCardCode,
      @NonNull TextView tvSecretCardId, @NonNull TextView tvSecretCodeTitle) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.cancelButton = cancelButton;
    this.ivRemove = ivRemove;
    this.tvInstruction = tvInstruction;
    this.tvMakeModel = tvMakeModel;
    this.tvSecretCardCode = tvSecretCardCode;
    this.tvSecretCardId = tvSecretCardId;
    this.tvSecretCodeTitle = tvSecretCodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Co24SecretCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the card root gets no container layout params
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Co24SecretCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attachment false returns the card's root itself; passing true would return the
    // parent, which bind could not cast to LinearLayout.
    View root = inflater.inflate(R.layout.co24_secret_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Co24SecretCardBinding bind(@NonNull View rootView) {
    int id;
    // Eight checks share one exit: each sets id, looks the child up and breaks on null, so the
    // throw below reports the most recent id set.
    missingId: {
      id = R.id.callButton;
      Button callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvMakeModel;
      TextView tvMakeModel = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeModel == null) {
        break missingId;
      }

      // tvSecretCardCode and tvSecretCardId are distinct ids checked one after the other; if the
      // code view is missing, the id view is not looked up at all.
      id = R.id.tvSecretCardCode;
      TextView tvSecretCardCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSecretCardCode == null) {
        break missingId;
      }

      id = R.id.tvSecretCardId;
      TextView tvSecretCardId = ViewBindings.findChildViewById(rootView, id);
      if (tvSecretCardId == null) {
        break missingId;
      }

      id = R.id.tvSecretCodeTitle;
      TextView tvSecretCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecretCodeTitle == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order, since several parameters
      // share the TextView type and a swap would still compile.
      return new Co24SecretCardBinding((LinearLayout) rootView, callButton, cancelButton, ivRemove,
          tvInstruction, tvMakeModel, tvSecretCardCode, tvSecretCardId, tvSecretCodeTitle);
    }
    // Example: a layout lacking tvSecretCodeTitle passes seven lookups, then id equals
    // R.id.tvSecretCodeTitle and the message reads Missing required view with ID: followed by its
    // package:id/tvSecretCodeTitle name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
