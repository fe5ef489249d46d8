/*
 * Holds typed references to the fragment_add_locator_step1 views, built through the same
 * inflate-then-bind path, with a LinearLayout as root. One child, etPhone, is not stored as a
 * view: bind finds it by id and wraps it in PhoneNumberLayoutBinding, and stores that nested
 * binding instead.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;

public final class FragmentAddLocatorStep1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGotoStep2;

  @NonNull
  public final Button btnScanQrCode;

  /**
   * Holds the binding made from the view found under id etPhone, rather than that view itself.
   */
  @NonNull
  public final PhoneNumberLayoutBinding etPhone;

  @NonNull
  public final TextInputLayout tiActivationCode;

  @NonNull
  public final TextInputLayout tiLocatorImei;

  private FragmentAddLocatorStep1Binding(@NonNull LinearLayout rootView,
      @NonNull Button btnGotoStep2, @NonNull Button btnScanQrCode,
      @NonNull PhoneNumberLayoutBinding etPhone, @NonNull TextInputLayout tiActivationCode,
      @NonNull TextInputLayout tiLocatorImei) {
    this.rootView = rootView;
    this.btnGotoStep2 = btnGotoStep2;
    this.btnScanQrCode = btnScanQrCode;
    this.etPhone = etPhone;
    this.tiActivationCode = tiActivationCode;
    this.tiLocatorImei = tiLocatorImei;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLocatorStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddLocatorStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding by hand keeps root as this layout's own top view, which
    // bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_add_locator_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLocatorStep1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_goto_step_2;
      Button btnGotoStep2 = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoStep2 == null) {
        break missingId;
      }

      id = R.id.btn_scan_qr_code;
      Button btnScanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQrCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      // Kept as a plain View because only its presence is checked here;
      // PhoneNumberLayoutBinding.bind does the typing.
      View etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }
      // Runs before ti_activation_code and ti_locator_imei are looked up, so any exception it
      // throws leaves this method before those two are checked.
      PhoneNumberLayoutBinding binding_etPhone = PhoneNumberLayoutBinding.bind(etPhone);

      id = R.id.ti_activation_code;
      TextInputLayout tiActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (tiActivationCode == null) {
        break missingId;
      }

      id = R.id.ti_locator_imei;
      TextInputLayout tiLocatorImei = ViewBindings.findChildViewById(rootView, id);
      if (tiLocatorImei == null) {
        break missingId;
      }

      return new FragmentAddLocatorStep1Binding((LinearLayout) rootView, btnGotoStep2, btnScanQrCode,
          binding_etPhone, tiActivationCode, tiLocatorImei);
    }
    // On a miss, id holds whichever of the five ids checked here failed first, and getResourceName
    // turns it into a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
