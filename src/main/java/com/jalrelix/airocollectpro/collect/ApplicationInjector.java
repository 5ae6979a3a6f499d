package com.jalrelix.airocollectpro.collect;

import dagger.hilt.InstallIn;

@InstallIn(f1.a_2.class)
@e1.a_2(
    topLevelClass = MApplication.class
)
@g1.e_2
public interface ApplicationInjector {
  /**
   * The root component implements this, and HiltBaseApplication.onCreate calls it on startup.
   */
  void injectApplication(MApplication mApplication);
}
