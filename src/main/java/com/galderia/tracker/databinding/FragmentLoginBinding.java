/*
 * Binds the login screen's layout, which has a RelativeLayout root holding two buttons, two
 * NoGifEditText fields, a ScrollView form, a toolbar and a notice text. Callers either inflate
 * through one of the two overloads or pass an already inflated root to bind. Both paths end in
 * bind, which resolves all seven children by id. bind either returns a binding with every field
 * set or throws naming the first missing id.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.galderia.tracker.R;
import com.galderia.tracker.viewable.NoGifEditText;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnResetPassword;

  @NonNull
  public final NoGifEditText etEmail;

  @NonNull
  public final NoGifEditText etPassword;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final MaterialToolbar toolbarLogin;

  @NonNull
  public final TextView tvTosAndPpNotice;

  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnResetPassword, @NonNull NoGifEditText etEmail,
      @NonNull NoGifEditText etPassword, @NonNull ScrollView loginForm,
      @NonNull MaterialToolbar toolbarLogin, @NonNull TextView tvTosAndPpNotice) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnResetPassword = btnResetPassword;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.loginForm = loginForm;
    this.toolbarLogin = toolbarLogin;
    this.tvTosAndPpNotice = tvTosAndPpNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and is never
    // attached. This suits callers that place the view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the inflated root instead of
    // parent, which is what bind must receive. When attachToParent is true the root is added to
    // parent afterwards, giving the same attached result.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Any missing child view jumps out with its id to report it.
    int id;
    // id is reassigned before every lookup, so when a check breaks out of the block, id holds
    // exactly the view that was not found. The views are checked in the order btn_login,
    // btn_reset_password, etEmail, etPassword, login_form, toolbar_login and tv_tos_and_pp_notice.
    missingId: {
      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_reset_password;
      MaterialButton btnResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPassword == null) {
        break missingId;
      }

      id = R.id.etEmail;
      // The generic lookup is cast to the declared type on assignment, so a view with this id that
      // is not a NoGifEditText throws ClassCastException rather than breaking out.
      NoGifEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPassword;
      NoGifEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.login_form;
      ScrollView loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.toolbar_login;
      MaterialToolbar toolbarLogin = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogin == null) {
        break missingId;
      }

      id = R.id.tv_tos_and_pp_notice;
      TextView tvTosAndPpNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvTosAndPpNotice == null) {
        break missingId;
      }

      // All seven lookups succeeded to reach here. The root must be a RelativeLayout or this cast
      // throws.
      return new FragmentLoginBinding((RelativeLayout) rootView, btnLogin, btnResetPassword, etEmail,
          etPassword, loginForm, toolbarLogin, tvTosAndPpNotice);
    }
    // Reached only through a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
