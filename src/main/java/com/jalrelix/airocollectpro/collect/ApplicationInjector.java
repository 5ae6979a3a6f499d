/*
 * Entry point the singleton component implements so it can inject an MApplication instance.
 */
package com.jalrelix.airocollectpro.collect;

import dagger.hilt.InstallIn;

@InstallIn(dagger.hilt.components.SingletonComponent.class)
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = MApplication.class
)
@dagger.hilt.internal.GeneratedEntryPoint
public interface ApplicationInjector {
  void injectApplication(MApplication mApplication);
}
