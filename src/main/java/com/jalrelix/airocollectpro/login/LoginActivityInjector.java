package com.jalrelix.airocollectpro.login;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LoginActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LoginActivityInjector {
  /** The activity component implements this; BaseActivity calls it once the context is available. */
  void injectLoginActivity(LoginActivity loginActivity);
}
