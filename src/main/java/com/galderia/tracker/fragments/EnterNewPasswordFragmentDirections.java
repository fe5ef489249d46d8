/*
 * Supplies the navigation action from the new-password screen to the login screen, as a
 * NavDirections that carries no arguments.
 */
package com.galderia.tracker.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galderia.tracker.R;

public class EnterNewPasswordFragmentDirections {
  private EnterNewPasswordFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionEnterNewPasswordFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_enterNewPasswordFragment_to_loginFragment);
  }
}
