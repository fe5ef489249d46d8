/*
 * Binds the registration layout, which has a LinearLayout root, to typed references for its
 * controls: account type buttons and their toggle group, log-in buttons, a search button, the
 * sign-up button, eleven NoGifEditText inputs, the scrolling form, step containers, a legal notes
 * container, a select-all switch and a toolbar. Callers get it through inflate, which inflates
 * R.layout.activity_register and calls bind, or through bind on an existing tree. bind resolves 31
 * ids in the order they are declared and throws on the first one that is missing, so a constructed
 * instance never holds a null field. The references are final, so binding a new tree means calling
 * bind again.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

/**
 * Construction goes only through bind, since the constructor is private; there are no setters, and
 * each view reference is fixed for the life of the instance.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout and handed back by getRoot; all lookups below
   * were made under this node.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by their own ids, separately from mbtgAccountType; bind fails if either one is
   * missing.
   */
  @NonNull
  public final Button btnAccountTypeBusiness;

  @NonNull
  public final Button btnAccountTypePrivate;

  @NonNull
  public final Button btnLogInWithFacebook;

  @NonNull
  public final Button btnLogInWithGoogle;

  @NonNull
  public final Button btnLogInWithMicrosoft;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final MaterialButton btnSignUp;

  /**
   * These inputs are typed as NoGifEditText, so the layout must declare these ids with that view
   * type; any other class under one of these ids makes the generic result of findChildViewById
   * fail with ClassCastException when it is assigned.
   */
  @NonNull
  public final NoGifEditText etBusinessCategory;

  @NonNull
  public final NoGifEditText etCity;

  @NonNull
  public final NoGifEditText etCompany;

  @NonNull
  public final NoGifEditText etCountry;

  @NonNull
  public final NoGifEditText etEmail;

  @NonNull
  public final NoGifEditText etName;

  @NonNull
  public final NoGifEditText etPassword;

  @NonNull
  public final NoGifEditText etStreet;

  @NonNull
  public final NoGifEditText etSurname;

  @NonNull
  public final NoGifEditText etVatId;

  @NonNull
  public final NoGifEditText etZipCode;

  @NonNull
  public final ScrollView form;

  @NonNull
  public final LinearLayout llBusinessAccountType;

  @NonNull
  public final LinearLayout llLegalNotesContainer;

  /**
   * llStep1 to llStep4 are separate LinearLayouts, and bind requires all four to exist in the tree
   * whatever their visibility.
   */
  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llStep2;

  @NonNull
  public final LinearLayout llStep3;

  @NonNull
  public final LinearLayout llStep4;

  /**
   * Only the reference to the toggle group is kept; its checked state is not read anywhere in this
   * class.
   */
  @NonNull
  public final MaterialButtonToggleGroup mbtgAccountType;

  @NonNull
  public final RelativeLayout rlButtonsContainer;

  @NonNull
  public final SwitchCompat scSelectAll;

  /**
   * Only the business category input has its TextInputLayout wrapper bound; the other inputs are
   * reachable only as NoGifEditText.
   */
  @NonNull
  public final TextInputLayout tilBusinessCategory;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvSpecifyLocation;

  /**
   * Stores the references in the same order in which bind found them; it does no checks of its own
   * and relies on bind to pass only non-null views.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAccountTypeBusiness, @NonNull Button btnAccountTypePrivate,
      @NonNull Button btnLogInWithFacebook, @NonNull Button btnLogInWithGoogle,
      @NonNull Button btnLogInWithMicrosoft, @NonNull ImageButton btnSearch,
      @NonNull MaterialButton btnSignUp, @NonNull NoGifEditText etBusinessCategory,
      @NonNull NoGifEditText etCity, @NonNull NoGifEditText etCompany,
      @NonNull NoGifEditText etCountry, @NonNull NoGifEditText etEmail, @NonNull NoGifEditText etName,
      @NonNull NoGifEditText etPassword, @NonNull NoGifEditText etStreet,
      @NonNull NoGifEditText etSurname, @NonNull NoGifEditText etVatId,
      @NonNull NoGifEditText etZipCode, @NonNull ScrollView form,
      @NonNull LinearLayout llBusinessAccountType, @NonNull LinearLayout llLegalNotesContainer,
      @NonNull LinearLayout llStep1, @NonNull LinearLayout llStep2, @NonNull LinearLayout llStep3,
      @NonNull LinearLayout llStep4, @NonNull MaterialButtonToggleGroup mbtgAccountType,
      @NonNull RelativeLayout rlButtonsContainer, @NonNull SwitchCompat scSelectAll,
      @NonNull TextInputLayout tilBusinessCategory, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvSpecifyLocation) {
    this.rootView = rootView;
    this.btnAccountTypeBusiness = btnAccountTypeBusiness;
    this.btnAccountTypePrivate = btnAccountTypePrivate;
    this.btnLogInWithFacebook = btnLogInWithFacebook;
    this.btnLogInWithGoogle = btnLogInWithGoogle;
    this.btnLogInWithMicrosoft = btnLogInWithMicrosoft;
    this.btnSearch = btnSearch;
    this.btnSignUp = btnSignUp;
    this.etBusinessCategory = etBusinessCategory;
    this.etCity = etCity;
    this.etCompany = etCompany;
    this.etCountry = etCountry;
    this.etEmail = etEmail;
    this.etName = etName;
    this.etPassword = etPassword;
    this.etStreet = etStreet;
    this.etSurname = etSurname;
    this.etVatId = etVatId;
    this.etZipCode = etZipCode;
    this.form = form;
    this.llBusinessAccountType = llBusinessAccountType;
    this.llLegalNotesContainer = llLegalNotesContainer;
    this.llStep1 = llStep1;
    this.llStep2 = llStep2;
    this.llStep3 = llStep3;
    this.llStep4 = llStep4;
    this.mbtgAccountType = mbtgAccountType;
    this.rlButtonsContainer = rlButtonsContainer;
    this.scSelectAll = scSelectAll;
    this.tilBusinessCategory = tilBusinessCategory;
    this.toolbar = toolbar;
    this.tvSpecifyLocation = tvSpecifyLocation;
  }

  /**
   * Returns the same LinearLayout that bind received, held in rootView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with a null parent and no attach, so the returned root carries no layout
   * params from any container.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, which bind needs; the parent, when
    // present, is still used to create layout params for that root.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // Manual attach; with attachToParent true and parent null, this throws NullPointerException
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs the 31 lookups in field order, so the reported id is the earliest missing one in that
   * order, not in layout order. Example: if both etCity and toolbar are absent, the first eight
   * lookups succeed, the ninth leaves id as R.id.etCity, and the error names etCity even though
   * toolbar is also missing.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btn_account_type_business;
      Button btnAccountTypeBusiness = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountTypeBusiness == null) {
        break missingId;
      }

      id = R.id.btn_account_type_private;
      Button btnAccountTypePrivate = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountTypePrivate == null) {
        break missingId;
      }

      id = R.id.btn_log_in_with_facebook;
      Button btnLogInWithFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnLogInWithFacebook == null) {
        break missingId;
      }

      id = R.id.btn_log_in_with_google;
      Button btnLogInWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnLogInWithGoogle == null) {
        break missingId;
      }

      id = R.id.btn_log_in_with_microsoft;
      Button btnLogInWithMicrosoft = ViewBindings.findChildViewById(rootView, id);
      if (btnLogInWithMicrosoft == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_sign_up;
      MaterialButton btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      // Ids in this file mix snake_case (the btn_ ids, mbtg_account_type) and camelCase
      // (etBusinessCategory onward); each R.id name must match the layout's id exactly, or the
      // reference here does not compile.
      id = R.id.etBusinessCategory;
      NoGifEditText etBusinessCategory = ViewBindings.findChildViewById(rootView, id);
      if (etBusinessCategory == null) {
        break missingId;
      }

      id = R.id.etCity;
      NoGifEditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.etCompany;
      NoGifEditText etCompany = ViewBindings.findChildViewById(rootView, id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.etCountry;
      NoGifEditText etCountry = ViewBindings.findChildViewById(rootView, id);
      if (etCountry == null) {
        break missingId;
      }

      id = R.id.etEmail;
      NoGifEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etName;
      NoGifEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etPassword;
      NoGifEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etStreet;
      NoGifEditText etStreet = ViewBindings.findChildViewById(rootView, id);
      if (etStreet == null) {
        break missingId;
      }

      id = R.id.etSurname;
      NoGifEditText etSurname = ViewBindings.findChildViewById(rootView, id);
      if (etSurname == null) {
        break missingId;
      }

      id = R.id.etVatId;
      NoGifEditText etVatId = ViewBindings.findChildViewById(rootView, id);
      if (etVatId == null) {
        break missingId;
      }

      id = R.id.etZipCode;
      NoGifEditText etZipCode = ViewBindings.findChildViewById(rootView, id);
      if (etZipCode == null) {
        break missingId;
      }

      id = R.id.form;
      ScrollView form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.llBusinessAccountType;
      LinearLayout llBusinessAccountType = ViewBindings.findChildViewById(rootView, id);
      if (llBusinessAccountType == null) {
        break missingId;
      }

      id = R.id.llLegalNotesContainer;
      LinearLayout llLegalNotesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llLegalNotesContainer == null) {
        break missingId;
      }

      id = R.id.llStep1;
      LinearLayout llStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.llStep2;
      LinearLayout llStep2 = ViewBindings.findChildViewById(rootView, id);
      if (llStep2 == null) {
        break missingId;
      }

      id = R.id.llStep3;
      LinearLayout llStep3 = ViewBindings.findChildViewById(rootView, id);
      if (llStep3 == null) {
        break missingId;
      }

      id = R.id.llStep4;
      LinearLayout llStep4 = ViewBindings.findChildViewById(rootView, id);
      if (llStep4 == null) {
        break missingId;
      }

      id = R.id.mbtg_account_type;
      MaterialButtonToggleGroup mbtgAccountType = ViewBindings.findChildViewById(rootView, id);
      if (mbtgAccountType == null) {
        break missingId;
      }

      id = R.id.rlButtonsContainer;
      RelativeLayout rlButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlButtonsContainer == null) {
        break missingId;
      }

      id = R.id.scSelectAll;
      SwitchCompat scSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (scSelectAll == null) {
        break missingId;
      }

      id = R.id.tilBusinessCategory;
      TextInputLayout tilBusinessCategory = ViewBindings.findChildViewById(rootView, id);
      if (tilBusinessCategory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSpecifyLocation;
      TextView tvSpecifyLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecifyLocation == null) {
        break missingId;
      }

      // Reached only after all 31 lookups returned non-null; the cast to LinearLayout throws
      // ClassCastException if the root is a different view type.
      return new ActivityRegisterBinding((LinearLayout) rootView, btnAccountTypeBusiness,
          btnAccountTypePrivate, btnLogInWithFacebook, btnLogInWithGoogle, btnLogInWithMicrosoft,
          btnSearch, btnSignUp, etBusinessCategory, etCity, etCompany, etCountry, etEmail, etName,
          etPassword, etStreet, etSurname, etVatId, etZipCode, form, llBusinessAccountType,
          llLegalNotesContainer, llStep1, llStep2, llStep3, llStep4, mbtgAccountType,
          rlButtonsContainer, scSelectAll, tilBusinessCategory, toolbar, tvSpecifyLocation);
    }
    // id still holds the value assigned just before the lookup that failed; getResourceName turns
    // it into the package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with NullPointerException instead of returning null means callers never receive a
    // partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
