package com.jalrelix.airocollectpro.login;

/** Key under which Hilt's view-model factory finds LoginViewModel. */
public final class LoginViewModelKeyProvider {
  private LoginViewModelKeyProvider() {
  }

  public static String provideKey() {
    return "com.jalrelix.airocollectpro.login.LoginViewModel";
  }
}
