/*
 * Builds the root dependency component on demand and injects the application at startup. The
 * component manager is given a supplier that builds DaggerAppComponent with an
 * ApplicationContextModule wrapping this application, and generatedComponent() returns whatever
 * the manager holds. onCreate injects before calling super.onCreate, so a subclass's code after
 * its own super call runs with injection done.
 */
package com.jalrelix.airocollectpro.collect;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

/** Base Application class that creates the Hilt singleton component and injects the application. */
public abstract class HiltBaseApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Field initializer, so the manager exists before onCreate reaches generatedComponent().
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .applicationContextModule(new ApplicationContextModule(HiltBaseApplication.this))
              .build();
        }
      });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    ((ApplicationInjector) generatedComponent()).injectApplication(((MApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    super.onCreate();
  }
}
