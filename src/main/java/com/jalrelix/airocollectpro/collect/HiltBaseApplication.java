package com.jalrelix.airocollectpro.collect;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import g1.d_2;

/** Base Application class that creates the Hilt singleton component and injects the application. */
public abstract class HiltBaseApplication extends Application implements d_2 {
  /**
   * The supplier builds the root component with this application as its context. It runs only when
   * the manager asks for a component.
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
  public final ApplicationComponentManager e() {
    return componentManager;
  }

  @Override
  public final Object c() {
    return e().c();
  }

  /**
   * Subclasses must call this. Injection runs before Application.onCreate, so injected members are
   * ready once super returns. The cast fails unless the object is an MApplication.
   */
  @CallSuper
  @Override
  public void onCreate() {
    ((ApplicationInjector) c()).injectApplication(((MApplication) g1.i_2.a(this)));
    super.onCreate();
  }
}
