package com.jalrelix.airocollectpro.login;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

/**
 * Hilt modules of LoginViewModel. Their bindings are already generated into DaggerAppComponent
 * (the view-model map and LoginViewModelKeyProvider), so the modules only name the components.
 */
@OriginatingElement(
    topLevelClass = LoginViewModel.class
)
public final class LoginViewModelModules {
  private LoginViewModelModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class ViewModelModule {
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class RetainedModule {
  }
}
