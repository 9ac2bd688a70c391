/*
 * Supplies two argument-free navigation actions from the welcome screen, one to login and one to
 * registration; each returns an ActionOnlyNavDirections that wraps just the resource action id
 * with no arguments.
 */
package com.zenlevio.medlearnapp.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.zenlevio.medlearnapp.R;

public class WelcomeFragmentDirections {
  private WelcomeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionWelcomeFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_welcomeFragment_to_loginFragment);
  }

  @NonNull
  public static NavDirections actionWelcomeFragmentToRegistrationFragment() {
    return new ActionOnlyNavDirections(R.id.action_welcomeFragment_to_registrationFragment);
  }
}
