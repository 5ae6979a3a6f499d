package com.jalrelix.airocollectpro.collect;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * Container for the Hilt components, their builders and the modules that bind those builders.
 */
public final class HiltComponents {
  /**
   * Only nested types live here. The builder modules set the nesting. Singleton holds retained and
   * service. Retained holds activity and view model. Activity holds fragment and view. Fragment
   * holds view-with-fragment.
   */
  private HiltComponents() {
  }

  /** Component for views created inside fragments. */
  @t0.k_2
  @d1.f_2
  public abstract static class ViewWithFragmentComponent implements v0.g_2, g1.b {
    @t0.k_2.a_2
    interface ViewWithFragmentComponentBuilder extends x0.g_2 {
    }
  }

  /** Component for fragments. */
  @t0.k_2(modules = ViewWithFragmentComponentBuilderModule.class)
  @d1.c_2
  public abstract static class FragmentComponent implements v0.c_2,
      dagger.hilt.android.internal.lifecycle.a_2.c_2, ViewComponentManager.b, g1.b {
    @t0.k_2.a_2
    interface FragmentComponentBuilder extends x0.c_2 {
    }
  }

  /** Component for views. */
  @t0.k_2
  @d1.f_2
  public abstract static class ViewComponent implements v0.e_2, g1.b {
    @t0.k_2.a_2
    interface ViewComponentBuilder extends x0.e_2 {
    }
  }

  /** Component for view models. */
  @t0.k_2(
      modules = {
          dagger.hilt.android.internal.lifecycle.g_2.class,
          com.jalrelix.airocollectpro.login.LoginViewModelModules.ViewModelModule.class
      }
  )
  @d1.e_2
  public abstract static class ViewModelComponent implements v0.f_2,
      dagger.hilt.android.internal.lifecycle.c_2.c_3, g1.b {
    @t0.k_2.a_2
    interface ViewModelComponentBuilder extends x0.f_2 {
    }
  }

  /** Component for activities. */
  @t0.k_2(
      modules = {
          dagger.hilt.android.internal.modules.f_2.class,
          dagger.hilt.android.internal.lifecycle.e_2.class,
          FragmentComponentBuilderModule.class,
          ViewComponentBuilderModule.class
      }
  )
  @d1.b
  public abstract static class ActivityComponent implements
      com.jalrelix.airocollectpro.login.LoginActivityInjector, v0.a_2,
      dagger.hilt.android.internal.lifecycle.a_2.a_3, dagger.hilt.android.internal.lifecycle.f_2,
      dagger.hilt.android.internal.managers.g_2.a_2, ViewComponentManager.a_2, g1.b {
    @t0.k_2.a_2
    interface ActivityComponentBuilder extends x0.a_2 {
    }
  }

  /** Component that outlives activity configuration changes. */
  @t0.k_2(
      modules = {
          dagger.hilt.android.internal.managers.j_2.class,
          com.jalrelix.airocollectpro.login.LoginViewModelModules.RetainedModule.class,
          ActivityComponentBuilderModule.class,
          ViewModelComponentBuilderModule.class
      }
  )
  @d1.a_2
  public abstract static class ActivityRetainedComponent implements v0.b,
      dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.i_2, g1.b {
    @t0.k_2.a_2
    interface ActivityRetainedComponentBuilder extends x0.b {
    }
  }

  /** Component for services. */
  @t0.k_2
  @d1.d_2
  public abstract static class ServiceComponent implements v0.d_2, g1.b {
    @t0.k_2.a_2
    interface ServiceComponentBuilder extends x0.d_2 {
    }
  }

  /** Root component of the application. */
  @c2.f_2
  @t0.d_2(
      modules = {
          dagger.hilt.android.internal.modules.ApplicationContextModule.class,
          dagger.hilt.android.flags.b.class,
          ActivityRetainedComponentBuilderModule.class,
          ServiceComponentBuilderModule.class
      }
  )
  public abstract static class SingletonComponent implements ApplicationInjector,
      dagger.hilt.android.flags.a_2.b, dagger.hilt.android.internal.managers.h_2,
      dagger.hilt.android.internal.managers.k_2.a_2, f1.a_2, g1.b {
  }

  /**
   * Each interface below ties one nested builder to its interface type. Including the interface in
   * a parent's module list is what lets that parent create the child.
   */
  @t0.h_2(subcomponents = ViewWithFragmentComponent.class)
  @p1.b
  interface ViewWithFragmentComponentBuilderModule {
    @t0.a_2
    x0.g_2
    bindViewWithFragmentComponentBuilder(
        ViewWithFragmentComponent.ViewWithFragmentComponentBuilder builder);
  }

  @t0.h_2(subcomponents = FragmentComponent.class)
  @p1.b
  interface FragmentComponentBuilderModule {
    @t0.a_2
    x0.c_2
    bindFragmentComponentBuilder(
        FragmentComponent.FragmentComponentBuilder builder);
  }

  @t0.h_2(subcomponents = ViewComponent.class)
  @p1.b
  interface ViewComponentBuilderModule {
    @t0.a_2
    x0.e_2 bindViewComponentBuilder(
        ViewComponent.ViewComponentBuilder builder);
  }

  @t0.h_2(subcomponents = ViewModelComponent.class)
  @p1.b
  interface ViewModelComponentBuilderModule {
    @t0.a_2
    x0.f_2
    bindViewModelComponentBuilder(
        ViewModelComponent.ViewModelComponentBuilder builder);
  }

  @t0.h_2(subcomponents = ActivityComponent.class)
  @p1.b
  interface ActivityComponentBuilderModule {
    @t0.a_2
    x0.a_2 bindActivityComponentBuilder(
        ActivityComponent.ActivityComponentBuilder builder);
  }

  @t0.h_2(subcomponents = ActivityRetainedComponent.class)
  @p1.b
  interface ActivityRetainedComponentBuilderModule {
    @t0.a_2
    x0.b
    bindActivityRetainedComponentBuilder(
        ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
  }

  @t0.h_2(subcomponents = ServiceComponent.class)
  @p1.b
  interface ServiceComponentBuilderModule {
    @t0.a_2
    x0.d_2 bindServiceComponentBuilder(
        ServiceComponent.ServiceComponentBuilder builder);
  }
}
