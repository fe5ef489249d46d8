/*
 * Holds typed references to the phone verification dialog layout, which has a LinearLayout root
 * and fifteen required children. These include a close and a resend button, four TextInputLayouts
 * named by index 0 to 3, several status and timer TextViews, two LinearLayout containers and a
 * ViewFlipper. As in the other dialog bindings, inflate creates the view tree and bind finds each
 * child by id and passes all of them to the private constructor. The returned object exposes the
 * views as public final fields, so callers read and change widgets directly through it. The root
 * is reached through getRoot.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

public final class DialogVerifyPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnResendCode;

  @NonNull
  public final LinearLayout llPhoneVerificationAnimationContainer;

  @NonNull
  public final LinearLayout llResendCode;

  /**
   * tilCode0 through tilCode3 are four separate fields rather than an array, so code that fills or
   * walks the code inputs must name each one.
   */
  @NonNull
  public final TextInputLayout tilCode0;

  @NonNull
  public final TextInputLayout tilCode1;

  @NonNull
  public final TextInputLayout tilCode2;

  @NonNull
  public final TextInputLayout tilCode3;

  @NonNull
  public final TextView tvCodeResent;

  @NonNull
  public final TextView tvPhoneNumberConfirmationFailed;

  @NonNull
  public final TextView tvPhoneNumberConfirmed;

  @NonNull
  public final TextView tvPhoneVerificationReceiver;

  @NonNull
  public final TextView tvResendCodeMessage;

  @NonNull
  public final TextView tvResendCodeTimer;

  /**
   * The ViewFlipper is looked up last, so it is reported as missing only when every other view is
   * present.
   */
  @NonNull
  public final ViewFlipper vfPhoneVerificationStatus;

  /**
   * Receives the sixteen views in the same order bind looks them up. Every argument has already
   * passed bind's null check.
   */
  private DialogVerifyPhoneNumberBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnResendCode,
      @NonNull LinearLayout llPhoneVerificationAnimationContainer,
      @NonNull LinearLayout llResendCode, @NonNull TextInputLayout tilCode0,
      @NonNull TextInputLayout tilCode1, @NonNull TextInputLayout tilCode2,
      @NonNull TextInputLayout tilCode3, @NonNull TextView tvCodeResent,
      @NonNull TextView tvPhoneNumberConfirmationFailed, @NonNull TextView tvPhoneNumberConfirmed,
      @NonNull TextView tvPhoneVerificationReceiver, @NonNull TextView tvResendCodeMessage,
      @NonNull TextView tvResendCodeTimer, @NonNull ViewFlipper vfPhoneVerificationStatus) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnResendCode = btnResendCode;
    this.llPhoneVerificationAnimationContainer = llPhoneVerificationAnimationContainer;
    this.llResendCode = llResendCode;
    this.tilCode0 = tilCode0;
    this.tilCode1 = tilCode1;
    this.tilCode2 = tilCode2;
    this.tilCode3 = tilCode3;
    this.tvCodeResent = tvCodeResent;
    this.tvPhoneNumberConfirmationFailed = tvPhoneNumberConfirmationFailed;
    this.tvPhoneNumberConfirmed = tvPhoneNumberConfirmed;
    this.tvPhoneVerificationReceiver = tvPhoneVerificationReceiver;
    this.tvResendCodeMessage = tvResendCodeMessage;
    this.tvResendCodeTimer = tvResendCodeTimer;
    this.vfPhoneVerificationStatus = vfPhoneVerificationStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not turned into layout
    // params and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVerifyPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params, and the view is added manually when
    // attachToParent is true. A true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.dialog_verify_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVerifyPhoneNumberBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so that a missing view can be reported by name.
    int id;
    // The fifteen lookups run in a fixed order, and the first null ends the block with id still
    // holding that view's id. For example, if only til_code_2 is absent, the first six lookups
    // succeed, the seventh sets id to R.id.til_code_2 and breaks, and the remaining eight views
    // are never searched.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_resend_code;
      Button btnResendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnResendCode == null) {
        break missingId;
      }

      id = R.id.ll_phone_verification_animation_container;
      LinearLayout llPhoneVerificationAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneVerificationAnimationContainer == null) {
        break missingId;
      }

      id = R.id.ll_resend_code;
      LinearLayout llResendCode = ViewBindings.findChildViewById(rootView, id);
      if (llResendCode == null) {
        break missingId;
      }

      id = R.id.til_code_0;
      TextInputLayout tilCode0 = ViewBindings.findChildViewById(rootView, id);
      if (tilCode0 == null) {
        break missingId;
      }

      id = R.id.til_code_1;
      TextInputLayout tilCode1 = ViewBindings.findChildViewById(rootView, id);
      if (tilCode1 == null) {
        break missingId;
      }

      id = R.id.til_code_2;
      TextInputLayout tilCode2 = ViewBindings.findChildViewById(rootView, id);
      if (tilCode2 == null) {
        break missingId;
      }

      id = R.id.til_code_3;
      TextInputLayout tilCode3 = ViewBindings.findChildViewById(rootView, id);
      if (tilCode3 == null) {
        break missingId;
      }

      id = R.id.tv_code_resent;
      TextView tvCodeResent = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeResent == null) {
        break missingId;
      }

      id = R.id.tv_phone_number_confirmation_failed;
      TextView tvPhoneNumberConfirmationFailed = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberConfirmationFailed == null) {
        break missingId;
      }

      id = R.id.tv_phone_number_confirmed;
      TextView tvPhoneNumberConfirmed = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberConfirmed == null) {
        break missingId;
      }

      id = R.id.tv_phone_verification_receiver;
      TextView tvPhoneVerificationReceiver = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneVerificationReceiver == null) {
        break missingId;
      }

      id = R.id.tv_resend_code_message;
      TextView tvResendCodeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCodeMessage == null) {
        break missingId;
      }

      id = R.id.tv_resend_code_timer;
      TextView tvResendCodeTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCodeTimer == null) {
        break missingId;
      }

      id = R.id.vf_phone_verification_status;
      ViewFlipper vfPhoneVerificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (vfPhoneVerificationStatus == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. A different root type throws
      // ClassCastException here, only after all fifteen children were found.
      return new DialogVerifyPhoneNumberBinding((LinearLayout) rootView, btnClose, btnResendCode,
          llPhoneVerificationAnimationContainer, llResendCode, tilCode0, tilCode1, tilCode2, tilCode3,
          tvCodeResent, tvPhoneNumberConfirmationFailed, tvPhoneNumberConfirmed,
          tvPhoneVerificationReceiver, tvResendCodeMessage, tvResendCodeTimer,
          vfPhoneVerificationStatus);
    }
    // Reached only through a break. The stored id is converted to its full package:type/entry
    // resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
