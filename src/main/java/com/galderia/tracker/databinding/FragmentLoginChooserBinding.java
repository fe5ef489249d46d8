/*
 * Binds the login chooser layout, which has a RelativeLayout root with four log-in buttons, a
 * sign-up MaterialButton, a ScrollView form and a notice text. inflate builds the tree from
 * fragment_login_chooser and delegates to bind. bind is the single place where each child is
 * looked up and type-checked. Any absent child ends construction with a NullPointerException that
 * names its resource. A binding that exists therefore has every public field non-null.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galderia.tracker.R;

public final class FragmentLoginChooserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four log-in buttons are typed as plain Button while btnSignUp is a MaterialButton.
   * Changing a widget's class in the layout therefore needs the matching field, constructor
   * parameter and local type changed here too.
   */
  @NonNull
  public final Button btnLogInWithEmail;

  @NonNull
  public final Button btnLogInWithFacebook;

  @NonNull
  public final Button btnLogInWithGoogle;

  @NonNull
  public final Button btnLogInWithMicrosoft;

  @NonNull
  public final MaterialButton btnSignUp;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final TextView tvTosAndPpNotice;

  private FragmentLoginChooserBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnLogInWithEmail, @NonNull Button btnLogInWithFacebook,
      @NonNull Button btnLogInWithGoogle, @NonNull Button btnLogInWithMicrosoft,
      @NonNull MaterialButton btnSignUp, @NonNull ScrollView loginForm,
      @NonNull TextView tvTosAndPpNotice) {
    this.rootView = rootView;
    this.btnLogInWithEmail = btnLogInWithEmail;
    this.btnLogInWithFacebook = btnLogInWithFacebook;
    this.btnLogInWithGoogle = btnLogInWithGoogle;
    this.btnLogInWithMicrosoft = btnLogInWithMicrosoft;
    this.btnSignUp = btnSignUp;
    this.loginForm = loginForm;
    this.tvTosAndPpNotice = tvTosAndPpNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller is responsible for placing getRoot
    // in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because attaching would make it return parent instead
    // of the layout's root. When attachToParent is true the manual addView below reproduces the
    // attachment.
    View root = inflater.inflate(R.layout.fragment_login_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginChooserBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out with its id to report it.
    int id;
    // The lookups run in field order and break at the first null. For example, if
    // btn_log_in_with_google is missing, id holds that id and the remaining three lookups never
    // run.
    missingId: {
      id = R.id.btn_log_in_with_email;
      // The lookup's generic return is cast to Button at assignment, so a child of an unrelated
      // view class under this id throws ClassCastException.
      Button btnLogInWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnLogInWithEmail == null) {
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

      id = R.id.btn_sign_up;
      MaterialButton btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.login_form;
      ScrollView loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.tv_tos_and_pp_notice;
      TextView tvTosAndPpNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvTosAndPpNotice == null) {
        break missingId;
      }

      // Reached only after all seven children were found. A root that is not a RelativeLayout
      // fails at this cast.
      return new FragmentLoginChooserBinding((RelativeLayout) rootView, btnLogInWithEmail,
          btnLogInWithFacebook, btnLogInWithGoogle, btnLogInWithMicrosoft, btnSignUp, loginForm,
          tvTosAndPpNotice);
    }
    // getResourceName maps the last assigned id to its resource name so the exception says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
