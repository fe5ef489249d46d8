/*
 * Reads the password-reset e-mail and token from a navigation bundle and holds them, both required
 * and never null, for the new-password screen.
 */
package com.galderia.tracker.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The navigation arguments of EnterNewPasswordFragment: the required "email" and "token".
 */
public class EnterNewPasswordFragmentArgs implements NavArgs {
  @NonNull
  private final String email;

  @NonNull
  private final String token;

  private EnterNewPasswordFragmentArgs(@NonNull String email, @NonNull String token) {
    this.email = email;
    this.token = token;
  }

  /**
   * Throws IllegalArgumentException when either argument is missing or null.
   */
  @NonNull
  public static EnterNewPasswordFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // The class loader is set on the bundle before any key is read, so its contents unparcel with
    // the app's loader.
    bundle.setClassLoader(EnterNewPasswordFragmentArgs.class.getClassLoader());
    return new EnterNewPasswordFragmentArgs(required(bundle, "email"), required(bundle, "token"));
  }

  private static String required(Bundle bundle, String key) {
    // getString gives null both for an absent key and for a stored null, so either case fails here
    // with the key named.
    String value = bundle.getString(key);
    if (value == null) {
      throw new IllegalArgumentException("Required argument \"" + key + "\" is missing or null.");
    }
    return value;
  }

  @NonNull
  public String getEmail() {
    return email;
  }

  @NonNull
  public String getToken() {
    return token;
  }
}
