/*
 * Gives the argument-free navigation action from the login chooser screen to the login screen.
 */
package com.galderia.tracker.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.galderia.tracker.R;

public class LoginChooserFragmentDirections {
  private LoginChooserFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoginChooserFragmentToLoginFragment() {
    // The destination comes from the action id alone, with no arguments.
    return new ActionOnlyNavDirections(R.id.action_loginChooserFragment_to_loginFragment);
  }
}
